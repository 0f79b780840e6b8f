/*
 * Receives the amount and type confirmed in the money dialog and posts one multi-pay request for
 * all selected orders. The reply goes to the adapter's orderHandler with request code 12.
 */
package app.oo.ui;

import android.text.TextUtils;

import java.util.HashMap;

import app.core.NetworkClient;
import app.helper.JsonUtils;
import app.util.AppUtils;
import app.dialog.MoneyDialog;

public class OrderMultiPayCallback implements MoneyDialog.MoneyConfirmCallback {
    public final OrderAdapter adapter;

    public OrderMultiPayCallback(OrderAdapter orderPresenter) {
        adapter = orderPresenter;
    }

    @Override
    public void onConfirm(String money, int type) {
        // Selected ids are joined with commas, for example ids 3 and 7 become "3,7".
        String orderids = TextUtils.join(",", adapter.selectedIds);
        String typeStr = String.valueOf(type);
        HashMap<String, String> params = JsonUtils.mapOf("orderids", orderids, "money", money);
        params.put("type", typeStr);
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_multi_pay.php", ""), 12,
                adapter.orderHandler, params);
    }
}
