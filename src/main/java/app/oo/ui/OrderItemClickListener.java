/*
 * Maps a tapped item of the detail screen's multiple-text group to activity.orders by position and
 * shows that order in a dialog.
 */
package app.oo.ui;

import android.view.View;

import app.dialog.WorkerOrderDialog;

import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.custom.MultipleTextViewGroup;

public class OrderItemClickListener implements MultipleTextViewGroup.OnMultipleTVItemClickListener{
    final OODetailActivity activity;

    public OrderItemClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        // A null entry skips the dialog; position must be a valid index of orders.
        if (activity.orders.get(position) == null) {
            return;
        }

        WorkerOrderDialog dialog = new WorkerOrderDialog(activity, activity.orders.get(position));
        dialog.show();
    }

}
