/*
 * Opens or closes one list row's name panel. It keeps the arrow rotation and the OO item's
 * showNames flag in step, so a later rebind restores the same state.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.model.OO;

public class ExpandNamesClickListener implements View.OnClickListener {
    private final OO oo;
    private final OOAdapter.OOViewHolder holder;

    public ExpandNamesClickListener(OOAdapter adapter, OO oo, OOAdapter.OOViewHolder holder) {
        this.oo = oo;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Rows with no orders ignore the tap. The adapter already hides their arrow.
        if (this.oo.getOrderNum() == 0) {
            return;
        }
        // The panel's current visibility, not the showNames flag, decides which way the toggle
        // goes.
        if (this.holder.namesGroup.getVisibility() == View.VISIBLE) {
            this.holder.arrowView.setRotation(0.0f);
            this.oo.setShowNames(false);
            this.holder.namesGroup.setVisibility(View.GONE);
        } else {
            this.holder.arrowView.setRotation(180.0f);
            this.oo.setShowNames(true);
            this.holder.namesGroup.setVisibility(View.VISIBLE);
        }
    }
}
