/*
 * Closes the HintDialog it was built with whenever the view it listens to is clicked.
 */
package app.dialog;

import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final HintDialog dialog;

    public DialogDismissListener(HintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
