/*
 * Confirm callback for an input dialog: posts the order id given at construction to
 * order_pay_cancel.php, ignoring the typed text, and hands postForm presenter.orderHandler with
 * the number 4.
 */
package app.oo.ui;

import java.util.HashMap;

import app.core.NetworkClient;
import app.dialog.InputDialog;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class PayCancelConfirm implements InputDialog.ConfirmListener {
    public final OrderAdapter presenter;
    public final String orderId;

    public PayCancelConfirm(OrderAdapter presenter, String orderId) {
        this.presenter = presenter;
        this.orderId = orderId;
    }

    @Override
    public void onConfirm(String input) {
        HashMap params = JsonUtils.mapOf("orderid", orderId);
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_pay_cancel.php", ""), 4, presenter.orderHandler, params);
    }
}
