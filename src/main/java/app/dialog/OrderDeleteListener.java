/*
 * Sends the delete request for one order after the user confirms in the input dialog.
 */
package app.dialog;

import java.util.HashMap;

import app.core.NetworkClient;
import app.helper.JsonUtils;
import app.util.AppUtils;

class OrderDeleteListener implements InputDialog.ConfirmListener {
    private final WorkerOrderDialog dialog;

    private final String orderId;

    OrderDeleteListener(WorkerOrderDialog dialog, String orderId) {
        this.dialog = dialog;
        this.orderId = orderId;
    }

    @Override
    public void onConfirm(String content) {
        // The typed content is not sent; only the order id goes in the form, under the key
        // orderid.
        HashMap<String, String> params = JsonUtils.mapOf("orderid", orderId);
        // The reply goes to the worker order dialog's handler with request code 3.
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_del.php", ""), 3,
                dialog.handler, params);
    }
}
