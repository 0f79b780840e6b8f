/*
 * On agree, if an accept listener is set, records acceptance in the host activity's preferences
 * and opens the index screen. The dialog is dismissed either way. The listener is cast to
 * MainTermsHost, so it must be one.
 */
package app.dialog;

import android.view.View;

import com.galvabex.rijie.activity.MainActivity;

import app.activity.MainTermsHost;
import app.core.PrefsStore;

class TermsEnsureClickListener implements View.OnClickListener {
    private final TermsDialog dialog;

    TermsEnsureClickListener(TermsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TermsDialog.TermsAcceptListener acceptListener = dialog.acceptListener;
        if (acceptListener != null) {
            MainTermsHost host = (MainTermsHost) acceptListener;
            PrefsStore prefsStore = host.activity.prefs;
            // Stores main_term = true before startIndexActivity runs, so acceptance is saved
            // first.
            prefsStore.editor.putBoolean("main_term", true);
            // commit writes to storage synchronously and returns a success flag, which is ignored
            // here.
            prefsStore.editor.commit();
            MainActivity.startIndexActivity(host.activity);
        }
        dialog.dismiss();
    }
}
