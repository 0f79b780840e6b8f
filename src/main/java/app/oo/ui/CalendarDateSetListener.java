package app.oo.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择日期回调函数
 *
 * 选择日期后，保存日期并更新界面显示
 */
public class CalendarDateSetListener implements DatePickerDialog.OnDateSetListener {

    /** 外部类，即存放此监听器的类 */
    public final WorkerFragment fragment;

    /**
     * 构造函数
     *
     * @param enclosing 外部类
     */
    public CalendarDateSetListener(WorkerFragment enclosing) {
        // 局部变量赋值
        this.fragment = enclosing;
    }

    /**
     * 接口回调函数
     *
     * @param view 选中的控件
     * @param year 年
     * @param month 月
     * @param day 日
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // 更新时间为用户选择的时间
        Calendar curr = Calendar.getInstance();
        // Only year, month and day are replaced, so the current time of day is kept.
        curr.set(Calendar.YEAR, year);
        // The 0-based month from DatePicker matches Calendar.MONTH, so no +1 is needed here.
        curr.set(Calendar.MONTH, month);
        curr.set(Calendar.DAY_OF_MONTH, day);
        fragment.date = curr.getTime();

        // 更新界面显示
        fragment.updateDateHeader();
        // The header is updated first, then the search is reset for the new date.
        fragment.resetSearch();

    }
}
