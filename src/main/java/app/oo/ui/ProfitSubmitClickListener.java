/*
 * Click handler on an order's more-popup that pre-fills the order's current profit and opens
 * OrderAdapter.showProfitInput, then closes the popup.
 */
package app.oo.ui;

import android.view.View;

import java.math.BigDecimal;

/**
 * 录入利润的事件
 *
 */
public class ProfitSubmitClickListener implements View.OnClickListener {

    /** 订单条目的处理对象 */
    public final OrderAdapter adapter;

    /**
     * 构造函数，输入一些自定义数据，保存为全局变量
     *
     * @param presenter 订单条目的处理对象
     */
    public ProfitSubmitClickListener(OrderAdapter presenter) {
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

        // 已录入利润相关信息检测
        String orderProfit = "";
        // A profit of 0 or less leaves the field empty; 100.0 becomes "100", since toPlainString
        // turns the stripped 1E+2 back into plain digits.
        if (adapter.order.getProfit() > 0) {
            BigDecimal profitNum = BigDecimal.valueOf(adapter.order.getProfit());
            orderProfit = profitNum.stripTrailingZeros().toPlainString();
        }

        // 录入利润总额
        OrderAdapter.showProfitInput(adapter, adapter.order.getOrderid(), orderProfit);
        // The popup is dismissed after the input is opened.
        adapter.morePopup.dismiss();
    }

}
