/*
 * Money dialog callback that posts order_expay.php with the order id given at construction, the
 * money string exactly as entered, and the int type as its decimal string, so type 2 is sent as
 * "2". postForm receives presenter.orderHandler and the number 5.
 */
package app.oo.ui;

import java.util.HashMap;

import app.core.NetworkClient;
import app.dialog.MoneyDialog;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class ExpayConfirm implements MoneyDialog.MoneyConfirmCallback {

    public final OrderAdapter presenter;
    public final String orderId;

    public ExpayConfirm(OrderAdapter presenter, String orderId) {
        this.presenter = presenter;
        this.orderId = orderId;
    }

    @Override
    public void onConfirm(String money, int type) {
        String typeStr = String.valueOf(type);
        HashMap params = JsonUtils.mapOf("orderid", orderId, "money", money);
        params.put("type", typeStr);
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_expay.php", ""), 5, presenter.orderHandler, params);
    }
}
