/*
 * Opens WorkerSearchActivity from the order re-add screen, passing the running activity's simple
 * class name as the activityName extra, such as "OOOrderReaddActivity", or a subclass's own name.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;
import com.galvabex.rijie.activity.search.WorkerSearchActivity;

public class OpenWorkerSearchClick implements View.OnClickListener {
    public final OOOrderReaddActivity activity;

    public OpenWorkerSearchClick(OOOrderReaddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WorkerSearchActivity.class);
        intent.putExtra("activityName", activity.getClass().getSimpleName());
        activity.startActivity(intent);
    }
}
