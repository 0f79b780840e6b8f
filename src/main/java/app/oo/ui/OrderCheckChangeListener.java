/*
 * Mirrors one order's checkbox into the adapter's selectedIds: checking adds the order id and
 * unchecking removes it.
 */
package app.oo.ui;

import android.widget.CompoundButton;

import com.galvabex.rijie.model.Order;

public class OrderCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final Order order;
    private final OrderAdapter presenter;

    public OrderCheckChangeListener(OrderAdapter presenter, Order order) {
        this.presenter = presenter;
        this.order = order;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The listener also fires when setChecked changes the state in code, not only on user
        // taps.
        if (isChecked) {
            this.presenter.selectedIds.add(this.order.getOrderid());
        } else {
            this.presenter.selectedIds.remove(this.order.getOrderid());
        }
    }
}
