/*
 * Closes the edit dialog when the cancel view is tapped; no data is sent or saved.
 */
package app.dialog;

import android.view.View;

class OoEditCancelListener implements View.OnClickListener {
    private final OoEditDialog dialog;

    OoEditCancelListener(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
