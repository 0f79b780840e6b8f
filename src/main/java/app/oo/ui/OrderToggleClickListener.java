/*
 * Switches the detail activity between its order layout and its compact names group, swapping
 * changeView's icon text between two icons on each tap.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OODetailActivity;

public class OrderToggleClickListener implements View.OnClickListener {
    private final OODetailActivity activity;


    public OrderToggleClickListener(OODetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // With no orders, or a null list, the tap does nothing and the current view stays.
        if (this.activity.orders == null || this.activity.orders.size() == 0) {
            return;
        }
        // The names group's visibility decides the direction, and the two views always end in
        // opposite states.
        if (this.activity.namesGroup.getVisibility() == View.VISIBLE) {
            this.activity.ordersLayout.setVisibility(View.VISIBLE);
            this.activity.namesGroup.setVisibility(View.GONE);
            this.activity.changeView.setText(this.activity.getString(R.string.ico_worker));
        } else {
            this.activity.ordersLayout.setVisibility(View.GONE);
            this.activity.namesGroup.setVisibility(View.VISIBLE);
            this.activity.changeView.setText(this.activity.getString(R.string.ico_txt));
        }
    }
}
