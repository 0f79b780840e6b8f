/*
 * Writes the date picked in the dialog into the re-add screen's date field, formatted by AppUtils.
 */
package app.oo.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.AppUtils;

import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;

public class DateSetListener implements DatePickerDialog.OnDateSetListener{
    final OOOrderReaddActivity activity;

    public DateSetListener(OOOrderReaddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, so March arrives as 2 and is passed on as 3.
        String value = AppUtils.formatDate(year, month + 1, dayOfMonth);
        activity.dateView.setText(value);
    }

    
}
