/*
 * Opens a worker order dialog for the order bound at construction whenever the view is tapped on
 * the detail screen; unlike the adapter's listener, it has no multi-select check.
 */
package app.oo.ui;

import android.view.View;

import app.dialog.WorkerOrderDialog;

import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.model.Order;

public class OrderDetailDialogListener implements View.OnClickListener{
    final OODetailActivity activity;
    final Order order;

    public OrderDetailDialogListener(OODetailActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        WorkerOrderDialog dialog = new WorkerOrderDialog(activity, order);
        dialog.show();
    }

}
