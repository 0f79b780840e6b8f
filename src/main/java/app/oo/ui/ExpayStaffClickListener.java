package app.oo.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.Order;

/**
 * Opens the extra pay input, unless another staff member already recorded it.
 */
public class ExpayStaffClickListener implements View.OnClickListener{
    final OrderAdapter state;
    final Order order;
    final String orderId;

    public ExpayStaffClickListener(OrderAdapter state, Order order, String orderId) {
        this.state = state;
        this.order = order;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View v) {
        if (!state.multiSelect && state.editable) {
            // An expaystaffid of 0 or less counts as unassigned. Otherwise it must equal the
            // current staff id as a string, or a toast is shown instead.
            if (order.getExpaystaffid() > 0 && !TextUtils.equals(state.staffPrefs.getStaffId(), String.valueOf(order.getExpaystaffid()))) {
                ToastUtil.showToast(state.context, state.context.getString(R.string.oo_order_money_modify_tip), Toast.LENGTH_SHORT);
            } else {
                OrderAdapter.showExpayInput(state, order.getOrderid(), orderId);
            }
        }
    }

    
}
