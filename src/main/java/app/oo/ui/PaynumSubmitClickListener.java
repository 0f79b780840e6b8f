/*
 * Click handler on an order's more-popup for entering the settlement amount. It first refuses an
 * order whose payer is another staff member. Otherwise it pre-fills the current paynum and opens
 * OrderAdapter.showMoneyInput, then closes the popup.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.rijie.R;

import java.math.BigDecimal;

import app.core.ToastUtil;

/**
 * 录入结算金额的事件
 *
 */
public class PaynumSubmitClickListener implements View.OnClickListener {

    /** 订单条目的处理对象 */
    public final OrderAdapter adapter;

    /**
     * 构造函数，输入一些自定义数据，保存为全局变量
     *
     * @param presenter 订单条目的处理对象
     */
    public PaynumSubmitClickListener(OrderAdapter presenter) {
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

        // 已指定结算人且不是当前员工时，不允许修改结算金额
        if (adapter.order.getPaystaffid() > 0 && !TextUtils.equals(adapter.staffPrefs.getStaffId(), String.valueOf(adapter.order.getPaystaffid()))) {
            // Ids are compared as text, so staff id "7" matches paystaffid 7; a paystaffid of 0 or
            // below skips the check and anyone may edit.
            ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.oo_order_money_modify_tip), Toast.LENGTH_SHORT);
            return;
        }

        // 已录入结算金额相关信息检测
        String orderMoney = "";
        // A paynum of 0 or less leaves the field empty; a value of 100.0 becomes "100", because
        // toPlainString avoids the 1E+2 that stripTrailingZeros would otherwise print.
        if (adapter.order.getPaynum() > 0) {
            BigDecimal moneyNum = BigDecimal.valueOf(adapter.order.getPaynum());
            orderMoney = moneyNum.stripTrailingZeros().toPlainString();
        }

        // 录入结算金额总额
        OrderAdapter.showMoneyInput(adapter, adapter.order.getOrderid(), orderMoney);
        adapter.morePopup.dismiss();
    }

}
