/*
 * Shows one day's statistics and a per-company breakdown, with day-by-day navigation. onCreate
 * builds the StatHandler and image loader, sets currentDate to now and registers a local receiver
 * for logo broadcasts. onCreateView inflates the layout once, hands clicks to separate listener
 * classes, then calls refreshDateView and loadData. loadData sends a GET for currentDate, and
 * StatHandler ends the refresh state on the reply; when ret is 1 it fills the summary text and
 * rebuilds the company rows through renderCompanyStats. changeDate and refreshDateView share
 * currentDate: the first shifts it, the second redraws the header and the next-day button.
 */
package app.oo.ui;

import com.android.volley.toolbox.ImageLoader;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.MyApplication;
import com.galvabex.rijie.activity.oo.OOOrderListActivity;
import com.galvabex.rijie.custom.CircleImageView;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.NetworkClient;
import app.core.RequestManager;
import app.oo.BaseFragment;
import app.util.AppUtils;

/**
 * 统计首页
 *
 * 功能介绍：
 * 1. 显示所选日期的统计数据，支持切换到前一天和后一天
 * 2. 显示各公司的统计信息，点击后可进入该OO的订单列表页
 *
 *
 */
public class ScheduleFragment extends BaseFragment {

    /** 根视图 */
    public View rootView;
    /** 日期变量 */
    public Date currentDate;
    /** 公司logo图片显示控件 */
    public CircleImageView logoView;
    /** 公司logo地址 */
    public String logoUrl;
    /** 图片加载器 */
    public ImageLoader imageLoader;
    /** 日期 */
    public TextView dateView;
    /** 星期几 */
    public TextView weekdayView;
    /** 下一天按钮布局 */
    public LinearLayout nextLayout;
    /** 数据刷新容器 */
    public MySwipeRefreshLayout refreshLayout;
    /** 统计消息控件 */
    public TextView dataView;
    /** 企业布局 */
    public LinearLayout companyLayout;
    /** 消息回调 */
    public StatHandler handler;
    /** 正在获取数据 */
    public boolean loading = false;

    /**
     * 公司LOGO广播消息监听器
     * 收到LOGO修改或退出公司的广播后，重载LOGO图片
     */
    public BroadcastReceiver logoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is filtered out first, since a switch on a null String
            // throws NullPointerException.
            if (intent != null && intent.getAction() != null) {

                switch (intent.getAction()) {

                    // Leaving the company changes which logo applies, so the URL is read again
                    // from prefs and loaded through the shared imageLoader.
                    case "COMPANY_QUIT":
                        // 退出当前企业
                        logoUrl = prefs.getLogoUrl();
                        logoView.setImageUrl(logoUrl, imageLoader);
                        break;

                    case "COMPANY_LOGO_EDIT":
                        // 企业LOGO编辑
                        byte[] bitmapData = intent.getByteArrayExtra("bitmap");
                        // logoUrl is refreshed in both branches, so onResume() finds no change and does
                        // not load the logo again.
                        logoUrl = prefs.getLogoUrl();

                        // Bytes in the intent are decoded and shown directly, skipping a download;
                        // without them the URL is loaded again and requestLayout asks for a new
                        // layout pass.
                        if (bitmapData != null) {

                            // 通过返回的图片信息，显示本地图片
                            Bitmap logoBitmap = AppUtils.bytesToBitmap(bitmapData);
                            logoView.setLocalImageBitmap(logoBitmap);

                        } else {

                            // 未返回图片信息，通过图片地址，重载线上图片
                            logoView.setImageUrl(logoUrl, imageLoader);
                            logoView.requestLayout();
                        }

                        break;

                    default:
                        break;
                }
            }

        }

    };

    /**
     * 按天数前后切换日期
     *
     * @param fragment 统计页
     * @param days 切换的天数
     */
    public static void changeDate(ScheduleFragment fragment, int days) {
        // Calendar.add carries across months and years: changeDate(f, 1) on 31 January gives 1
        // February, and -1 on 1 March gives the last day of February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fragment.currentDate);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        fragment.currentDate = calendar.getTime();
        // Only the date header is redrawn here; this method does not call loadData.
        fragment.refreshDateView();
    }

    /**
     * 创建页面，初始化数据
     *
     * @param savedInstanceState 上下文信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler runs on the application's main looper, so handleMessage may touch views, and
        // it keeps the fragment only through a weak reference.
        handler = new StatHandler(MyApplication.appContext.getMainLooper(), this);

        // 初始化图片加载器
        imageLoader = RequestManager.getInstance().imageLoader;

        // 初始化日期变量
        currentDate = new Date();

        // 绑定广播消息监听器，监听公司LOGO修改和退出公司
        IntentFilter filter = new IntentFilter();
        // These two actions are the ones logoReceiver's switch handles; other actions would not be
        // delivered.
        filter.addAction("COMPANY_LOGO_EDIT");
        filter.addAction("COMPANY_QUIT");
        // The receiver is registered on the application context, so it stays registered until onDestroy()
        // unregisters it.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(logoReceiver, filter);
    }

    /**
     * 创建视图，初始化控件数据
     *
     * @param inflater 视图管理控件
     * @param container 包裹器
     * @param savedInstanceState 上下文信息
     * @return 根视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is reused when the view is created again. Inflation, listeners and the first
        // load run only once. onDestroyView() detaches the view from its old parent so it can be returned
        // again.
        if (rootView == null) {

            // 加载根视图
            rootView = inflater.inflate(R.layout.fragment_stat_index, container, false);

            // 显示公司logo图片
            logoView = (CircleImageView) rootView.findViewById(R.id.logo);
            // The default and error images are the same, so a missing URL and a failed download
            // both show default_logo.
            logoView.setDefaultImageResId(R.drawable.default_logo);
            logoView.setErrorImageResId(R.drawable.default_logo);
            // logoUrl is remembered so onResume can compare it with prefs and reload only on
            // change.
            logoUrl = prefs.getLogoUrl();
            logoView.setImageUrl(logoUrl, imageLoader);
            // The logo, date, arrows, search and pull-to-refresh each get their own listener class
            // built with this fragment.
            logoView.setOnClickListener(new CompanyInfoClickListener(this));


            // 日期显示
            dateView = (TextView) rootView.findViewById(R.id.date);
            weekdayView = (TextView) rootView.findViewById(R.id.weekday);
            LinearLayout dateLayout = (LinearLayout) rootView.findViewById(R.id.layout_date);
            dateLayout.setOnClickListener(new DateSelectClickListener(this));
            LinearLayout prevView = (LinearLayout) rootView.findViewById(R.id.layout_prev);
            // nextLayout is kept as a field because refreshDateView enables and disables it.
            nextLayout = (LinearLayout) rootView.findViewById(R.id.layout_next);
            prevView.setOnClickListener(new NavigateBackClickListener(this));
            nextLayout.setOnClickListener(new NavigateForwardClickListener(this));

            // 统计查询
            IconTextView searchView = (IconTextView) rootView.findViewById(R.id.search);
            searchView.setOnClickListener(new WorkerSearchClickListener(this));

            // 数据加载
            refreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
            refreshLayout.setOnRefreshListener(new ScheduleRefreshListener(this));

            // 数据显示
            dataView = (TextView) rootView.findViewById(R.id.data);
            companyLayout = (LinearLayout) rootView.findViewById(R.id.layout_company);

            // 初始化数据
            refreshDateView();
            // This first load runs after every view above is found, because the reply handler
            // writes into dataView and companyLayout and stops refreshLayout.
            loadData();

        }
        return rootView;
    }

    /**
     * 注销广播消息监听器
     */
    @Override
    public void onDestroy() {

        // The receiver registered in onCreate is removed here, so later logo broadcasts stop
        // reaching this fragment.
        super.onDestroy();

        // 取消LOGO广播监听器绑定
        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(logoReceiver);

    }

    /**
     * 从父布局移除根视图
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Returning rootView from onCreateView again would fail if it still had its old parent,
        // because Android rejects adding a view that already has a parent.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    /**
     * 恢复显示事件
     */
    @Override
    public void onResume() {

        // LOGO地址变化时重载公司LOGO
        super.onResume();
        // TextUtils.equals treats two nulls as equal, so a null URL doesn't reload the logo on
        // each resume; the date header below is redrawn every time so its today, tomorrow or
        // yesterday suffix follows the clock.
        if (!TextUtils.equals(prefs.getLogoUrl(), logoUrl)) {
            logoUrl = prefs.getLogoUrl();
            logoView.setImageUrl(logoUrl, imageLoader);
        }

        // 重载日期显示
        refreshDateView();

    }

    /**
     * 获取统计数据
     */
    public final void loadData() {

        // 标记正在获取数据
        loading = true;

        // 请求查询接口
        String params = "date=" + AppUtils.formatDate(currentDate);
        // StatHandler only acts on messages whose what is 1, the same number passed here; the date
        // parameter comes from currentDate.
        NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/oo/order_data.php", params), 1, handler);

    }

    /**
     * 渲染统计信息
     *
     * @param array 公司统计列表
     */
    @SuppressLint("InflateParams")
    public final void renderCompanyStats(JSONArray array) {

        // 清空公司列表
        companyLayout.removeAllViews();
        // Old rows were removed above, so a reload replaces the list instead of appending to it.
        for (int i = 0; i < array.length(); i++) {

            // 解析OO信息
            JSONObject json = array.optJSONObject(i);

            // 新建项控件
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with a null parent drops the root's layout_ attributes, which is why
            // InflateParams lint is suppressed.
            View itemView = inflater.inflate(R.layout.item_oo_company_data, null);
            TextView company = (TextView) itemView.findViewById(R.id.company);
            TextView type = (TextView) itemView.findViewById(R.id.type);
            TextView num = (TextView) itemView.findViewById(R.id.num);

            // 获取OO ID
            final String ooId = json.optString("ooid");
            // An entry without ooid is skipped after its view is inflated; that view is never
            // added.
            if (TextUtils.isEmpty(ooId)) {
                continue;
            }

            // OO名称
            final String orderCompany = json.optString("company");
            // optInt yields 0 when type is missing or not a number.
            final int orderType = json.optInt("type");
            final String orderTypeStr = json.optString("typestr");


            // 显示公司统计信息
            company.setText(orderCompany);
            type.setText(orderTypeStr);
            num.setText(json.optString("num"));

            // 注册点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入OO订单列表页
                    Intent intent = new Intent(ScheduleFragment.this.getActivity(), OOOrderListActivity.class);
                    // currentDate is read when the row is clicked, not when it was built, so the
                    // date extra is the page's date at click time.
                    intent.putExtra("ooid", ooId);
                    intent.putExtra("company", orderCompany);
                    intent.putExtra("date", AppUtils.formatDate(currentDate));
                    intent.putExtra("type", orderType);
                    intent.putExtra("typestr", orderTypeStr);
                    ScheduleFragment.this.startActivity(intent);
                }
            });

            // 将本条项控件注册到父级布局
            companyLayout.addView(itemView);
        }

    }

    /**
     * 切换日期后更新显示信息
     */
    public final void refreshDateView() {

        // 获取当前日期
        dateView.setText(new SimpleDateFormat("MM月dd日", Locale.CHINA).format(currentDate));

        // 获取星期
        String weekday = new SimpleDateFormat("E", Locale.CHINA).format(currentDate);

        // 相差天数
        Date today = new Date();
        // diffDay picks the suffix: 0 adds today, 1 tomorrow, -1 yesterday, and any other value
        // adds none.
        int diffDay = AppUtils.daysBetween(currentDate, today);
        if (diffDay == 0) {
            // 当天，显示今天
            weekday = weekday + "(" + getString(R.string.today) + ")";
        } else if (diffDay == 1) {
            // 显示明天
            weekday = weekday + "(" + getString(R.string.tomorrow) + ")";
        } else if (diffDay == -1) {
            // 显示昨天
            weekday = weekday + "(" + getString(R.string.yesterday) + ")";
        }
        weekdayView.setText(weekday);

        // 根据日期控制下一天按钮是否可用
        IconTextView nextIcon = (IconTextView) nextLayout.getChildAt(0);
        TextView nextText = (TextView) nextLayout.getChildAt(1);
        if (diffDay > 0) {

            // 下一天按钮不可用
            nextIcon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            nextText.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
            // When diffDay is positive, the case that labels a date tomorrow, the arrow is greyed
            // and both setEnabled and setClickable are turned off; otherwise both are restored.
            nextLayout.setEnabled(false);
            nextLayout.setClickable(false);

        } else {

            // 下一天按钮可用
            nextIcon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            nextText.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            nextLayout.setEnabled(true);
            nextLayout.setClickable(true);
        }

    }


    /**
     * 统计数据消息处理类
     *
     * 功能介绍：
     * 1. 获取对应统计信息，更新界面上数据显示
     *
     *
     */
    public static class StatHandler extends Handler {

        /** 页面弱引用 */
        public final WeakReference<ScheduleFragment> fragmentRef;

        /**
         * 统计页对应的Handler对象
         *
         * @param looper     线程消息队列
         * @param fragment 统计页
         */
        public StatHandler(Looper looper, ScheduleFragment fragment) {
            super(looper);
            // A weak reference keeps a pending reply from holding a destroyed fragment in memory.
            this.fragmentRef = new WeakReference<ScheduleFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            // 判断页面是否被销毁，如果是则停止处理
            if (fragmentRef.get() == null) {
                // Once the fragment has been collected, the reply is dropped without touching any
                // view.
                return;
            }

            // 判断消息类型
            int what = msg.what;
            if (what == 1) {

                // 避免后面频繁调用，单独调用赋值
                ScheduleFragment scheduleFragment = fragmentRef.get();

                // 返回结果
                String result = (String) msg.obj;

                // 取消刷新状态
                scheduleFragment.loading = false;
                // Loading and the spinner are cleared before the error check, so a failed request
                // also ends the pull-to-refresh animation.
                scheduleFragment.refreshLayout.setRefreshing(false);

                // 判断请求是否出错
                if (TextUtils.equals(result, "error")) {
                    // The literal result "error" ends handling and keeps the previous data on
                    // screen.
                    return;
                }

                // 重载界面显示
                try {

                    // 解析JSON
                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.optInt("ret");
                    // A ret other than 1 also keeps the previous summary and rows.
                    if (ret == 1) {

                        // 获取统计数据
                        String data = jsonObject.optString("stat");
                        scheduleFragment.dataView.setText(data);

                        // 获取各公司统计数据
                        JSONArray companyStatList = jsonObject.optJSONArray("companyStatList");
                        // When companyStatList is absent, optJSONArray returns null and
                        // renderCompanyStats throws NullPointerException; the catch below takes it
                        // after dataView has already been updated.
                        scheduleFragment.renderCompanyStats(companyStatList);
                    }

                } catch (Exception e) {
                    // A bad JSON body is logged and leaves the screen as it was.
                    e.printStackTrace();
                }

            }

        }
    }

}
