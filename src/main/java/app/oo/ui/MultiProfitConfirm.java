/*
 * Money dialog callback that applies one amount to every order in presenter.selectedIds: the ids
 * are joined with commas, so 3, 8 and 15 become "3,8,15", and posted with the money to
 * order_multi_profit.php; the type argument is not used.
 */
package app.oo.ui;

import android.text.TextUtils;

import java.util.HashMap;

import app.core.NetworkClient;
import app.dialog.MoneyDialog;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class MultiProfitConfirm implements MoneyDialog.MoneyConfirmCallback {

    public final OrderAdapter presenter;

    public MultiProfitConfirm(OrderAdapter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm(String money, int type) {
        String orderIds = TextUtils.join(",", presenter.selectedIds);
        HashMap params = JsonUtils.mapOf("orderids", orderIds, "money", money);
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_multi_profit.php", ""), 11, presenter.orderHandler, params);
    }
}
