/*
 * When checked, sets the edit dialog's type to 1 and re-checks the not-filled and recruit buttons.
 * It then calls fillTypeInfo, which receives the type already updated.
 */
package app.dialog;

import android.widget.CompoundButton;

class OoDawnCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final OoEditDialog dialog;

    OoDawnCheckedListener(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialog.type = 1;
            dialog.notFilledButton.setChecked(true);
            dialog.recruitButton.setChecked(true);
            OoEditDialog.fillTypeInfo(dialog, dialog.type);
        }
    }
}
