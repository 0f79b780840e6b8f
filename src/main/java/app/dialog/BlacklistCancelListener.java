/*
 * Closes the BlacklistDialog it was built with whenever the view it is attached to is clicked.
 */
package app.dialog;

import android.view.View;

public class BlacklistCancelListener implements View.OnClickListener {
    public final BlacklistDialog dialog;

    public BlacklistCancelListener(BlacklistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
