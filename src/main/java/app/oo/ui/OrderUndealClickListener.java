/*
 * Asks the server to set the adapter's current order to state 0, then closes the state popup;
 * adapter.order and adapter.statePopup must both be set first.
 */
package app.oo.ui;

import android.view.View;

/**
 * 将订单状态设为0
 */
public class OrderUndealClickListener implements View.OnClickListener {
    public final OrderAdapter adapter;

    public OrderUndealClickListener(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        OrderAdapter.updateOrderState(adapter, adapter.order.getOrderid(), 0);
        adapter.statePopup.dismiss();
    }
}
