/*
 * Sets the edit dialog's recommend field to 1 when this button becomes checked. An uncheck event
 * leaves the field as it is.
 */
package app.dialog;

import android.widget.CompoundButton;

class RecommendOnListener implements CompoundButton.OnCheckedChangeListener {
    private final OoEditDialog dialog;

    RecommendOnListener(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialog.recommend = 1;
        }
    }
}
