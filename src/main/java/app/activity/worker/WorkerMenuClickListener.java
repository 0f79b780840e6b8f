/*
 * Shows the worker popup menu under the tapped view. The menu is built once on the first click and
 * kept in the activity, so the add and cancel listeners can dismiss it.
 */
package app.activity.worker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.worker.WorkerInfoActivity;

import app.util.AppUtils;

/**
 * 工人菜单：拉黑、取消拉黑
 */
public class WorkerMenuClickListener implements View.OnClickListener {
    public final WorkerInfoActivity activity;

    public WorkerMenuClickListener(WorkerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.popupWindow == null) {
            View menuView = LayoutInflater.from(activity).inflate(R.layout.popup_worker_menu, null);
            menuView.findViewById(R.id.layout_black_add).setOnClickListener(new WorkerBlackAddListener(activity));
            menuView.findViewById(R.id.layout_black_cancel).setOnClickListener(new WorkerBlackCancelListener(activity));
            // Width is 125 dp converted to pixels and height wraps the content. Passing focusable
            // as true lets a touch outside the popup, or the back key, close it.
            activity.popupWindow = new PopupWindow(menuView, AppUtils.dp2px(activity, 125), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            activity.popupWindow.setOutsideTouchable(true);
        }
        // Later clicks reuse the same popup and the same listeners.
        activity.popupWindow.showAsDropDown(view);
    }
}
