/*
 * Shows or hides the detail activity's calendar panel. The arrow plays an anticlockwise animation
 * when the panel collapses and a clockwise one when it expands.
 */
package app.oo.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OODetailActivity;

public class RotateArrowClickListener implements View.OnClickListener {
    private final OODetailActivity activity;

    public RotateArrowClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The panel's current visibility decides the direction. Each tap loads a fresh animation
        // from resources.
        if (this.activity.calendarLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.rotate_anticlock);
            this.activity.arrowView.startAnimation(animation);
            this.activity.calendarLayout.setVisibility(View.GONE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.rotate_clock);
            this.activity.arrowView.startAnimation(animation);
            this.activity.calendarLayout.setVisibility(View.VISIBLE);
        }
    }
}
