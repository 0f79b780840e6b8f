/*
 * Click handler on an order's state popup. It passes the adapter's current order id and state 4 to
 * OrderAdapter.updateOrderState, then dismisses the popup.
 */
package app.oo.ui;

import android.view.View;

/**
 * 将订单状态改为4的点击事件监听器
 *
 */
public class OrderFailClickListener implements View.OnClickListener {

    /** 订单条目的处理对象 */
    public final OrderAdapter adapter;

    /**
     * 构造函数，输入一些自定义数据，保存为全局变量
     *
     * @param presenter 订单条目的处理对象
     */
    public OrderFailClickListener(OrderAdapter presenter) {
        // 局部变量赋值
        adapter = presenter;
    }

    /**
     * 接口点击时回调函数
     *
     * @param v 被点击的UI组件
     */
    @Override
    public void onClick(View v) {
        // 修改订单状态
        OrderAdapter.updateOrderState(adapter, adapter.order.getOrderid(), 4);
        // The popup closes right after the update call, whatever that call's result.
        adapter.statePopup.dismiss();
    }

}
