/*
 * Advances the detail activity's calendar by one month. It rebuilds the grid and the title,
 * decides whether the next-month control stays usable, and then reloads the calendar data.
 */
package app.oo.ui;

import androidx.core.content.ContextCompat;
import android.view.View;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OODetailActivity;

import app.helper.JsonUtils;
import app.util.AppUtils;

public class NextMonthClickListener implements View.OnClickListener {
    private final OODetailActivity activity;

    public NextMonthClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Months run from 1 to 12 here. Month 12 wraps to month 1 and the year goes up by one; any
        // other month just adds one.
        if (this.activity.currentMonth == 12) {
            this.activity.currentMonth = 1;
            this.activity.currentYear++;
        } else {
            this.activity.currentMonth++;
        }
        // The grid and the title both use the already-updated year and month, and loadCalendar
        // runs last, after the controls are set.
        this.activity.calendarView.populateCalendar(this.activity.currentYear, this.activity.currentMonth);
        String monthTitle = JsonUtils.builder(AppUtils.formatMonth(this.activity.currentYear, this.activity.currentMonth))
                .append(this.activity.getString(R.string.calendar)).toString();
        this.activity.calendarTitleView.setText(monthTitle);
        // While the shown month is still in the past, the next-month control stays enabled in
        // blue. Otherwise it turns gray and is disabled, so this listener cannot be triggered
        // again from it.
        if (this.activity.isPastMonth()) {
            this.activity.nextMonthView.setTextColor(ContextCompat.getColor(this.activity, R.color.blue));
            this.activity.nextMonthView.setEnabled(true);
        } else {
            this.activity.nextMonthView.setTextColor(ContextCompat.getColor(this.activity, R.color.gray_999));
            this.activity.nextMonthView.setEnabled(false);
        }
        this.activity.loadCalendar();
    }
}
