/*
 * Shows the time chosen in a TimePickerDialog in the order dialog's time view.
 */
package app.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.helper.JsonUtils;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final OrderEditDialog dialog;

    public TimeSetListener(OrderEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Hours and minutes of 9 or less go through JsonUtils.padLeft with "0", and larger values
        // are used as plain numbers; the two parts are then joined around ":".
        String strHour = hour <= 9 ? JsonUtils.padLeft("0", hour) : String.valueOf(hour);
        String strMinute = minute <= 9 ? JsonUtils.padLeft("0", minute) : String.valueOf(minute);
        String time = JsonUtils.join(strHour, ":", strMinute);

        dialog.timeView.setText(time);
    }
}
