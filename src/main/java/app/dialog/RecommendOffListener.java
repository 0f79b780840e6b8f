/*
 * Sets the edit dialog's recommend field to 0 when this button becomes checked. An uncheck event
 * leaves the field as it is.
 */
package app.dialog;

import android.widget.CompoundButton;

public class RecommendOffListener implements CompoundButton.OnCheckedChangeListener {
    private final OoEditDialog dialog;

    RecommendOffListener(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialog.recommend = 0;
        }
    }
}
