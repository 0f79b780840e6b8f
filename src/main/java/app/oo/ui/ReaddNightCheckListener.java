/*
 * Sets the re-add screen's duty type to 3 when the box is checked; unchecking leaves the type as
 * it was.
 */
package app.oo.ui;

import android.widget.CompoundButton;

import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;

public class ReaddNightCheckListener implements CompoundButton.OnCheckedChangeListener{
    final OOOrderReaddActivity activity;

    public ReaddNightCheckListener(OOOrderReaddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.type = 3;
        }
    }
    
}
