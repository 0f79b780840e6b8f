/*
 * Asks for confirmation before cancelling an order's payment: a tap opens an InputDialog whose
 * confirm handler is a PayCancelConfirm for the adapter's current order, then closes the adapter's
 * more popup.
 */
package app.oo.ui;

import android.content.Context;
import android.view.View;

import com.galvabex.rijie.R;
import app.dialog.InputDialog;

// 取消收款
public class CancelPayClickListener implements View.OnClickListener {
    public final OrderAdapter adapter;

    public CancelPayClickListener(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        String orderId = adapter.order.getOrderid();
        Context context = adapter.context;
        InputDialog dialog = new InputDialog(context, context.getString(R.string.confirm_cancel_order_pay));
        dialog.confirmListener = new PayCancelConfirm(adapter, orderId);
        dialog.show();
        adapter.morePopup.dismiss();
    }
}
