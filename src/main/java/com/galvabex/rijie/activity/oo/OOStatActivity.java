/*
 * Shows order statistics for one date: a summary text plus one clickable row per company. onCreate
 * takes the date from the intent or uses today, puts it in the title and calls loadStats, which
 * pull-to-refresh also triggers. The reply comes back as message 1 on StatHandler, which fills
 * dataView and rebuilds the company rows. The loading flag, set by loadStats and cleared by the
 * handler, keeps refreshes from overlapping. Tapping the date opens a picker through
 * StatDateSetListener, and tapping a row opens OOOrderListActivity for that company and date.
 */
package com.galvabex.rijie.activity.oo;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;

import app.core.base.activity.BaseActivity;
import app.oo.ui.StatDateSetListener;
import app.core.NetworkClient;
import app.util.AppUtils;
import app.helper.JsonUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OOStatActivity extends BaseActivity {

    public StatHandler handler;

    public TextView titleView;
    public TextView dataView;
    /**
     * The date string used for the title, for the request's date parameter and for each row's
     * intent; showDatePicker parses it as yyyy-MM-dd.
     */
    public String date;

    public MySwipeRefreshLayout swipeRefresh;
    public LinearLayout companyLayout;

    /**
     * True from loadStats until the handler receives the reply; a pull-to-refresh while it is true
     * is ignored.
     */
    public boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oo_data);

        handler = new StatHandler(getMainLooper(), this);

        date = getIntent().getStringExtra("date");

        String baseTitle;
        // Without the extra, today's date is formatted by AppUtils.formatDate with a 1-based
        // month.
        if (getIntent().hasExtra("date")) {
            this.date = getIntent().getStringExtra("date");
        } else {
            Calendar calendar = Calendar.getInstance();
            this.date = AppUtils.formatDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        baseTitle = this.date + getString(R.string.oo_stat);

        titleView = findViewById(R.id.title);
        titleView.setText(baseTitle);

        swipeRefresh = findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loading) {
                    return;
                }
                loadStats();
            }
        });
        dataView = findViewById(R.id.data);

        companyLayout = findViewById(R.id.layout_company);

        TextView dateView = findViewById(R.id.date);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(OOStatActivity.this);
            }
        });

        loadStats();
    }

    /**
     * 弹出日期选择框，最晚可选明天
     */
    public static void showDatePicker(OOStatActivity activity) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        int year;
        int month;
        int day;
        // The picker opens on the current date value; if that value cannot be parsed as
        // yyyy-MM-dd, the picker falls back to today. Calendar months are 0-based, which is what
        // DatePickerDialog expects.
        if (TextUtils.isEmpty(activity.date)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            try {
                calendar.setTime(format.parse(activity.date));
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
        DatePickerDialog dialog = new DatePickerDialog(activity, new StatDateSetListener(activity), year, month, day);
        // The calendar is reset first because it may still hold the parsed date. The upper bound
        // is then this moment plus one day, so tomorrow is the latest date that can be picked.
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        try {
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * 获取数据统计
     */
    public final void loadStats() {
        loading = true;
        String urlPostfix = "";
        // With no date, the request carries no query string.
        if (!TextUtils.isEmpty(this.date)) {
            urlPostfix = JsonUtils.builder("date=").append(this.date).toString();
        }
        NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/oo/order_data.php", urlPostfix), 1, handler);
    }

    /**
     * 展示各工厂招聘数据统计
     *
     * @param companyStatList 各工厂数据列表
     */
    @SuppressLint("InflateParams")
    public final void showCompanyStats(JSONArray companyStatList) {
        // Rows are rebuilt from scratch on each reply, so a refresh never duplicates them.
        companyLayout.removeAllViews();

        for (int i = 0; i < companyStatList.length(); i++) {
            JSONObject companyStat = companyStatList.optJSONObject(i);

            View itemView = LayoutInflater.from(this).inflate(R.layout.item_oo_company_data, null);
            TextView companyView = itemView.findViewById(R.id.company);
            TextView typeView = itemView.findViewById(R.id.type);
            TextView statView = itemView.findViewById(R.id.num);

            final String ooid = companyStat.optString("ooid");
            // Entries without an ooid produce no row, and their inflated view is discarded.
            if (!TextUtils.isEmpty(ooid)) {
                final String company = companyStat.optString("company");
                final int type = companyStat.optInt("type");
                final String typeStr = companyStat.optString("typestr");

                companyView.setText(company);
                typeView.setText(typeStr);
                statView.setText(companyStat.optString("num"));

                // The values are captured per row, so each click opens the list for its own
                // company; the date is read from the activity at the moment of the click.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(OOStatActivity.this, OOOrderListActivity.class);
                        intent.putExtra("ooid", ooid);
                        intent.putExtra("company", company);
                        intent.putExtra("date", OOStatActivity.this.date);
                        intent.putExtra("type", type);
                        intent.putExtra("typestr", typeStr);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                companyLayout.addView(itemView);
            }
        }
    }

    public static class StatHandler extends Handler {

        public final WeakReference<OOStatActivity> activityRef;

        public StatHandler(Looper mainLooper, OOStatActivity activity) {
            super(mainLooper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    OOStatActivity activity = activityRef.get();
                    String responseJson = (String) msg.obj;

                    // The flag and the spinner are reset before any check, so a failed or rejected
                    // reply still allows the next refresh.
                    activity.loading = false;
                    activity.swipeRefresh.setRefreshing(false);

                    if (TextUtils.equals(responseJson, "error")) {
                        return;
                    }

                    try {
                        JSONObject response = new JSONObject(responseJson);
                        // Only a ret of 1 counts as success; any other value leaves the previous
                        // data on screen.
                        if (response.optInt("ret") != 1) {
                            return;
                        }

                        String stat = response.optString("stat");
                        activity.dataView.setText(stat);

                        activity.showCompanyStats(response.optJSONArray("companyStatList"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
