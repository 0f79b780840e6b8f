/*
 * Date-picker callback for OOStatActivity that stores the picked day as the activity's date
 * string, shows it with the oo_stat text in the title, then reloads the statistics.
 */
package app.oo.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OOStatActivity;

import app.util.AppUtils;

public class StatDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final OOStatActivity activity;

    public StatDateSetListener(OOStatActivity enclosing) {
        this.activity = enclosing;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months start at 0, so the 1 is added: picking March passes month 2 and
        // formats as month 3.
        activity.date = AppUtils.formatDate(year, month + 1, day);

        // 标题栏日期显示
        String title = activity.date + activity.getString(R.string.oo_stat);
        activity.titleView.setText(title);
        activity.loadStats();
    }

}
