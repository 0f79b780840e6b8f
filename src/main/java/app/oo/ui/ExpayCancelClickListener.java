/*
 * Asks the user to confirm before cancelling the adapter's current order. The confirm listener is
 * given the order id, and the more-menu popup is dismissed as soon as the dialog is shown.
 */
package app.oo.ui;

import android.view.View;

import app.dialog.InputDialog;

import com.galvabex.rijie.R;

public class ExpayCancelClickListener implements View.OnClickListener {
    private final OrderAdapter presenter;

    public ExpayCancelClickListener(OrderAdapter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // The id is captured now, so a later confirm acts on this order even if presenter.order
        // changes while the dialog is open.
        String orderId = presenter.order.getOrderid();
        InputDialog dialog = new InputDialog(presenter.context, presenter.context.getString(R.string.confirm_cancel_order_expay));
        dialog.confirmListener = new ExpayCancelConfirm(presenter, orderId);
        dialog.show();

        this.presenter.morePopup.dismiss();
    }
}
