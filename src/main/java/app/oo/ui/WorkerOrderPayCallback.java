/*
 * Runs once an amount is confirmed in the money dialog. It posts the order id, the amount and the
 * dialog's type as a form to the pay endpoint, and the reply goes to the adapter's orderHandler
 * under request code 3.
 */
package app.oo.ui;

import java.util.HashMap;

import app.core.NetworkClient;
import app.dialog.MoneyDialog;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class WorkerOrderPayCallback implements MoneyDialog.MoneyConfirmCallback {
    private final OrderAdapter presenter;
    private final String orderId;

    public WorkerOrderPayCallback(OrderAdapter presenter, String orderId) {
        this.presenter = presenter;
        this.orderId = orderId;
    }

    @Override
    public void onConfirm(String value, int type) {
        HashMap map = JsonUtils.mapOf("orderid", orderId, "money", value);
        // The type is sent as its decimal string, alongside the string amount.
        map.put("type", String.valueOf(type));
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_pay.php", ""), 3, presenter.orderHandler, map);
    }
}
