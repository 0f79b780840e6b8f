/*
 * Counterpart of the add listener for removing a worker from the blacklist, with the same menu
 * handling.
 */
package app.activity.worker;

import android.view.View;

import com.galvabex.rijie.activity.worker.WorkerInfoActivity;

/**
 * 取消拉黑(头部按钮或菜单)：仅在黑名单中时
 */
public class WorkerBlackCancelListener implements View.OnClickListener {
    public final WorkerInfoActivity activity;

    public WorkerBlackCancelListener(WorkerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
        // If the worker is not on the blacklist, the click only closes the menu.
        if (activity.isBlacklist) {
            WorkerInfoActivity.cancelBlacklist(activity, activity.idCardNo);
        }
    }
}
