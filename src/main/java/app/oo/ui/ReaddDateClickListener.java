/*
 * Opens the re-add screen's date picker when the bound view is tapped, by passing the activity to
 * its static showDatePicker.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;

public class ReaddDateClickListener implements View.OnClickListener {
    public final OOOrderReaddActivity activity;

    public ReaddDateClickListener(OOOrderReaddActivity targetActivity) {
        activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        OOOrderReaddActivity.showDatePicker(activity);
    }
}
