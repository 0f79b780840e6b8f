/*
 * Runs once an amount is confirmed in the money dialog. It posts the order id and that amount as a
 * form to the profit endpoint, and the reply goes to the adapter's orderHandler under request code
 * 2.
 */
package app.oo.ui;

import java.util.HashMap;

import app.core.NetworkClient;
import app.dialog.MoneyDialog;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class ProfitPayCallback implements MoneyDialog.MoneyConfirmCallback {
    private final OrderAdapter presenter;
    private final String orderId;

    public ProfitPayCallback(OrderAdapter presenter, String orderId) {
        this.presenter = presenter;
        this.orderId = orderId;
    }

    @Override
    public void onConfirm(String value, int type) {
        // The amount is sent as the raw string from the dialog, under the key "money".
        HashMap map = JsonUtils.mapOf("orderid", orderId, "money", value);
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_profit.php", ""), 2, presenter.orderHandler, map);
    }
}
