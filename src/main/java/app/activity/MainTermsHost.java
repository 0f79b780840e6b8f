package app.activity;

import com.galvabex.rijie.activity.MainActivity;

import app.dialog.TermsDialog;

/**
 * Accept side of the first-run terms dialog: TermsEnsureClickListener stores the consent in this
 * activity's store and opens the index from it.
 */
public class MainTermsHost implements TermsDialog.TermsAcceptListener {
    public MainActivity activity;

    public MainTermsHost(MainActivity activity) {
        this.activity = activity;
    }
}
