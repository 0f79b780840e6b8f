/*
 * When checked, sets the edit dialog's type to 2 and re-checks the not-filled and recruit buttons.
 * It then calls fillTypeInfo, which receives the type already updated.
 */
package app.dialog;

import android.widget.CompoundButton;

class OoDayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final OoEditDialog dialog;

    OoDayCheckedListener(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialog.type = 2;
            dialog.notFilledButton.setChecked(true);
            dialog.recruitButton.setChecked(true);
            OoEditDialog.fillTypeInfo(dialog, dialog.type);
        }
    }
}
