/*
 * Steps the detail activity's calendar back one month. It rebuilds the grid and title, decides
 * whether the next-month control is usable, and then reloads the calendar data.
 */
package app.oo.ui;

import androidx.core.content.ContextCompat;
import android.view.View;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OODetailActivity;

import app.helper.JsonUtils;
import app.util.AppUtils;

public class PreviousMonthClickListener implements View.OnClickListener {
    private final OODetailActivity activity;

    public PreviousMonthClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Months run from 1 to 12. Month 1 wraps to month 12 and the year drops by one; any other
        // month just subtracts one.
        if (this.activity.currentMonth == 1) {
            this.activity.currentMonth = 12;
            this.activity.currentYear--;
        } else {
            this.activity.currentMonth--;
        }
        // The grid and title use the already-updated year and month, and loadCalendar runs last.
        this.activity.calendarView.populateCalendar(this.activity.currentYear, this.activity.currentMonth);
        String monthTitle = JsonUtils.builder(AppUtils.formatMonth(this.activity.currentYear, this.activity.currentMonth))
                .append(this.activity.getString(R.string.calendar)).toString();
        this.activity.calendarTitleView.setText(monthTitle);
        // After stepping back, a past month leaves the next-month control enabled in the main
        // color. Otherwise it is grayed and disabled.
        if (this.activity.isPastMonth()) {
            this.activity.nextMonthView.setTextColor(ContextCompat.getColor(this.activity, R.color.main));
            this.activity.nextMonthView.setEnabled(true);
        } else {
            this.activity.nextMonthView.setTextColor(ContextCompat.getColor(this.activity, R.color.gray_999));
            this.activity.nextMonthView.setEnabled(false);
        }
        this.activity.loadCalendar();
    }
}
