/*
 * On cancel, finishes the activity behind the cancel listener if one is set, then always dismisses
 * the dialog. The listener is cast to TermsFinishHost, so it must be one.
 */
package app.dialog;

import android.view.View;

import app.activity.TermsFinishHost;

class TermsCancelClickListener implements View.OnClickListener {
    private final TermsDialog dialog;

    TermsCancelClickListener(TermsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TermsDialog.TermsCancelListener cancelListener = dialog.cancelListener;
        if (cancelListener != null) {
            ((TermsFinishHost) cancelListener).activity.finish();
        }
        dialog.dismiss();
    }
}
