/*
 * Opens the popup that lets OODetailActivity switch how an item is added: by NFC, by name, by
 * photo or by search. The popup is inflated once and kept in activity.popupWindow, so its four
 * rows and their listeners are wired on the first click only and reused on later clicks. Each
 * click then hides the row for activity.inputMode, leaving the other three, and shows the window
 * above activity.otherLayout.
 */
package app.oo.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OODetailActivity;
import app.helper.JsonUtils;
import app.util.AppUtils;

public class AddTypeMenuClick implements View.OnClickListener {
    public final OODetailActivity activity;

    public AddTypeMenuClick(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Built only while the activity holds no popup yet; each row listener gets the activity
        // and acts on it when its row is tapped.
        if (activity.popupWindow == null) {
            View menuView = LayoutInflater.from(activity).inflate(R.layout.popup_order_add_type, null);
            LinearLayout layoutNfc = menuView.findViewById(R.id.layout_nfc);
            LinearLayout layoutName = menuView.findViewById(R.id.layout_name);
            LinearLayout layoutPhoto = menuView.findViewById(R.id.layout_photo);
            LinearLayout layoutSearch = menuView.findViewById(R.id.layout_search);
            layoutNfc.setOnClickListener(new NfcAddClick(activity));
            layoutName.setOnClickListener(new OODetailNameClickListener(activity));
            layoutPhoto.setOnClickListener(new PhotoAddClick(activity));
            layoutSearch.setOnClickListener(new OODetailSearchClickListener(activity));
            // Fixed 150 dp width; the height wraps whichever rows are visible.
            int width = AppUtils.dp2px(activity, 150);
            activity.popupWindow = new PopupWindow(menuView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            JsonUtils.initPopup(activity.popupWindow);
            activity.popupWindow.setFocusable(true);
            activity.popupWindow.setOutsideTouchable(true);
            activity.popupWindow.setTouchable(true);
            activity.popupWindow.setContentView(menuView);
        }
        // Rows are looked up again from the stored content view because the locals above exist
        // only on the first click.
        View menuLayout = activity.popupWindow.getContentView();
        LinearLayout layoutNfc = menuLayout.findViewById(R.id.layout_nfc);
        LinearLayout layoutName = menuLayout.findViewById(R.id.layout_name);
        LinearLayout layoutPhoto = menuLayout.findViewById(R.id.layout_photo);
        LinearLayout layoutSearch = menuLayout.findViewById(R.id.layout_search);
        // The row for the current mode is hidden so the menu offers only the other modes; an
        // inputMode matching none of the four strings leaves visibility as the previous click set
        // it.
        if (TextUtils.equals(activity.inputMode, "nfc")) {
            layoutNfc.setVisibility(View.GONE);
            layoutName.setVisibility(View.VISIBLE);
            layoutPhoto.setVisibility(View.VISIBLE);
            layoutSearch.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(activity.inputMode, "name")) {
            layoutNfc.setVisibility(View.VISIBLE);
            layoutName.setVisibility(View.GONE);
            layoutPhoto.setVisibility(View.VISIBLE);
            layoutSearch.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(activity.inputMode, "photo")) {
            layoutNfc.setVisibility(View.VISIBLE);
            layoutName.setVisibility(View.VISIBLE);
            layoutPhoto.setVisibility(View.GONE);
            layoutSearch.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(activity.inputMode, "search")) {
            layoutNfc.setVisibility(View.VISIBLE);
            layoutName.setVisibility(View.VISIBLE);
            layoutPhoto.setVisibility(View.VISIBLE);
            layoutSearch.setVisibility(View.GONE);
        }


        // Places the popup at otherLayout's screen x and 142 dp above its top; with otherLayout at
        // y 1800 and 142 dp coming out as 426 px, the popup's top sits at 1374.
        int[] location = new int[2];
        activity.otherLayout.getLocationOnScreen(location);
        int offY = AppUtils.dp2px(activity, 142);
        activity.popupWindow.showAtLocation(activity.otherLayout, Gravity.NO_GRAVITY, location[0], location[1] - offY);
    }
}
