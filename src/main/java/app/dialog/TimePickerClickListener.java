/*
 * Opens a 24-hour time picker preset to the HH:mm text in the form's timeView, or to the current
 * time when that text is empty or cannot be parsed. The picked time goes to a TimeSetListener
 * bound to the same form.
 */
package app.dialog;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerClickListener implements View.OnClickListener {
    public final OrderEditDialog form;

    public TimePickerClickListener(OrderEditDialog dialog) {
        form = dialog;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute are read after parsing, so the date the parse sets does not
        // matter; "08:30" opens at 8 and 30.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

        int hour, minute;
        String time = form.timeView.getText().toString();
        if (TextUtils.isEmpty(time)) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

        } else {
            try {
                calendar.setTime(format.parse(time));
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            } catch (Exception e) {
                e.printStackTrace();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }
        }

        TimePickerDialog dialog = new TimePickerDialog(
                form.getContext(),
                new TimeSetListener(form),
                hour, minute, true);
        dialog.show();
    }
}
