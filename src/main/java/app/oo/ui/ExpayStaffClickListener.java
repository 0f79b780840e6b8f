/*
 * Handles a tap on an order's expay amount: outside multi-select and while editable, it opens the
 * expay input unless another staff member already set that amount.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.Order;

public class ExpayStaffClickListener implements View.OnClickListener{
    final OrderAdapter adapter;
    final Order order;
    final String moneyText;

    public ExpayStaffClickListener(OrderAdapter adapter, Order order, String moneyText) {
        this.adapter = adapter;
        this.order = order;
        this.moneyText = moneyText;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.multiSelect && adapter.editable) {
            // An expay staff id above 0 counts as set; if it differs from the logged-in staff id,
            // for example 12 against "7", a tip toast is shown instead. The ids are compared as
            // strings.
            if (order.getExpaystaffid() > 0 && !TextUtils.equals(adapter.staffPrefs.getStaffId(), String.valueOf(order.getExpaystaffid()))) {
                ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.oo_order_money_modify_tip), Toast.LENGTH_SHORT);
            } else {
                OrderAdapter.showExpayInput(adapter, order.getOrderid(), moneyText);
            }
        }
    }

    
}
