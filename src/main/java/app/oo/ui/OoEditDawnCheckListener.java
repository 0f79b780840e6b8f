/*
 * Sets OOEditActivity.type to 1 when this button becomes checked; unchecking leaves type alone, so
 * it keeps whatever value the last checked button's listener wrote.
 */
package app.oo.ui;

import android.widget.CompoundButton;

import com.galvabex.rijie.activity.oo.OOEditActivity;

public class OoEditDawnCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final OOEditActivity activity;

    public OoEditDawnCheckListener(OOEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.type = 1;
        }
    }
}
