package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.Order;

/**
 * Opens the pay amount input, unless another staff member already recorded the payment.
 */
public class PayStaffClickListener implements View.OnClickListener{
    final OrderAdapter state;
    final Order order;
    final String orderId;

    public PayStaffClickListener(OrderAdapter state, Order order, String orderId) {
        this.state = state;
        this.order = order;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View v) {
        if (!state.multiSelect && state.editable) {
            // A paystaffid of 0 or less counts as unassigned. Otherwise it is compared as a
            // string, so 12 matches staff id "12" and the input is allowed.
            if (order.getPaystaffid() > 0 && !TextUtils.equals(state.staffPrefs.getStaffId(), String.valueOf(order.getPaystaffid()))) {
                ToastUtil.showToast(state.context, state.context.getString(R.string.oo_order_money_modify_tip) , Toast.LENGTH_SHORT);
            } else {
                OrderAdapter.showMoneyInput(state, order.getOrderid(), orderId);
            }
        }
    }
    
}
