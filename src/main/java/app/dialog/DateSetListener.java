/*
 * Writes the date chosen in a DatePickerDialog into the order dialog's date view.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.AppUtils;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final OrderEditDialog dialog;

    public DateSetListener(OrderEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months start at 0, so a March pick arrives as 2 and is passed on as 3.
        String date = AppUtils.formatDate(year, month + 1, day);
        dialog.dateView.setText(date);
    }
}
