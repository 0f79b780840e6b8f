package app.activity;

import android.app.Activity;

import app.dialog.TermsDialog;

/**
 * Cancel side of the first-run terms dialog: TermsCancelClickListener finishes this activity.
 */
public class TermsFinishHost implements TermsDialog.TermsCancelListener {
    public Activity activity;

    public TermsFinishHost(Activity activity) {
        this.activity = activity;
    }
}
