/*
 * Confirm callback for an input dialog: posts the order id given at construction to
 * order_expay_cancel.php and ignores the text typed in the dialog. postForm receives
 * presenter.orderHandler and the number 6; the sibling callbacks pass 4, 5 and 11.
 */
package app.oo.ui;

import java.util.HashMap;

import app.core.NetworkClient;
import app.dialog.InputDialog;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class ExpayCancelConfirm implements InputDialog.ConfirmListener {

    public final OrderAdapter presenter;
    public final String orderId;

    public ExpayCancelConfirm(OrderAdapter presenter, String orderId) {
        this.presenter = presenter;
        this.orderId = orderId;
    }

    @Override
    public void onConfirm(String input) {
        HashMap params = JsonUtils.mapOf("orderid", orderId);
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_expay_cancel.php", ""), 6, presenter.orderHandler, params);
    }
}
