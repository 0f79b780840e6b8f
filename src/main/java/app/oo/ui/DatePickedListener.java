/*
 * Turns the date picked in the dialog into the schedule fragment's current date, then refreshes
 * the shown date and reloads data for that day.
 */
package app.oo.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    private final ScheduleFragment fragment;

    public DatePickedListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The Calendar starts at the current moment, so only year, month and day are replaced and
        // the time of day stays as it is now. month is zero-based in both DatePicker and Calendar,
        // so it passes through unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        this.fragment.currentDate = calendar.getTime();
        this.fragment.refreshDateView();
        this.fragment.loadData();
    }
}
