/*
 * Handles the order action menu by matching the tapped TextView's label. Editing opens
 * OrderEditDialog, transfer requests the full order list, and cancel asks for confirmation before
 * deleting.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import com.galvabex.rijie.R;

import app.core.NetworkClient;
import app.util.AppUtils;

class OrderActionClickListener implements View.OnClickListener {
    private final WorkerOrderDialog dialog;

    OrderActionClickListener(WorkerOrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A label other than these three falls through to the dismiss below with no action.
        switch (((TextView) v).getText().toString()) {
            case "修改订单":
                new OrderEditDialog(dialog.getContext(), dialog.order.getOrderid()).show();
                break;
            case "转移订单":
                // The reply arrives on the worker dialog's handler, tagged with request code 1.
                NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/oo/all.php", ""), 1, dialog.handler);
                break;
            case "取消订单":
                String orderId = dialog.order.getOrderid();
                InputDialog confirmDialog = new InputDialog(dialog.getContext(), dialog.getContext().getString(R.string.confirm_cancel_order));
                confirmDialog.confirmListener = new OrderDeleteListener(dialog, orderId);
                confirmDialog.show();
                break;
        }
        // Runs for every label, after any new dialog is shown, so the action menu always closes.
        dialog.dismiss();
    }
}
