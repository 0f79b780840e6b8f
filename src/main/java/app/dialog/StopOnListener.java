/*
 * Sets the edit dialog's stop field to 1 when this button becomes checked. An uncheck event leaves
 * the field unchanged.
 */
package app.dialog;

import android.widget.CompoundButton;

class StopOnListener implements CompoundButton.OnCheckedChangeListener {
    private final OoEditDialog dialog;

    StopOnListener(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialog.stop = 1;
        }
    }
}
