/*
 * Hands the chosen worker back through a local WORKER_SEARCH_COMPLETE broadcast that also carries
 * activityName unchanged, then closes the activity that did the search.
 */
package app.core.main.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.model.Worker;

/**
 * 选中工人：广播 WORKER_SEARCH_COMPLETE (worker, activityName)，并关闭搜索界面
 */
public class WorkerSelectClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Worker worker;
    public final String activityName;

    public WorkerSelectClickListener(Activity activity, Worker worker, String activityName) {
        this.activity = activity;
        this.worker = worker;
        this.activityName = activityName;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("WORKER_SEARCH_COMPLETE");
        intent.putExtra("worker", worker);
        intent.putExtra("activityName", activityName);
        // LocalBroadcastManager queues the delivery and runs the receiver later on the main
        // thread, so the receiver sees the worker after this activity has started finishing.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.finish();
    }
}
