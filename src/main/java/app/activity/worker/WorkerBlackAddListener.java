/*
 * Handles blacklisting from either the header button or the popup menu. It therefore closes the
 * menu, if one exists, before acting.
 */
package app.activity.worker;

import android.view.View;

import com.galvabex.rijie.activity.worker.WorkerInfoActivity;

/**
 * 拉黑(头部按钮或菜单)：未在黑名单时输入拉黑原因
 */
public class WorkerBlackAddListener implements View.OnClickListener {
    public final WorkerInfoActivity activity;

    public WorkerBlackAddListener(WorkerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
        // If the worker is already blacklisted, the click only closes the menu.
        if (!activity.isBlacklist) {
            WorkerInfoActivity.showReasonDialog(activity, activity.idCardNo);
        }
    }
}
