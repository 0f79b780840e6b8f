/*
 * Click handler for the batch fee button. It reads the order adapter behind WorkerFragment. With
 * no order selected it shows a toast. Otherwise it opens a MoneyDialog whose confirm goes to an
 * OrderMultiPayCallback bound to that adapter.
 */
package app.oo.ui;

import android.view.View;
import android.widget.Toast;

import com.galvabex.rijie.R;

import app.core.ToastUtil;
import app.dialog.MoneyDialog;

/**
 * 批量录入费用按钮点击事件监听器
 *
 * 未选择任何订单时给出提示，否则弹出输入金额弹窗
 */
public class MultiOrderMoneyClickListener implements View.OnClickListener {

    /** 外部类，即存放此监听器的类 */
    public final WorkerFragment fragment;

    /**
     * 构造函数
     *
     * @param enclosing 外部类
     */
    public MultiOrderMoneyClickListener(WorkerFragment enclosing) {
        // 局部变量赋值
        this.fragment = enclosing;
    }

    /**
     * 接口点击时回调函数
     *
     * @param v 被点击的UI组件
     */
    @Override
    public void onClick(View v) {
        // The inner adapter is cast to OrderAdapter; if there is none yet, the click does nothing
        // and shows no message.
        final OrderAdapter orderAdapter = (OrderAdapter) fragment.adapter.adapter;
        // 判断结果，如果为空指针，则直接结束流程
        if (orderAdapter == null) {
            return;
        }

        // An empty selectedIds stops here with the multi_none toast, so the dialog never opens
        // with nothing to apply the amount to.
        if (orderAdapter.selectedIds.size() == 0) {
            // 没有选择任何订单，发出提示信息
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.multi_none), Toast.LENGTH_SHORT);
            return;
        }

        // 显示输入金额弹窗
        MoneyDialog moneyDialog = new MoneyDialog(orderAdapter.context);
        // The pay-type choice is hidden, so the dialog asks only for an amount.
        moneyDialog.setPayTypeVisible(false);
        String moneyTip = orderAdapter.context.getString(R.string.input_order_money);
        moneyDialog.moneyInput.setHint(moneyTip);
        // The callback is given the adapter itself, which holds selectedIds, so the amount
        // confirmed in the dialog reaches the selected orders.
        moneyDialog.callback = new OrderMultiPayCallback(orderAdapter);
        moneyDialog.show();

    }

}
