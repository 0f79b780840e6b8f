/*
 * Writes shift type 3 into the edit screen when its button is checked, next to the dawn and day
 * listeners that write 1 and 2 into the same activity.type field.
 */
package app.oo.ui;

import android.widget.CompoundButton;

import com.galvabex.rijie.activity.oo.OOEditActivity;

public class OoEditNightCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final OOEditActivity activity;

    public OoEditNightCheckListener(OOEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only a checked button sets type 3; unchecking changes nothing.
            activity.type = 3;
        }
    }
}
