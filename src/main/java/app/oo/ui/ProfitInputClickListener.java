/*
 * Opens the profit input for an order row, but only outside multi-select mode and while the
 * adapter is editable; unlike the pay handlers, no staff ownership check applies.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.model.Order;

public class ProfitInputClickListener implements View.OnClickListener{
    final OrderAdapter adapter;
    final Order order;
    final String moneyText;

    public ProfitInputClickListener(OrderAdapter adapter, Order order, String moneyText) {
        this.adapter = adapter;
        this.order = order;
        this.moneyText = moneyText;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.multiSelect && adapter.editable) {
            // Passes the order's own id and the amount text given at construction.
            OrderAdapter.showProfitInput(adapter, order.getOrderid(), moneyText);
        }
    }

}
