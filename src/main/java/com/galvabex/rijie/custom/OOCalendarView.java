/*
 * Shows one month as a seven-column, Monday-first grid of day cells, with the end of the previous
 * month and the start of the next filling the first and last rows. populateCalendar rebuilds the
 * adapter's list of Bundles, one per cell, holding year, month, day, a formatted date string and
 * flags for current-month and today cells. setData then attaches matching OOData entries to those
 * cells under a data key, and setDate marks one cell as selected by its date string. Because
 * populateCalendar creates fresh Bundles, setData must be called again after each month change for
 * counts to appear.
 */
package com.galvabex.rijie.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.OOData;

import app.dialog.NonScrollGridView;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class OOCalendarView extends NonScrollGridView {
    public CalendarAdapter calendarAdapter;

    public OOCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        calendarAdapter = new CalendarAdapter(context);
        this.setAdapter(calendarAdapter);

        // Seven columns match the seven cells each week row gets in populateCalendar.
        this.setNumColumns(7);

        // 去除滑动到边缘时的越界效果
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // 获取某年某月的天数
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Day 1 first, so today's day-of-month cannot roll a short month over into the next.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Converts the 1-based month to Calendar's 0-based field; year 2024, month 2 yields 29.
        cal.set(Calendar.MONTH, month - 1);

        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // 填充日历数据
    public void populateCalendar(int year, int month){
        // 更新数据
        calendarAdapter.year = year;
        calendarAdapter.month = month;
        // Old Bundles are dropped, including any attached data, so the new cells start without
        // counts.
        calendarAdapter.items.clear();

        // 获取当前日期
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);

        // 获取上个月的信息
        int lastYear = calendarAdapter.year;
        int lastMonth = calendarAdapter.month;
        // January wraps back to December of the previous year; the same is done forward for
        // December below.
        if(lastMonth == 1){
            lastYear --;
            lastMonth = 12;
        }else{
            lastMonth --;
        }
        int lastMonthDays = getDaysInMonth(lastYear, lastMonth);

        // 获取当前月的信息
        int thisYear = calendarAdapter.year;
        int thisMonth = calendarAdapter.month;
        int thisMonthDays =  getDaysInMonth(thisYear, thisMonth);

        // 获取下个月的信息
        int nextYear = calendarAdapter.year;
        int nextMonth = calendarAdapter.month;
        if(nextMonth == 12){
            nextYear ++;
            nextMonth = 1;
        }else{
            nextMonth ++;
        }

        // 获取当前月第一天是星期几，星期天是第一天
        cal.set(thisYear, thisMonth - 1, 1);
        // Maps Calendar's Sunday-first numbering to Monday 1 through Sunday 7: Sunday's 1 becomes
        // 0 and then 7, Friday's 6 becomes 5.
        int thisMonthFirstDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if(thisMonthFirstDay == 0){
            thisMonthFirstDay = 7;
        }

        // 获取当前月第一天之前需要填充的日期（可能为上个月的日期，填充ui用）
        int needFullThisMonthFirstDay = thisMonthFirstDay - 1;
        // A month starting on Monday gives 0 here, turned into 7, so a whole previous-month week
        // leads the grid.
        if(needFullThisMonthFirstDay == 0){
            needFullThisMonthFirstDay = 7;
        }
        // If the first day is a Friday, needFull is 4; with a 29-day previous month fillDays is 25
        // and days 26 to 29 are added.
        int fillDays = lastMonthDays - needFullThisMonthFirstDay;
        for(int day = (fillDays + 1); day <= lastMonthDays; day ++){
            Bundle bundle = new Bundle();
            bundle.putInt("year", lastYear);
            bundle.putInt("month", lastMonth);
            bundle.putInt("day", day);
            bundle.putString("datestr", AppUtils.formatDate(lastYear, lastMonth, day));

            // Today can fall in a padding cell too, so each of the loops checks it.
            if(lastYear == yearNow && lastMonth == monthNow && day == dayNow){ // 如果是今天
                bundle.putBoolean("today", true);
            }

            calendarAdapter.items.add(bundle);
        }

        // 填充当前月
        for(int day = 1; day <= thisMonthDays; day ++){
            Bundle bundle = new Bundle();
            bundle.putInt("year", calendarAdapter.year);
            bundle.putInt("month", calendarAdapter.month);
            bundle.putInt("day", day);
            // The this flag marks cells of the displayed month, which the adapter colours as past
            // or future.
            bundle.putBoolean("this", true);
            bundle.putString("datestr", AppUtils.formatDate(calendarAdapter.year, calendarAdapter.month, day));

            if(calendarAdapter.year == yearNow && calendarAdapter.month == monthNow && day == dayNow){ // 如果是今天
                bundle.putBoolean("today", true);
            }

            calendarAdapter.items.add(bundle);
        }

        // 获取当前月最后一天是星期几，星期天是第一天
        cal.set(thisYear, thisMonth - 1, thisMonthDays);
        // Not remapped like the first day: Sunday stays 0, so a month ending on Sunday gets 7
        // trailing days, and one ending on Saturday (6) gets 1.
        int thisMonthLastDay = cal.get(Calendar.DAY_OF_WEEK) - 1;

        // 获取当前月最后一天之后需要填充的日期（可能为下个月的日期，填充ui用）
        for(int day = 1; day <= (7 - thisMonthLastDay); day ++){
            Bundle bundle = new Bundle();
            bundle.putInt("year", nextYear);
            bundle.putInt("month", nextMonth);
            bundle.putInt("day", day);
            bundle.putString("datestr", AppUtils.formatDate(nextYear, nextMonth, day));

            if(nextYear == yearNow && nextMonth == monthNow && day == dayNow){ // 如果是今天
                bundle.putBoolean("today", true);
            }

            calendarAdapter.items.add(bundle);
        }

        // 不够的话填充满一周的数据
        if(calendarAdapter.items.size() < 42) {
            // Continues the next month right after the trailing days: ending on Saturday, day 1
            // came above and days 2 to 8 are added here. Leading, month and trailing cells always
            // total 35 or 42, so every grid ends with 42 cells in six rows.
            for (int day = 8 - thisMonthLastDay; day < 15 - thisMonthLastDay; day++) {
                Bundle bundle = new Bundle();
                bundle.putInt("year", nextYear);
                bundle.putInt("month", nextMonth);
                bundle.putInt("day", day);
                bundle.putString("datestr", AppUtils.formatDate(nextYear, nextMonth, day));

                if(nextYear == yearNow && nextMonth == monthNow && day == dayNow){ // 如果是今天
                    bundle.putBoolean("today", true);
                }

                calendarAdapter.items.add(bundle);
            }
        }

        // Refreshes the grid from the rebuilt list; a selection set through setDate is kept
        // because it lives in the adapter.
        calendarAdapter.notifyDataSetChanged();
    }

    public ArrayList<Bundle> getCalendarList(){
        return calendarAdapter.items;
    }

    public Bundle getTodayData(){
        ArrayList<Bundle> items = getCalendarList();
        if(items == null || items.size() == 0){
            return  null;
        }

        // Ends up as the first cell flagged as today, or null when the shown grid does not contain
        // today's date.
        Bundle todayData = null;
        for(Bundle bundle : items){
            if(bundle == null){
                continue;
            }

            if(bundle.containsKey("today")){ // 如果是今天
                todayData = bundle;
                break;
            }
        }

        return todayData;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setData(List<OOData> data){
        // 更新数据
        calendarAdapter.data.clear();
        // The entries are copied into the adapter's own list, so later adds or removes on the
        // caller's list are not seen.
        calendarAdapter.data.addAll(data);

        // 更新数据后需要重新对照日历布局中确定数据，先去除之前的数据
        Calendar calendar = Calendar.getInstance();
        int year;
        int month;
        int day;
        try {
            for (int i = 0; i < calendarAdapter.items.size(); i ++) {
                Bundle item = calendarAdapter.items.get(i);

                // Clearing first means a cell whose date no longer appears in the data loses its
                // old entry.
                item.remove("data"); // 先去除之前的数据

                for (int k = 0; k < calendarAdapter.data.size(); k ++) {
                    OOData datum = calendarAdapter.data.get(k);

                    // A date that fails to parse throws here; the catch then skips the remaining
                    // cells and the notifyDataSetChanged call.
                    calendar.setTime(Objects.requireNonNull(AppUtils.parseDate(datum.getDate())));
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1; // 从零开始
                    day = calendar.get(Calendar.DAY_OF_MONTH);

                    if (year == item.getInt("year") && month == item.getInt("month") && day == item.getInt("day")) { // 如果匹配到数据
                        // When several entries share a date the last one in the list wins, since
                        // each match replaces the previous value.
                        item.putSerializable("data", datum);

                        calendarAdapter.items.set(i, item);
                    }
                }
            }

            calendarAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setDate(String selectedDate){
        // Matched with TextUtils.equals against each cell's datestr, so it must use the same
        // format that AppUtils.formatDate produces.
        calendarAdapter.selectedDate = selectedDate;
        // Only redraws; the cell list is not rebuilt.
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the grid's cell Bundles and the raw OOData list; getView reads only the cells, one per
     * position.
     */
    public static class CalendarAdapter extends BaseAdapter {
        public Context context;
        public int year; // 当前日历展示年
        public int month; // 当前日历展示月
        public ArrayList<Bundle> items;
        public List<OOData> data;
        public String selectedDate; // 当前选择日期

        public CalendarAdapter(Context context) {
            this.context = context;

            items = new ArrayList<>();
            data = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled cell view keeps its holder in the tag, so lookups happen once per view.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oo_calendar, parent, false);

                holder.itemLayout = convertView.findViewById(R.id.item_calendar);
                holder.dateText = convertView.findViewById(R.id.date);
                holder.num1Text = convertView.findViewById(R.id.num1);
                holder.num2Text = convertView.findViewById(R.id.num2);
                holder.num3Text = convertView.findViewById(R.id.num3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 更新数据
            Bundle item = items.get(position);

            // The selected background overrides the column border choice; position 6 of each row
            // is the last, Sunday column, which gets the other drawable.
            if(item.containsKey("datestr") && TextUtils.equals(selectedDate, item.getString("datestr"))){ // 选中的日期
                holder.itemLayout.setBackgroundResource(R.color.gray_e8);
            }else{ // 没有选择，如果是末尾列
                // 每行最后一列使用不同的背景
                if(position % 7 == 6){
                    holder.itemLayout.setBackgroundResource(R.drawable.layer_bottom);
                }else{
                    holder.itemLayout.setBackgroundResource(R.drawable.layer_bottom_right);
                }
            }

            String dateStr = String.valueOf(item.getInt("day"));
            holder.dateText.setText(dateStr);

            // Today's cell is dark; other current-month days turn light once they lie after the
            // current moment, and padding days from adjacent months are always light.
            if(item.containsKey("today")){ // 如果是今天
                holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
            }else{ // 如果不是今天
                if(item.containsKey("this")){ // 如果是当月的日期
                    // 将日期字符串转换为日期对象
                    String dateString = item.getString("datestr");
                    Date nowDate = new Date();
                    // A null parse result falls back to the dark colour.
                    Date compareDate = AppUtils.parseDate(dateString);

                    // 比较时间是否在当前时间之后
                    if(compareDate != null && compareDate.getTime() > nowDate.getTime()){ // 如果在之后，显示浅一点的颜色
                        holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.gray_999));
                    }else{
                        holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
                    }
                }else{ // 如果不是当月的日期
                    holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.gray_999));
                }
            }

            // 先设置不展示
            holder.num1Text.setVisibility(View.GONE);
            // Every count row is reset because a recycled cell view may still show the counts of
            // the cell it held before.
            holder.num2Text.setVisibility(View.GONE);
            holder.num3Text.setVisibility(View.GONE);

            // 先将text置空
            holder.num1Text.setText("");
            holder.num2Text.setText("");
            holder.num3Text.setText("");

            if(item.containsKey("data")){ // 如果有数据，就需要展示数据
                OOData data = (OOData) item.getSerializable("data");
                if(data != null ){
                    // 早班
                    if(data.getNum1() > 0){
                        // Each shift line appears only for a count above 0, e.g. a num1 of 3 shows
                        // 早班3人.
                        String text = new StringBuilder("早班").append(data.getNum1()).append("人").toString();

                        holder.num1Text.setText(text);
                        holder.num1Text.setVisibility(View.VISIBLE);
                    }

                    // 中班
                    if(data.getNum2() > 0){
                        String text = new StringBuilder("中班").append(data.getNum2()).append("人").toString();

                        holder.num2Text.setText(text);
                        holder.num2Text.setVisibility(View.VISIBLE);
                    }

                    // 晚班
                    if(data.getNum3() > 0){
                        String text = new StringBuilder("晚班").append(data.getNum3()).append("人").toString();

                        holder.num3Text.setText(text);
                        holder.num3Text.setVisibility(View.VISIBLE);
                    }
                }
            }

            return convertView;
        }

        public static class ViewHolder {
            public LinearLayout itemLayout;
            public TextView dateText;
            public TextView num1Text;
            public TextView num2Text;
            public TextView num3Text;
        }
    }
}
