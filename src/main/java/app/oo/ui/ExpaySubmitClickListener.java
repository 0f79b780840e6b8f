/*
 * Handles a tap on the expay amount for the adapter's current order. It refuses when someone else
 * is the settler, otherwise opens the amount input prefilled with the current value, then closes
 * the more-actions popup.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.rijie.R;

import java.math.BigDecimal;

import app.core.ToastUtil;

/**
 * 录入外快金额的事件
 */
public class ExpaySubmitClickListener implements View.OnClickListener {
    public final OrderAdapter adapter;

    public ExpaySubmitClickListener(OrderAdapter presenter) {
        adapter = presenter;
    }

    @Override
    public void onClick(View v) {
        // 已指定外快结算人且不是当前员工时，不允许修改外快金额
        if (adapter.order.getExpaystaffid() > 0 && !TextUtils.equals(adapter.staffPrefs.getStaffId(), String.valueOf(adapter.order.getExpaystaffid()))) {
            ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.oo_order_money_modify_tip), Toast.LENGTH_SHORT);
            return;
        }
        String orderMoney = "";
        // An amount of 0 or less leaves the field empty; otherwise stripTrailingZeros with
        // toPlainString gives 12.5 for 12.50 and "100" rather than "1E+2" for 100.
        if (adapter.order.getExpaynum() > 0) {
            orderMoney = BigDecimal.valueOf(adapter.order.getExpaynum()).stripTrailingZeros().toPlainString();
        }
        OrderAdapter.showExpayInput(adapter, adapter.order.getOrderid(), orderMoney);
        adapter.morePopup.dismiss();
    }
}
