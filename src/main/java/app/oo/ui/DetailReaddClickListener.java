/*
 * Menu action on the detail screen that opens the re-add screen for the shown record, then closes
 * the menu popup.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;

public class DetailReaddClickListener implements View.OnClickListener{
    final OODetailActivity activity;

    public DetailReaddClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, OOOrderReaddActivity.class);
        // The record id travels under the extra key "ooid", so the receiving screen has to read it
        // under that same key.
        intent.putExtra("ooid", activity.oo.getOOid());
        activity.startActivity(intent);
        activity.menuPopup.dismiss();
    }

}
