/*
 * Opens the detail screen's menu popup on a tap. The popup is built on the first tap and stored in
 * activity.menuPopup, so later taps reuse it. Its edit, re-add and delete rows each get a listener
 * bound to the same activity.
 */
package app.oo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OODetailActivity;

import app.util.AppUtils;

public class PopupMenuClickListener implements View.OnClickListener {
    public final OODetailActivity activity;

    public PopupMenuClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.menuPopup == null) {
            View menuView = LayoutInflater.from(activity).inflate(R.layout.popup_oo_menu, null);
            ((LinearLayout)menuView.findViewById(R.id.layout_edit)).setOnClickListener(new DetailEditClickListener(activity));
            ((LinearLayout)menuView.findViewById(R.id.layout_readd)).setOnClickListener(new DetailReaddClickListener(activity));
            ((LinearLayout)menuView.findViewById(R.id.layout_del)).setOnClickListener(new DetailDeleteClickListener(activity));
            int w = AppUtils.dp2px(activity, 125);
            activity.menuPopup = new PopupWindow(menuView, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            activity.menuPopup.setFocusable(true);
            activity.menuPopup.setOutsideTouchable(true);
            activity.menuPopup.setTouchable(true);
            activity.menuPopup.setContentView(menuView);
        }
        // x is measured from the head view's left edge and puts the popup's right side 15dp inside
        // the screen; e.g. if 125dp is 375px and 15dp is 45px on a 1080px-wide screen, x = 1080 -
        // 45 - 375 = 660.
        int x = activity.getResources().getDisplayMetrics().widthPixels - AppUtils.dp2px(activity, 15) - activity.menuPopup.getWidth();
        activity.menuPopup.showAsDropDown(activity.findViewById(R.id.head), x, 0);
    }
}
