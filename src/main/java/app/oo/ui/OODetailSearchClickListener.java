/*
 * Opens the order search screen for the detail activity's current record. It passes the record's
 * id and the calling activity's simple class name as extras, then closes the popup menu.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.activity.oo.OOOrderSearchActivity;

public class OODetailSearchClickListener implements View.OnClickListener {
    public final OODetailActivity activity;

    public OODetailSearchClickListener(OODetailActivity targetActivity) {
        activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        // With no loaded record there is no id to search by, so the tap is ignored and the popup
        // stays open.
        if (activity.oo == null) return;
        Intent searchIntent = new Intent(activity, OOOrderSearchActivity.class);
        searchIntent.putExtra("ooid", activity.oo.getOOid());
        searchIntent.putExtra("activityName", activity.getClass().getSimpleName());
        activity.startActivity(searchIntent);
        activity.popupWindow.dismiss();
    }
}
