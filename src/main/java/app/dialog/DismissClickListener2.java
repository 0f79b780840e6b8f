package app.dialog;

import android.view.View;

/**
 * Closes the OO edit dialog without submitting anything.
 */
class DismissClickListener2 implements View.OnClickListener {
    private final OoEditDialog dialog;

    DismissClickListener2(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
