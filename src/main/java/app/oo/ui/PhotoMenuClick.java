/*
 * Shows the photo viewer's menu, a popup holding one delete row, below activity.menuButton. The
 * window is built once with a 120 dp width and kept in activity.popupWindow, so later clicks only
 * show it again.
 */
package app.oo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.PhotosActivity;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class PhotoMenuClick implements View.OnClickListener {
    public final PhotosActivity activity;

    public PhotoMenuClick(PhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow == null) {
            View menuView = LayoutInflater.from(activity).inflate(R.layout.popup_menu6, null);
            LinearLayout delLayout = menuView.findViewById(R.id.layout_del);
            delLayout.setOnClickListener(new PhotoDeleteClickListener(activity));
            int width = AppUtils.dp2px(activity, 120);
            activity.popupWindow = new PopupWindow(menuView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            JsonUtils.initPopup(activity.popupWindow);
            activity.popupWindow.setFocusable(true);
            activity.popupWindow.setOutsideTouchable(true);
            activity.popupWindow.setTouchable(true);
            activity.popupWindow.setContentView(menuView);
        }
        // The x offset counts from menuButton's left edge: a 1080 px display, a 360 px popup and
        // 10 dp as 30 px give offX = 1080 - 360 - 30 = 690.
        int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int offset = AppUtils.dp2px(activity, 10);
        int offX = displayWidth - activity.popupWindow.getWidth() - offset;
        activity.popupWindow.showAsDropDown(activity.menuButton, offX, 0);
    }
}
