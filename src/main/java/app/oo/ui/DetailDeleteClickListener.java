/*
 * Menu action on the detail screen: starts the delete confirmation for the activity, then
 * dismisses the menu popup it was tapped from.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.activity.oo.OODetailActivity;

public class DetailDeleteClickListener implements View.OnClickListener{
    final OODetailActivity activity;

    public DetailDeleteClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OODetailActivity.confirmDelete(activity);    
        activity.menuPopup.dismiss();
    }

}
