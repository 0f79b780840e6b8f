/*
 * Opens a date picker preset to the date in the form's dateView, or to today when that text is
 * empty or cannot be parsed, and forbids dates later than now. The chosen date goes to a
 * DateSetListener bound to the same form.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerClickListener implements View.OnClickListener {
    public final OrderEditDialog form;

    public DatePickerClickListener(OrderEditDialog dialog) {
        form = dialog;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // The text must be in yyyy-MM-dd form. The month read back from Calendar is zero-based,
        // which is what DatePickerDialog expects.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        int year, month, day;
        String date = form.dateView.getText().toString();
        if (TextUtils.isEmpty(date)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

        } else {
            try {
                calendar.setTime(format.parse(date));
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                e.printStackTrace();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(
                form.getContext(), new DateSetListener(form), year, month, day);

        // The maximum is the moment of the click, so future dates cannot be picked.
        Calendar maxDate = Calendar.getInstance();
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        dialog.show();
    }
}
