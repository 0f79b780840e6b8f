package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.model.Order;

/**
 * Opens the profit input for one order row.
 */
public class ProfitInputClickListener implements View.OnClickListener{
    final OrderAdapter state;
    final Order order;
    final String orderId;

    public ProfitInputClickListener(OrderAdapter state, Order order, String orderId) {
        this.state = state;
        this.order = order;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View v) {
        // Ignored in multi-select mode or when the list is not editable.
        if (!state.multiSelect && state.editable) {
            // Passes both the order's own id and the orderId given at construction.
            OrderAdapter.showProfitInput(state, order.getOrderid(), orderId);
        }
    }

}
