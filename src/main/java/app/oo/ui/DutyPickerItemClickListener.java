/*
 * Handles a tap on a day cell of the detail activity's calendar. It reads the cell's bundle,
 * ignores cells with no data, records the tapped date on the activity, and opens the order list
 * directly when exactly one shift count is positive and the other two are zero. In every other
 * case it shows a small popup that lists only the shifts with positive counts. The popup is built
 * once, kept in the activity's filterPopup and placed beside the tapped cell, and it flips above
 * or to the left when it would run off the screen.
 */
package app.oo.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.model.OOData;

import app.helper.JsonUtils;
import app.util.AppUtils;

public class DutyPickerItemClickListener implements AdapterView.OnItemClickListener {
    private final OODetailActivity activity;

    public DutyPickerItemClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped position indexes the calendar view's list directly, so the grid's item order
        // must match that list.
        Bundle bundle = this.activity.calendarView.getCalendarList().get(position);
        // A bundle without "data", or with null stored there, makes the tap do nothing, and
        // selectedDate keeps its old value.
        if (!bundle.containsKey("data")) {
            return;
        }
        OOData ooData = (OOData) bundle.getSerializable("data");
        if (ooData == null) {
            return;
        }
        // Stored before branching, because the popup labels below are cut from this string.
        this.activity.selectedDate = bundle.getString("datestr");
        this.activity.calendarView.setDate(this.activity.selectedDate);
        // Example: counts 3,0,0 open shift 1 directly, and counts 3,2,0 reach the popup with rows
        // for shifts 1 and 2. Counts 0,0,0 also reach the popup, with all three rows hidden.
        if (ooData.getNum1() > 0 && ooData.getNum2() == 0 && ooData.getNum3() == 0) {
            OODetailActivity.openOrderList(this.activity, 1, "早班");
        } else if (ooData.getNum2() > 0 && ooData.getNum1() == 0 && ooData.getNum3() == 0) {
            OODetailActivity.openOrderList(this.activity, 2, "中班");
        } else if (ooData.getNum3() > 0 && ooData.getNum1() == 0 && ooData.getNum2() == 0) {
            OODetailActivity.openOrderList(this.activity, 3, "晚班");
        } else {
            // Built only on the first multi-shift tap and cached on the activity. Later taps reuse
            // it and refresh only its labels and row visibility. The row listeners hold the
            // activity, not this tap's data.
            if (this.activity.filterPopup == null) {
                View popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_duty, null);
                LinearLayout dawnLayout = popupView.findViewById(R.id.layout_dawn);
                dawnLayout.setOnClickListener(new DawnShiftClickListener(this.activity));
                LinearLayout dayLayout = popupView.findViewById(R.id.layout_day);
                dayLayout.setOnClickListener(new MiddleShiftClickListener(this.activity));
                LinearLayout nightLayout = popupView.findViewById(R.id.layout_night);
                nightLayout.setOnClickListener(new NightShiftClickListener(this.activity));
                // The width is fixed at 120 dp converted to pixels, and the height wraps the
                // content. The final true makes the window focusable.
                int popupWidth = AppUtils.dp2px(this.activity, 120.0f);
                this.activity.filterPopup = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                JsonUtils.initPopup(this.activity.filterPopup);
                this.activity.filterPopup.setFocusable(true);
                this.activity.filterPopup.setOutsideTouchable(true);
                this.activity.filterPopup.setTouchable(true);
                this.activity.filterPopup.setContentView(popupView);
            }
            if (this.activity.filterPopup != null) {
                // Labels and visibility are reset on every tap, because the cached popup may still
                // show an earlier day's values.
                View contentView = this.activity.filterPopup.getContentView();
                TextView dawnView = contentView.findViewById(R.id.dawn);
                // substring(5) drops the first five characters of selectedDate and throws if the
                // string is shorter than that.
                dawnView.setText(this.activity.selectedDate.substring(5) + this.activity.getString(R.string.duty_morning));
                TextView dayView = contentView.findViewById(R.id.day);
                dayView.setText(this.activity.selectedDate.substring(5) + this.activity.getString(R.string.duty_day));
                TextView nightView = contentView.findViewById(R.id.night);
                nightView.setText(this.activity.selectedDate.substring(5) + this.activity.getString(R.string.duty_evening));
                LinearLayout dawnLayout = contentView.findViewById(R.id.layout_dawn);
                // A shift's row shows only when its count is above zero. Otherwise it is GONE and
                // takes no space in the measured height below.
                dawnLayout.setVisibility(ooData.getNum1() > 0 ? View.VISIBLE : View.GONE);
                LinearLayout dayLayout = contentView.findViewById(R.id.layout_day);
                dayLayout.setVisibility(ooData.getNum2() > 0 ? View.VISIBLE : View.GONE);
                LinearLayout nightLayout = contentView.findViewById(R.id.layout_night);
                nightLayout.setVisibility(ooData.getNum3() > 0 ? View.VISIBLE : View.GONE);
            }
            // Show below the anchor; move above / to the left when it would leave the screen
            int[] anchorViewPos = new int[2];
            // getLocationOnScreen fills x, then y, in screen pixels. These are the same
            // coordinates that showAtLocation uses with NO_GRAVITY.
            view.getLocationOnScreen(anchorViewPos);
            PopupWindow popup = this.activity.filterPopup;
            int paddingInDp = 5;
            int anchorViewX = anchorViewPos[0];
            int anchorViewY = anchorViewPos[1];
            int anchorViewHeight = view.getHeight();

            Resources resources = view.getContext().getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // E.g. density 2.75 gives a padding of 13 px.
            int paddingInPx = (int) (displayMetrics.density * paddingInDp);

            // The display height in pixels is the bottom limit for the placement test.
            int maxHeight = displayMetrics.heightPixels;
            // The popup's height is wrap-content, so its content is measured for the real one.
            popup.getContentView().measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            // After the measure call, this is the popup's real height, including only the visible
            // rows.
            int additionalHeight = popup.getContentView().getMeasuredHeight();

            // By default the popup's top sits on the anchor's bottom edge.
            int shiftY = anchorViewY + anchorViewHeight;
            // Example: anchor y 1800, height 150, padding 13, popup 400, screen 2200. Since
            // 1800+150+13+400=2363 exceeds 2200, y becomes 1800−400=1400, so the popup ends at the
            // anchor's top edge.
            boolean showAbove = shiftY + paddingInPx + additionalHeight > maxHeight;

            if (showAbove) {
                shiftY = anchorViewY - additionalHeight;
            }

            int maxWidth = displayMetrics.widthPixels;
            // The width is the fixed 120 dp given at creation, so it needs no measuring.
            int additionalWidth = popup.getWidth();

            int shiftX = anchorViewX;
            // Example: x 900, width 330, padding 13, screen 1080. Since 1243 exceeds 1080, x
            // becomes 900−330=570, so the popup ends at the anchor's left edge.
            boolean alignRight = shiftX + paddingInPx + additionalWidth > maxWidth;

            if (alignRight) {
                shiftX = anchorViewX - popup.getWidth();
            }

            // With NO_GRAVITY, x and y are absolute screen coordinates. The view only supplies the
            // window to attach to.
            popup.showAtLocation(view, Gravity.NO_GRAVITY, shiftX, shiftY);
        }
    }
}
