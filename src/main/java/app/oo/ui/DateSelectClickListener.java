package app.oo.ui;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Opens a date picker on the statistics day; DatePickedListener applies the pick.
 */
public class DateSelectClickListener implements View.OnClickListener {
    public final ScheduleFragment fragment;

    public DateSelectClickListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fragment.currentDate);
        DatePickerDialog dialog = new DatePickerDialog(fragment.getActivity(), new DatePickedListener(fragment),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Latest day is tomorrow, as far as the next-day button goes.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }
}
