/*
 * Menu action on the detail screen that opens an edit dialog for the activity's current ooId and
 * then closes the menu popup.
 */
package app.oo.ui;

import android.view.View;

import app.dialog.OoEditDialog;

import com.galvabex.rijie.activity.oo.OODetailActivity;

public class DetailEditClickListener implements View.OnClickListener{
    final OODetailActivity activity;

    public DetailEditClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OoEditDialog dialog = new OoEditDialog(activity, activity.ooId);
        dialog.show();
        activity.menuPopup.dismiss();
    }
}
