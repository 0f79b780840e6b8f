/*
 * Sets the edit dialog's filled field to 1 when this button becomes checked. An uncheck event
 * leaves the field unchanged.
 */
package app.dialog;

import android.widget.CompoundButton;

public class FilledOnListener implements CompoundButton.OnCheckedChangeListener {
    private final OoEditDialog dialog;

    FilledOnListener(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialog.filled = 1;
        }
    }
}
