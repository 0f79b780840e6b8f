/*
 * Handles a tap on an order's pay amount: outside multi-select and while editable, it opens the
 * money input with the amount text given at construction, unless a different staff member already
 * recorded the payment.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.Order;

public class PayStaffClickListener implements View.OnClickListener{
    final OrderAdapter adapter;
    final Order order;
    final String moneyText;

    public PayStaffClickListener(OrderAdapter adapter, Order order, String moneyText) {
        this.adapter = adapter;
        this.order = order;
        this.moneyText = moneyText;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.multiSelect && adapter.editable) {
            // A pay staff id of 0 or below counts as unset; otherwise it must match the logged-in
            // staff id as text, or a tip toast is shown.
            if (order.getPaystaffid() > 0 && !TextUtils.equals(adapter.staffPrefs.getStaffId(), String.valueOf(order.getPaystaffid()))) {
                ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.oo_order_money_modify_tip) , Toast.LENGTH_SHORT);
            } else {
                OrderAdapter.showMoneyInput(adapter, order.getOrderid(), moneyText);
            }
        }
    }
    
}
