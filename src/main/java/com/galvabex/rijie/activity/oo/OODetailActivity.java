/*
 * Shows one posting's details, its order list and a monthly order calendar, and lets the user add
 * orders from an NFC-read ID card, from OCR of a picked card image, from other screens' broadcasts
 * or by name. Each request goes to NetworkClient together with messageHandler and a code, and
 * MessageHandler, running on the main looper, passes each reply to the matching static result
 * method by that code. The receiver field reacts to local broadcasts: any order change reloads
 * detail and calendar. A successful add itself broadcasts OO_ORDER_ADD, so the same receiver
 * refreshes this screen. Tag intents reach onNewIntent through foreground dispatch, which onResume
 * enables and onPause disables, and are read on a single-thread executor.
 */
package com.galvabex.rijie.activity.oo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.exception.SDKError;
import com.baidu.ocr.sdk.jni.JniInterface;
import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MultipleTextViewGroup;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;
import com.galvabex.rijie.custom.OOCalendarView;
import com.galvabex.rijie.model.IDCardInfo;
import com.galvabex.rijie.model.OO;
import com.galvabex.rijie.model.OODataListRet;
import com.galvabex.rijie.model.Order;
import com.galvabex.rijie.model.OrderListRet;
import com.galvabex.rijie.model.Worker;

import d.b.a.a.f.c_2;
import d.b.a.a.g.j;
import app.util.AppUtils;
import app.core.base.activity.BaseActivity;
import app.oo.ui.AddTypeMenuClick;
import app.oo.ui.ForceOrderConfirm;
import app.oo.ui.DetailNameWatcher;
import app.oo.ui.DetailRefreshListener;
import app.oo.ui.DeleteOoConfirm;
import app.oo.ui.DetailSubmitClick;
import app.oo.ui.DutyPickerItemClickListener;
import app.oo.ui.NextMonthClickListener;
import app.oo.ui.NfcMessageRunnable;
import app.oo.ui.OcrTokenCallback;
import app.oo.ui.OrderDetailDialogListener;
import app.oo.ui.OrderItemClickListener;
import app.oo.ui.OrderToggleClickListener;
import app.oo.ui.PopupMenuClickListener;
import app.oo.ui.PreviousMonthClickListener;
import app.oo.ui.RotateArrowClickListener;
import app.dialog.InputDialog;
import app.dialog.UploadDialog;
import app.core.NetworkClient;
import app.core.RequestManager;
import app.core.ToastUtil;
import nfc.reader.CardInfo;
import nfc.reader.NfcReader;
import app.idcard.parse.CardParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import sdses.id2piclib.wltToBmpInterface;

/**
 * Classes outside this package, such as the app.oo.ui listeners constructed with this activity,
 * can reach only public members, so narrowing a field or method here can break any of them that
 * use it.
 */
public class OODetailActivity extends BaseActivity {
    public MySwipeRefreshLayout swipeRefresh;
    public RelativeLayout ordersLayout;
    public MultipleTextViewGroup namesGroup;
    public TextView emptyView;
    public TextView changeView;
    public TextView orderNumView;

    public LinearLayout calendarLayout;
    public TextView calendarTitleView;
    public TextView arrowView;
    public OOCalendarView calendarView;
    public TextView nextMonthView;

    public EditText nameEditText;
    public LinearLayout nameAddLayout;
    public TextView nameAddButton;

    public PopupWindow menuPopup;
    public PopupWindow popupWindow;

    public LinearLayout otherLayout;
    public IconTextView typeIconView;
    public TextView typeView;
    /**
     * Written by the 1000 message, onPause, onResume and the receiver's NFC_MESSAGE case; when no
     * adapter exists it becomes a grey, unclickable notice instead.
     */
    public TextView nfcStatusView; // nfc状态
    /**
     * Null on devices without NFC; onCreate, onNewIntent, onPause and onResume each check it for
     * null before use.
     */
    public NfcAdapter nfcAdapter;
    /**
     * Built only when nfcAdapter exists, and handed to enableForegroundDispatch in onResume.
     */
    public PendingIntent nfcPendingIntent;
    /**
     * Created on the first NFC intent in onNewIntent with messageHandler as its handler; the
     * receiver's NFC_MESSAGE case calls decodeFrame on it.
     */
    public NfcReader nfcReader;
    /**
     * Starts as "nfc", the only value compared in this class; resetToNfc, which the 1000 message
     * calls, sets it back to that.
     */
    public String inputMode; // 输入模式

    /**
     * Taken from the launching intent, then replaced by the OO in every successful detail reply;
     * fillOoInfo and openOrderList read it.
     */
    public OO oo; // 岗位数据
    /**
     * Replaced wholesale by each detail reply and may then be null, which renderOrders treats like
     * an empty list.
     */
    public List<Order> orders; // 订单数据
    /**
     * Sent as the ooid parameter of the detail, calendar, order and delete requests, and compared
     * against OO_ORDER_READD broadcasts.
     */
    public String ooId;
    /**
     * Passed to the calendar view and to OOOrderListActivity; changed by a successful add that
     * returns a date and by OO_ORDER_READD.
     */
    public String selectedDate; // 日历显示日期

    /**
     * Year and 1-based month of the calendar page; they start at today and feed isPastMonth and
     * the month parameter of loadCalendar.
     */
    public int currentYear; // 当前年
    public int currentMonth; // 当前月
    /**
     * A single worker thread, so NFC reads submitted from onNewIntent run one after another and
     * off the main thread; shut down in onDestroy.
     */
    public ExecutorService executor;
    public PopupWindow filterPopup;

    /**
     * True until renderOrders first shows a non-empty list, and set back to true whenever a reply
     * has no orders.
     */
    public boolean firstLoad; // 第一次加数据
    /**
     * Set true by loadDetail and false as soon as the detail reply arrives, whether or not it
     * parsed.
     */
    public boolean loading; // true=请求中 false=加载完成
    public d.b.a.a.d_2 ocrClient; // OCR
    public UploadDialog progressDialog;
    /**
     * Target for every network reply and for NfcReader messages; replies are told apart by the
     * code in msg.what.
     */
    public MessageHandler messageHandler;

    /**
     * Defaults: an empty order list, first-render mode on, no request running and NFC input mode.
     */
    public OODetailActivity() {
        orders = new ArrayList<>();
        firstLoad = true;
        loading = false;
        inputMode = "nfc";
    }

    /**
     * handler
     */
    public static class MessageHandler extends Handler {
        /**
         * Held weakly so a queued reply does not keep a finished activity in memory; once it has
         * been collected, handleMessage drops the message.
         */
        public final WeakReference<OODetailActivity> activityRef;

        public MessageHandler(Looper looper, OODetailActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            // Codes match those passed to NetworkClient: 1 from loadDetail, 2 from loadCalendar,
            // 11 from addOrder, 12 from addNameOrder and 21 from deleteOo; code 9 from
            // uploadIdCard has no case, so its reply is ignored.
            switch (msg.what) {
                case 1:
                    OODetailActivity.onDetailResult(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    OODetailActivity.onCalendarResult(activityRef.get(), (String) msg.obj);
                    break;
                case 1000:
                    // A status message while another input mode is active switches the screen back
                    // to NFC input before the text is shown.
                    if (!activityRef.get().inputMode.equals("nfc")) {
                        OODetailActivity.resetToNfc(activityRef.get());
                    }
                    String nfc = (String) msg.obj;
                    if (!TextUtils.isEmpty(nfc)) {
                        // Example: "A......,B" becomes "A...... B"; null or empty text skips the
                        // replace and is passed through unchanged.
                        nfc = nfc.replace("......,", "...... ");
                    }
                    activityRef.get().nfcStatusView.setText(nfc);
                    break;
                case 11: // 身份证下单
                case 12: // 姓名下单
                    OODetailActivity.addOrderResult(activityRef.get(), (String) msg.obj);
                    break;
                case 21: // 删除岗位
                    OODetailActivity.deleteResult(activityRef.get(), (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * 新增订单
     *
     * @param idCard  身份证
     */
    public final void addOrder(String idCard, String name, boolean force) {
        // Both guards stay off until addOrderResult turns them back on when the reply arrives, so
        // a second tap cannot post the same order again meanwhile.
        nameAddButton.setClickable(false);
        nameAddButton.setEnabled(false);

        showProgress();
        HashMap<String, String> map = new HashMap<>();
        map.put("idcardno", idCard);
        map.put("name", name);
        map.put("ooid", ooId);

        // Every call in this class passes false, which sends an empty value rather than "1".
        map.put("force", force ? "1" : "");
        // The reply comes back as message 11 and is handled by addOrderResult.
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_add.php", ""), 11, messageHandler, map);
        showProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 201 is the picked ID-card image. Without an OCR token one is fetched first
        // through OcrTokenCallback; otherwise recognition starts at once.
        if (resultCode != RESULT_CANCELED && data != null) {
            Uri uri = data.getData();
            // Only request code 201 with a data URI is handled; a path that cannot be resolved
            // from the URI ends the branch quietly, and any exception is printed rather than
            // thrown.
            if (requestCode == 201 && uri != null) {
                try {
                    String filePath = AppUtils.getPathFromUri(uri, this);
                    if (!TextUtils.isEmpty(filePath)) {
                        d.b.a.a.f.a_2 accessToken;
                        // ocrClient.a is read under the client's monitor, the same one
                        // recognizeImage takes when it checks that field.
                        synchronized (ocrClient) {
                            accessToken = ocrClient.a;
                        }
                        if (accessToken == null) {
                            // The OcrTokenCallback is given the side "front" and the resolved file
                            // path.
                            ocrClient.d(new OcrTokenCallback(this, "front", filePath), this);
                        } else {
                            recognizeImage("front", filePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 所选月份是否早于本月
     *
     * @return boolean true是过去的月份 false是本月或以后的月份
     */
    public final boolean isPastMonth() {
        // Calendar.MONTH is zero-based, hence the +1 to match currentMonth. Example with today in
        // month 3 of year Y: month 12 of Y-1 and month 2 of Y give true, month 3 of Y gives false.
        Calendar cal = Calendar.getInstance();
        int thisYear = cal.get(Calendar.YEAR); // 今年
        int thisMonth = cal.get(Calendar.MONTH) + 1; // 本月

        return (currentYear < thisYear || (currentYear == thisYear && currentMonth < thisMonth));
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oo_detail);

        // Created before any request is sent, so loadDetail and loadCalendar further down have a
        // handler to reply to.
        messageHandler = new MessageHandler(getMainLooper(), this);

        // The intent's date wins; only when it is missing or empty does the calendar select
        // today's date as formatted by AppUtils.formatDate.
        selectedDate = getIntent().getStringExtra("date");

        // 当前月份
        Calendar cal = Calendar.getInstance();
        if (TextUtils.isEmpty(selectedDate)) {
            selectedDate = AppUtils.formatDate(cal.getTime());
        }
        // The page opens on the current month even when the intent supplies a date in another
        // month.
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH) + 1;

        // The client is created and ocrClient.d is called at once with a listener whose b callback
        // passes its result to ocrClient.e; the a callback, which gets an OCRError, does nothing.
        ocrClient = d.b.a.a.d_2.b(this);
        ocrClient.d(new d.b.a.a.e() {
            @Override
            public void b(Object result) {
                d.b.a.a.f.a_2 accessToken = (d.b.a.a.f.a_2) result;
                ocrClient.e(accessToken);
            }

            @Override
            public void a(OCRError error) {
            }
        }, this);

        String company = getIntent().getStringExtra("company");
        TextView titleView = (TextView) findViewById(R.id.title);
        // Without a company extra the title keeps the layout's own text.
        if (!TextUtils.isEmpty(company)) {
            titleView.setText(company);
        }

        // 显示菜单
        IconTextView menu = (IconTextView) findViewById(R.id.menu);
        menu.setOnClickListener(new PopupMenuClickListener(this));

        // 下拉刷新
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new DetailRefreshListener(this));

        ordersLayout = (RelativeLayout) findViewById(R.id.layout_orders);
        namesGroup = findViewById(R.id.names);
        emptyView = (TextView) findViewById(R.id.empty);
        changeView = (TextView) findViewById(R.id.change);
        orderNumView = (TextView) findViewById(R.id.order_num);
        // 名单切换
        changeView.setOnClickListener(new OrderToggleClickListener(this));

        // 日历
        calendarLayout = findViewById(R.id.layout_calendar);
        calendarTitleView = (TextView) findViewById(R.id.calendar_title);
        calendarView = (OOCalendarView) findViewById(R.id.calendar);
        // 设置日历标题
        String calendarTitle = AppUtils.formatMonth(currentYear, currentMonth) + getString(R.string.calendar);
        calendarTitleView.setText(calendarTitle);
        // 日历切换箭头
        arrowView = (TextView) findViewById(R.id.arrow);
        arrowView.setOnClickListener(new RotateArrowClickListener(this));
        // 初始化日历 从当前月份开始
        calendarView.populateCalendar(currentYear, currentMonth);
        // setDate runs after populateCalendar, so the selection is applied to the month grid just
        // built.
        calendarView.setDate(selectedDate);
        // 日期点击
        calendarView.setOnItemClickListener(new DutyPickerItemClickListener(this));

        TextView lastMonthView = (TextView) findViewById(R.id.last_month);
        nextMonthView = (TextView) findViewById(R.id.next_month);

        // 上个月
        lastMonthView.setOnClickListener(new PreviousMonthClickListener(this));
        // 下个月
        nextMonthView.setOnClickListener(new NextMonthClickListener(this));
        nextMonthView.setTextColor(ContextCompat.getColor(this, R.color.gray_999));
        nextMonthView.setEnabled(false);

        nfcStatusView = (TextView) findViewById(R.id.nfc);
        typeView = (TextView) findViewById(R.id.type);
        typeIconView = (IconTextView) findViewById(R.id.icon_type);
        nameAddLayout = findViewById(R.id.layout_name_add);
        nameEditText = (EditText) findViewById(R.id.name);
        nameEditText.addTextChangedListener(new DetailNameWatcher(this));
        nameAddButton = (TextView) findViewById(R.id.name_add);
        nameAddButton.setOnClickListener(new DetailSubmitClick(this));

        // 添加订单类型弹窗
        otherLayout = findViewById(R.id.layout_other);
        otherLayout.setOnClickListener(new AddTypeMenuClick(this));

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // One thread keeps card reads in the order their intents arrived.
        executor = Executors.newFixedThreadPool(1);

        // NFC不可用
        if (nfcAdapter == null) {
            // With no adapter, the status view turns into a disabled-looking notice and loses its
            // click handler.
            nfcStatusView.setText(getString(R.string.nfc_unable));
            nfcStatusView.setOnClickListener(null);
            nfcStatusView.setTextColor(ContextCompat.getColor(this, R.color.white));
            nfcStatusView.setBackgroundResource(R.drawable.button_unable);
        }

        // NFC present but switched off: the user is sent to the system NFC settings and this
        // screen is closed; onResume repeats this check on every return.
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            ToastUtil.showToast(this, getString(R.string.nfc_permission), Toast.LENGTH_SHORT);
            // 跳转到nfc设置界面
            Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
            startActivity(intent);
            this.finish();
        }

        if (nfcAdapter != null) {
            // 要求用户尽可能的在前台处理NFC事件
            Intent nfcIntent = new Intent(this, OODetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // SINGLE_TOP sends tag intents to this running instance through onNewIntent instead of
            // stacking a new copy, and FLAG_MUTABLE lets the system add the tag extras to the
            // intent.
            nfcPendingIntent = PendingIntent.getActivity(this, 0, nfcIntent, PendingIntent.FLAG_MUTABLE);
        }

        // A full OO object from the caller is preferred; otherwise only the ooid extra is known
        // until the detail reply fills oo.
        oo = (OO) getIntent().getSerializableExtra("oo");
        if (oo != null) {
            ooId = oo.getOOid();
        } else {
            ooId = getIntent().getStringExtra("ooid");
        }

        // Detail and calendar requests are sent back to back and handled separately as codes 1 and
        // 2.
        loadDetail();
        // 加载日历数据
        loadCalendar();

        IntentFilter filter = new IntentFilter();
        filter.addAction("NFC_MESSAGE"); // 读取NFC消息
        filter.addAction("OO_EDIT"); // 编辑岗位
        filter.addAction("OO_ORDER_ADD"); // 新增订单
        filter.addAction("OO_ORDER_EDIT"); // 编辑订单
        filter.addAction("OO_ORDER_MOVE"); // 转岗
        filter.addAction("OO_ORDER_CANCEL"); // 取消下单
        filter.addAction("OO_ORDER_DEL"); // 删除订单
        filter.addAction("OO_ORDER_READD"); // 重新下单
        filter.addAction("ORDER_RECENT_CLICK"); // 最近下单点击
        filter.addAction("WORKER_SEARCH_COMPLETE"); // 工人查询完成
        // Registered after every view the receiver touches has been looked up; unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver, stops the NFC executor from taking new work, and closes the
        // menu popup and progress dialog so none outlives the activity.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        executor.shutdown();
        if (menuPopup != null) {
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            menuPopup = null;
        }

        dismissProgress();
    }

    /**
     * 重置成nfc输入模式
     */
    public static void resetToNfc(OODetailActivity activity) {
        // Puts the input area back to NFC mode: NFC label and icon, status visible with the scan
        // prompt, name box cleared and the name entry row hidden.
        activity.inputMode = "nfc";
        activity.typeView.setText(activity.getString(R.string.nfc_add));
        activity.typeIconView.setText(activity.getString(R.string.ico_nfc_card));
        activity.nfcStatusView.setVisibility(View.VISIBLE);
        activity.nfcStatusView.setText(activity.getString(R.string.nfc_scan));
        activity.nameEditText.setText("");
        activity.nameAddLayout.setVisibility(View.GONE);
    }

    /**
     * 加载岗位详情
     */
    public final void loadDetail() {
        // The reply arrives as message 1 for onDetailResult, which clears loading and the
        // pull-to-refresh spinner.
        loading = true;
        String url = AppUtils.buildUrl("/oo/detail.php", "ooid=" + ooId);
        NetworkClient.getInstance().sendGet(url, 1, messageHandler);
    }

    /**
     * 加载订单日历
     */
    public final void loadCalendar() {
        // The month is formatted by AppUtils.formatMonth from currentYear and currentMonth; the
        // reply arrives as message 2 for onCalendarResult.
        String params = "ooid=" + ooId + "&month=" + AppUtils.formatMonth(currentYear, currentMonth);
        String url = AppUtils.buildUrl("/oo/order_calendar.php", params);
        NetworkClient.getInstance().sendGet(url, 2, messageHandler);
    }


    /**
     * 处理岗位详情结果
     */
    private static void onDetailResult(OODetailActivity activity, String result) {
        // The flag and spinner are reset first so they clear even on "error" or a reply that fails
        // to parse.
        activity.loading = false;
        activity.swipeRefresh.setRefreshing(false);

        if (TextUtils.equals(result, "error")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            // Only ret 1 updates the screen; any other ret or a parse error leaves the previous oo
            // and orders on display.
            if (object.optInt("ret") == 1) {
                result = object.toString();
                OrderListRet ret = new Gson().fromJson(result, OrderListRet.class);

                activity.oo = ret.getOOInfo();
                activity.orders = ret.getOrderList();
                // fillOoInfo runs before renderOrders; both read the fields just replaced.
                activity.fillOoInfo();
                activity.renderOrders();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充岗位信息
     */
    public final void fillOoInfo() {
        TextView ooCompany = (TextView) findViewById(R.id.company);
        TextView ooChannel = (TextView) findViewById(R.id.channel);
        TextView ooIntro = (TextView) findViewById(R.id.intro);
        TextView ooPrice = (TextView) findViewById(R.id.price);
        TextView ooDuty = (TextView) findViewById(R.id.duty);
        TextView ooTime = (TextView) findViewById(R.id.time);
        TextView ooGatherTime = (TextView) findViewById(R.id.gathertime);
        TextView ooWorkTime = (TextView) findViewById(R.id.worktime);
        TextView ooStop = (TextView) findViewById(R.id.stop); // 停用
        ImageView recommend = (ImageView) findViewById(R.id.recommend); // 推荐
        ImageView filled = (ImageView) findViewById(R.id.sign); // 签约
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_oo_info);
        ooCompany.setText(oo.getCompany());
        ooChannel.setText(oo.getChannel());
        ooIntro.setText(oo.getIntro());
        ooPrice.setText(oo.getPrice());
        // estaff is preferred and staff used only when it is empty; timestr is appended either
        // way. Example: estaff empty, staff "S", timestr "T" gives "ST".
        String time = oo.getEstaff();
        if (TextUtils.isEmpty(time)) {
            time = oo.getStaff();
        }
        time = time + oo.getTimestr();
        ooTime.setText(time);

        // Each flag below counts as set for any non-zero value.
        if (oo.getRecommend() != 0) {
            recommend.setVisibility(View.VISIBLE);
        } else {
            recommend.setVisibility(View.GONE);
        }

        // A stopped posting also greys the info panel background.
        if (oo.getStop() != 0) {
            ooStop.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(R.color.gray_e8);
        } else {
            ooStop.setVisibility(View.GONE);
            layout.setBackgroundResource(R.color.white);
        }

        if (oo.getFilled() != 0) {
            filled.setVisibility(View.VISIBLE);
        } else {
            filled.setVisibility(View.GONE);
        }

        ooDuty.setText(oo.getTypestr());

        // The text is set whether or not the row is shown; an empty gathertime hides the row but
        // still leaves the label text in it.
        if (!TextUtils.isEmpty(oo.getGathertime())) {
            ooGatherTime.setVisibility(View.VISIBLE);
        } else {
            ooGatherTime.setVisibility(View.GONE);
        }
        ooGatherTime.setText(getString(R.string.gather) + oo.getGathertime());

        if (!TextUtils.isEmpty(oo.getWorktime())) {
            ooWorkTime.setVisibility(View.VISIBLE);
        } else {
            ooWorkTime.setVisibility(View.GONE);
        }
        ooWorkTime.setText(getString(R.string.work) + oo.getWorktime());
    }

    /**
     * 渲染订单数据
     */
    public final void renderOrders() {
        // Both views are cleared up front, so each call rebuilds the grid and the names list from
        // orders alone.
        ordersLayout.removeAllViews();
        namesGroup.removeAllViews();

        if (orders == null || orders.size() == 0) {
            ordersLayout.setVisibility(View.GONE);
            namesGroup.setVisibility(View.GONE);
            changeView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            orderNumView.setText("");
            // The next orders are shown again as on the first render.
            firstLoad = true;
            return;
        }
        changeView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The count is orders.size() followed by the unit4 string.
        String numStr = orders.size() + getString(R.string.unit4);
        orderNumView.setText(numStr);

        // Five-column grid: spacing is 10dp rounded to pixels, and four gaps are taken from the
        // padded width before dividing by five. Example at density 2, measured width 1000, no
        // padding: spacing 20, width (1000-80)/5 = 184, offsetY 60, height 244.
        float density = getResources().getDisplayMetrics().density;
        int layoutWidth = ordersLayout.getMeasuredWidth();
        int totalWidth = layoutWidth - ordersLayout.getPaddingStart() - ordersLayout.getPaddingEnd();

        int spacing = (int) (10.0f * density + 0.5f); // margin
        int width = (totalWidth - spacing * 4) / 5;

        int offsetY = (int) (30 * density + 0.5f);
        int height = width + offsetY;

        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);

            // Position i goes to row i/5, column i%5. With the numbers above, i = 7 lands in row
            // 1, column 2, at left (184+20)*2 = 408 and top (244+20)*1 = 264.
            int row = i / 5;
            int col = i % 5;

            View view = LayoutInflater.from(this).inflate(R.layout.item_icon_name, null);
            view.measure(0, 0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = (width + spacing) * col;
            params.topMargin = (height + spacing) * row;
            view.setLayoutParams(params);

            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.image);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, width);
            imageView.setLayoutParams(imgParams);

            // Default and error images are both user_default, so a missing or failing photo URL
            // shows the same placeholder.
            imageView.setDefaultImageResId(R.drawable.user_default);
            imageView.setErrorImageResId(R.drawable.user_default);
            ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
            imageView.setImageUrl(order.getPhotourl(), imageLoader);

            TextView nameView = (TextView) view.findViewById(R.id.name);
            nameView.setText(order.getName());

            // Name colour: red when staffid is 0, otherwise green when idcardno is non-empty,
            // otherwise earth_yellow; the names list below uses the same rule.
            int color = ContextCompat.getColor(this, R.color.earth_yellow);
            if (order.getStaffid() == 0) {
                color = ContextCompat.getColor(this, R.color.red);
            } else if (!TextUtils.isEmpty(order.getIdcardno())) {
                color = ContextCompat.getColor(this, R.color.green);
            }

            nameView.setTextColor(color);

            view.setOnClickListener(new OrderDetailDialogListener(this, order));
            ordersLayout.addView(view);
        }

        // Builds parallel name and colour lists for namesGroup, one entry per order in the same
        // order as the grid.
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);

            String name = order.getName();
            // Gender 2 gets the "(女)" suffix; any other value leaves the name unchanged.
            if (order.getGender() == 2) {
                name = name + "(女)";
            }
            names.add(name);

            int color = ContextCompat.getColor(this, R.color.earth_yellow);
            if (order.getStaffid() == 0) {
                color = ContextCompat.getColor(this, R.color.red);
            } else if (!TextUtils.isEmpty(order.getIdcardno())) {
                color = ContextCompat.getColor(this, R.color.green);
            }

            colors.add(color);
        }
        namesGroup.setTextViews(names, colors, new ArrayList<>());
        namesGroup.setOnMultipleTVItemClickListener(new OrderItemClickListener(this));
        // Only the first render, or the first after the list was empty, forces the names list to
        // show. Later refreshes keep whichever view the toggle last selected.
        if (firstLoad) {
            namesGroup.setVisibility(View.VISIBLE);
            ordersLayout.setVisibility(View.GONE);
            changeView.setText(getString(R.string.ico_txt));
            firstLoad = false;
        }
    }


    /**
     * Static entry used by the receiver for worker and recent-order broadcasts; it passes the
     * given force flag straight to addOrder.
     */
    public static void addOrderFromCard(OODetailActivity activity, String idcard_no, String name, boolean force) {
        activity.addOrder(idcard_no, name, force);
    }

    /**
     * Name-only order: same button lock and progress as addOrder, but posted to order_add2.php
     * without idcardno or force, and answered as message 12, which addOrderResult also handles.
     */
    public static void addNameOrder(OODetailActivity activity, String name) {
        activity.nameAddButton.setClickable(false);
        activity.nameAddButton.setEnabled(false);

        activity.showProgress();

        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("ooid", activity.ooId);
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/order_add2.php", ""), 12, activity.messageHandler, map);
        activity.showProgress();
    }


    /**
     * An "error" reply empties the calendar data instead of keeping the previous month's marks.
     */
    public static void onCalendarResult(OODetailActivity activity, String result) {
        if (TextUtils.equals(result, "error")) {
            activity.calendarView.setData(new ArrayList<>());
            return;
        }

        try {
            JSONObject object = new JSONObject(result);
            // getInt throws when ret is missing, which the catch below swallows; a non-1 ret shows
            // the server's message.
            int ret = object.getInt("ret");
            if (ret == 1) {
                OODataListRet dateRet = new Gson().fromJson(result, OODataListRet.class);
                activity.calendarView.setData(dateRet.getDataList());
            } else {
                String message = object.optString("message");
                ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only the posting and its orders; callers reload the calendar separately where
     * needed.
     */
    public static void refreshDetail(OODetailActivity activity) {
        activity.loadDetail();
    }

    /**
     * Button and progress are restored before anything else, so the UI recovers on "error",
     * failure and success alike.
     */
    private static void addOrderResult(OODetailActivity activity, String result) {
        activity.nameAddButton.setClickable(true);
        activity.nameAddButton.setEnabled(true);
        activity.dismissProgress();

        if (result.equals("error")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            int ret = object.optInt("ret");
            if (ret == 1) {
                ToastUtil.showToast(activity, activity.getString(R.string.add_oo_order_complete), Toast.LENGTH_SHORT);
                // A returned date moves the calendar selection to that day.
                if (object.has("date")) {
                    activity.selectedDate = object.getString("date");
                    activity.calendarView.setDate(activity.selectedDate);
                }
                Intent intent = new Intent();
                intent.setAction("OO_ORDER_ADD");
                // This activity's own receiver also gets OO_ORDER_ADD and reloads detail and
                // calendar in response, so the new order appears without a separate refresh here.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                activity.nameEditText.setText("");
            } else {
                String message = object.optString("message");
                String reason = object.optString("reason"); // 下单失败原因
                // Reason "has added" opens a confirm dialog whose {names} placeholder is replaced
                // by the returned name, with a ForceOrderConfirm built from the returned idcardno
                // and name as its listener; any other failure only shows the message.
                if (TextUtils.equals(reason, "has added")) {
                    String idcardno = object.optString("idcardno");
                    String names = object.optString("name");
                    String tip = activity.getString(R.string.confirm_order_new_submit).replace("{names}", names);
                    InputDialog dialog = new InputDialog(activity, tip);
                    dialog.confirmListener = new ForceOrderConfirm(activity, idcardno, names);
                    dialog.show();
                } else {
                    ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created lazily and reused until dismissProgress drops it.
     */
    public final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new UploadDialog(this, getString(R.string.adding),
                    R.drawable.upload_anim, R.style.DialogCustom);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Nulls the field after dismissing, so the next showProgress builds a fresh dialog.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Nothing is deleted here; the prompt's confirm goes to the DeleteOoConfirm listener.
     */
    public static void confirmDelete(OODetailActivity activity) {
        InputDialog dialog = new InputDialog(activity, activity.getString(R.string.confirm_del_oo));
        dialog.confirmListener = new DeleteOoConfirm(activity);
        dialog.show();
    }

    /**
     * 打开下单列表
     *
     * @param type        类型
     * @param typeString 类型名字
     */
    public static void openOrderList(OODetailActivity activity, int type, String typeString) {
        // Reads oo, so a posting must already be loaded or passed in the intent; the list opens on
        // the currently selected date.
        Intent intent = new Intent(activity, OOOrderListActivity.class);
        intent.putExtra("ooid", activity.oo.getOoid());
        intent.putExtra("company", activity.oo.getCompany());
        intent.putExtra("date", activity.selectedDate);
        intent.putExtra("type", type);
        intent.putExtra("typestr", typeString);
        activity.startActivity(intent);
    }

    /**
     * The reply arrives as message 21 and is handled by deleteResult.
     */
    public static void deleteOo(OODetailActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ooid", activity.ooId);
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/oo/del.php", ""), 21, activity.messageHandler, params);
    }

    /**
     * On ret 1, other screens are told through an OO_DEL broadcast carrying the ooid, then this
     * screen closes; any other reply leaves it open with no message.
     */
    public static void deleteResult(OODetailActivity activity, String result) {

        if (TextUtils.equals(result, "error")) {
            return;
        }

        try {
            JSONObject object = new JSONObject(result);
            int ret = object.optInt("ret");
            if (ret == 1) {
                Intent intent = new Intent();
                intent.setAction("OO_DEL");
                intent.putExtra("ooid", activity.ooId);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the OCR listener on both its error and success paths to close the progress
     * dialog.
     */
    public static void stopLoading(OODetailActivity activity) {
        activity.dismissProgress();
    }

    /**
     * Handles the actions registered in onCreate; LocalBroadcastManager delivers on the main
     * thread, so the card decoding in NFC_MESSAGE also runs there.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "NFC_MESSAGE":
                    // The status changes as soon as the message arrives, before the data is
                    // checked.
                    nfcStatusView.setText(getString(R.string.nfc_read));
                    String cardInfo = intent.getStringExtra("strCardInfo");
                    if (!TextUtils.isEmpty(cardInfo)) {
                        Bitmap photo = null;
                        // Card data of 1600 characters or fewer is treated as a failed read and
                        // only shows a toast; an empty string is ignored without a toast.
                        if (cardInfo != null && cardInfo.length() > 1600) {
                            CardInfo card = nfcReader.decodeFrame(cardInfo);
                            if (card != null) {
                                IDCardInfo info = new IDCardInfo();
                                info.setName(card.name);
                                info.setIdcardno(card.idcardno);
                                // Any gender text other than the single male character, including
                                // empty, is stored as "2".
                                String gender = "\u7537".equals(card.gender) ? "1" : "2";
                                info.setGender(gender); // 1=男 2=女
                                info.setNation(card.nation);

                                // Example: text in the form YYYY年MM月DD日 becomes YYYY-MM-DD.
                                String birthday = card.birthday.replace("年", "-");
                                birthday = birthday.replace("月", "-");
                                birthday = birthday.replace("日", "");
                                info.setBirthday(birthday);
                                info.setAddress(card.address);
                                info.setIssuingorgan(card.issuingorgan);
                                // Stored as start and end joined by a hyphen.
                                info.setValidtime(card.validStart + "-" + card.validEnd);

                                byte[] bBmp_c = new byte[38862];

                                // The hex text becomes bytes, and the photo block is located by
                                // two big-endian 16-bit values. Example: bytes 15-16 = 0x01,0x00
                                // give offset 256, bytes 17-18 = 0x04,0x00 give length 1024, and
                                // bytes 275 to 1298 are copied; any index past the end throws and
                                // leaves wpData null.
                                byte[] byRet = CardParser.hexToBytes(cardInfo);
                                byte[] wpData;
                                try {
                                    int offset = ((byRet[15] & 0xFF) << 8) | (byRet[16] & 0xFF);
                                    int fpLen = ((byRet[17] & 0xFF) << 8) | (byRet[18] & 0xFF);
                                    wpData = new byte[fpLen];
                                    for (int i = 0; i < fpLen; i++) {
                                        wpData[i] = byRet[19 + i + offset];
                                    }
                                } catch (Exception e) {
                                    wpData = null;
                                }

                                byte[] bBmp = new byte[38862];
                                byte[] bBmp_rgb = new byte[38862];

                                // BMP文件头
                                String header = "424DCE970000000000003600000028000000660000007E00000001001800000000000000000000000000000000000000000000000000"
                                        .toUpperCase();
                                // Each pair of hex characters becomes one byte, the first digit
                                // shifted left four bits; for example "3F" gives 0x3F.
                                // Upper-casing matters because the lookup string holds only
                                // upper-case digits.
                                int headerLen = header.length() / 2;
                                char[] headerChars = header.toCharArray();
                                byte[] bBmp_h = new byte[headerLen];
                                for (int i = 0; i < headerLen; i++) {
                                    int pos = i << 1;
                                    bBmp_h[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(headerChars[pos]) << 4
                                            | (byte) "0123456789ABCDEF".indexOf(headerChars[pos + 1]));
                                }

                                // A result other than 1 gets one more attempt; the photo is built
                                // further down only when the final result is 1.
                                int res_1 = wltToBmpInterface.wltToBmp("com.testjar", wpData, bBmp);
                                int res_2 = res_1 != 1 ? wltToBmpInterface.wltToBmp("com.testjar", wpData, bBmp) : res_1;

                                // Only the first 54 bytes of the converted header go to the start
                                // of the output buffer.
                                System.arraycopy(bBmp_h, 0, bBmp_c, 0, 54);

                                // 交换每个像素的红蓝通道
                                for (int i = 0; i < 12954; i++) {
                                    // 12954 groups of three bytes cover all 38862 bytes; the first
                                    // and third byte of each group trade places and the middle one
                                    // stays.
                                    int first = i * 3;
                                    int third = first + 2;
                                    bBmp_rgb[first] = bBmp[third];
                                    int second = first + 1;
                                    bBmp_rgb[second] = bBmp[second];
                                    bBmp_rgb[third] = bBmp[first];
                                }

                                // 每行306字节补齐到308字节
                                for (int i = 0; i < 126; i++) {
                                    // Row i is copied from 306*i to 54 + 308*i and followed by two
                                    // zero bytes; the last row ends at 54 + 126*308 = 38862,
                                    // exactly the buffer length.
                                    int rowStart = 308 * i + 54;
                                    System.arraycopy(bBmp_rgb, 306 * i, bBmp_c, rowStart, 306);
                                    int padding = rowStart + 306;
                                    bBmp_c[padding] = 0x00;
                                    bBmp_c[padding + 1] = 0x00;
                                }

                                // Example of the clearing rule below: (250, 250, 245) sums to 745
                                // and becomes fully transparent, while (240, 250, 249) sums to 739
                                // and is kept.
                                if (res_2 == 1) {
                                    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                    Bitmap decoded = BitmapFactory.decodeByteArray(bBmp_c, 0, 38862);
                                    int width = decoded.getWidth();
                                    int height = decoded.getHeight();
                                    int[] pixels = new int[width * height];
                                    decoded.getPixels(pixels, 0, width, 0, 0, width, height);
                                    for (int yV = 0; yV < height; yV++) {
                                        for (int xV = 0; xV < width; xV++) {
                                            int index = yV * width + xV;
                                            int color = pixels[index];
                                            int r = Color.red(color);
                                            int g = Color.green(color);
                                            int b = Color.blue(color);
                                            int value = r + g + b;
                                            if (value >= 740) {
                                                pixels[index] = 0x00000000;
                                            }
                                        }
                                    }
                                    // 释放
                                    if (!decoded.isRecycled()) {
                                        // The decoded bitmap can be released because its pixels
                                        // were already copied into the int array.
                                        decoded.recycle();
                                    }
                                    photo = Bitmap.createBitmap(pixels, width, height, conf);
                                }

                                // Both requests are skipped when no ID number was read; the upload
                                // goes out first, then the order, each answered separately.
                                if (!TextUtils.isEmpty(info.getIdcardno())) {
                                    // 上传身份证
                                    uploadIdCard(info, photo);
                                    addOrder(info.getIdcardno(), info.getName(), false);
                                }
                            }
                        } else {
                            ToastUtil.showToast(OODetailActivity.this, "读取身份证信息失败", Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case "WORKER_SEARCH_COMPLETE":
                    // Only broadcasts naming this class in activityName are acted on, so searches
                    // started from other screens are ignored; a missing worker then ends handling.
                    Worker worker = (Worker) intent.getSerializableExtra("worker");

                    String activity = intent.getStringExtra("activityName");
                    if (TextUtils.equals(activity, OODetailActivity.this.getClass().getSimpleName())) {
                        if (worker == null) {
                            return;
                        }
                        addOrderFromCard(OODetailActivity.this, worker.getIdcardno(), worker.getName(), false);
                    }
                    break;
                case "ORDER_RECENT_CLICK":
                    String idCardNo = intent.getStringExtra("idcardno");
                    String name = intent.getStringExtra("name");
                    // With an ID number the order goes through addOrder; with none, the name-only
                    // endpoint is used.
                    if (!TextUtils.isEmpty(idCardNo)) {
                        addOrderFromCard(OODetailActivity.this, idCardNo, name, false);
                    } else {
                        addNameOrder(OODetailActivity.this, name);
                    }
                    break;
                case "OO_EDIT": // 编辑岗位
                    // Editing the posting needs only the detail reload.
                    refreshDetail(OODetailActivity.this);
                    break;
                case "OO_ORDER_ADD": // 新增订单
                case "OO_ORDER_EDIT": // 编辑订单
                case "OO_ORDER_MOVE": // 转岗
                case "OO_ORDER_CANCEL": // 取消下单
                case "OO_ORDER_DEL": // 删除订单
                    // Any change to an order reloads both the order list and the calendar marks.
                    refreshDetail(OODetailActivity.this);
                    loadCalendar();
                    break;
                case "OO_ORDER_READD": // 重新下单
                    String ooid = intent.getStringExtra("ooid");
                    // Only a readd for this posting moves the selected date to the broadcast's
                    // date and reloads.
                    if (TextUtils.equals(ooId, ooid)) {
                        selectedDate = intent.getStringExtra("date");
                        calendarView.setDate(selectedDate);
                        loadDetail();
                        loadCalendar();
                    }
                    break;
            }
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, which is what the code below reads.
        super.onNewIntent(intent);
        setIntent(intent);
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            if (nfcReader == null) {
                // Created once and kept for later tags.
                nfcReader = new NfcReader(OODetailActivity.this, messageHandler, "YOUR_APP_ID", "YOUR_APP_KEY", true);
            }

            Intent nfcIntent = getIntent();
            try {
                String action = nfcIntent.getAction();
                // Only tag and tech discovery intents start a read, which runs on the executor
                // thread with the intent.
                if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                    executor.submit(new NfcMessageRunnable(OODetailActivity.this, nfcIntent));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Dispatch is turned off while paused; the status text is reset in finally even if that
        // call throws.
        super.onPause();
        try {
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            nfcStatusView.setText(getString(R.string.nfc_read));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (nfcAdapter != null) {
                // With no filters or tech lists, foreground dispatch sends every tag to this
                // activity while it is in front; if NFC was switched off meanwhile, the user is
                // sent to settings and the screen closes.
                if (nfcAdapter.isEnabled()) {
                    nfcStatusView.setText(getString(R.string.nfc_reading));
                    nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
                } else {
                    ToastUtil.showToast(this, getString(R.string.nfc_permission), Toast.LENGTH_SHORT);
                    // 跳转到nfc设置界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                    startActivity(intent);
                    this.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 识别图片
     *
     * @param idCardSide 身份证方向
     * @param imagePath  图片地址
     */
    public final void recognizeImage(String idCardSide, String imagePath) {
        // Fills the recognition parameters, writes a scaled JPEG copy of the image to the cache,
        // then sends the request at once or after the token step below.
        d.b.a.a.f.b_2 param = new d.b.a.a.f.b_2();
        param.c = new File(imagePath); // 设置图片
        param.b = idCardSide; // 设置方向
        param.a = true; // 设置是否检测图片朝向
        param.d = 70; // 设置识别质量

        d.b.a.a.d_2 client = ocrClient;
        // The a callback gets an OCRError and the b callback the result; both close the progress
        // dialog, and only results whose i equals "front" are used.
        d.b.a.a.e listener = new d.b.a.a.e() {
            @Override
            public void a(OCRError error) {
                OODetailActivity.stopLoading(OODetailActivity.this);
            }

            @Override
            public void b(Object result) {
                c_2 idCardResult = (c_2) result;
                OODetailActivity.stopLoading(OODetailActivity.this);
                if (idCardResult != null && TextUtils.equals(idCardResult.i, "front")) {
                    IDCardInfo info = new IDCardInfo();
                    d.b.a.a.f.e idNumber = idCardResult.d_4;
                    if (idNumber != null) {
                        // Upper-cased, so a lower-case letter in the number is stored in capitals.
                        info.setIdcardno(idNumber.a.toUpperCase());
                    }
                    d.b.a.a.f.e nameWord = idCardResult.f;
                    if (nameWord != null) {
                        info.setName(nameWord.a);
                    }
                    d.b.a.a.f.e addressWord = idCardResult.c;
                    if (addressWord != null) {
                        info.setAddress(addressWord.a);
                    }
                    d.b.a.a.f.e nationWord = idCardResult.h;
                    if (nationWord != null) {
                        info.setNation(nationWord.a);
                    }
                    d.b.a.a.f.e genderWord = idCardResult.g;
                    if (genderWord != null) {
                        // Same rule as the NFC path: only the male character gives "1".
                        info.setGender(genderWord.a.equals("\u7537") ? "1" : "2");
                    }
                    d.b.a.a.f.e birthdayWord = idCardResult.e;
                    if (birthdayWord != null) {
                        String birthday = birthdayWord.a;
                        // Example: "YYYYMMDD" becomes "YYYY-MM-DD"; text of six characters or
                        // fewer leaves birthday unset.
                        if (birthday.length() > 6) {
                            info.setBirthday(birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6));
                        }
                    }
                    if (!TextUtils.isEmpty(info.getIdcardno())) {
                        // The OCR path uploads without a photo.
                        OODetailActivity.this.uploadIdCard(info, null);
                        OODetailActivity.this.addOrder(info.getIdcardno(), info.getName(), false);
                    }
                }
            }
        };

        // 压缩图片到缓存目录
        File imageFile = param.c;
        // Named by the current time in milliseconds inside the cache directory of client.f.
        File compressedFile = new File(client.f.getCacheDir(), String.valueOf(System.currentTimeMillis()));
        String sourcePath = imageFile.getAbsolutePath();
        String targetPath = compressedFile.getAbsolutePath();
        int quality = param.d;
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            // This first pass reads only the dimensions.
            BitmapFactory.decodeFile(sourcePath, boundsOptions);
            Matrix matrix = new Matrix();
            // Every orientation other than the three rotations, including the default, maps to 0.
            int orientation = new ExifInterface(sourcePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
            }
            int maxSize = 1280;
            // targetSize is the shorter side capped at 1280; sampleSize doubles while both halves
            // divided by it stay at or above targetSize, then inDensity and inTargetDensity scale
            // the sampled width to targetSize. Example: 4000x3000 gives targetSize 1280 and
            // sampleSize 2; sampling yields 2000x1500, scaled by 2560/4000 to 1280x960.
            int targetSize = Math.min(Math.min(boundsOptions.outWidth, boundsOptions.outHeight), maxSize);
            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            int outHeight = boundsOptions.outHeight;
            int outWidth = boundsOptions.outWidth;
            int sampleSize;
            // Example: 1000x800 gives targetSize 800; the width exceeds it, the loop stops at
            // sampleSize 1, and scaling by 800/1000 yields 800x640.
            if (outHeight <= targetSize && outWidth <= targetSize) {
                sampleSize = 1;
            } else {
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                for (sampleSize = 1; halfHeight / sampleSize >= targetSize && halfWidth / sampleSize >= targetSize; sampleSize *= 2) {
                }
            }
            scaledOptions.inSampleSize = sampleSize;
            scaledOptions.inScaled = true;
            scaledOptions.inDensity = outWidth;
            scaledOptions.inTargetDensity = targetSize * sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, scaledOptions);
            FileOutputStream stream = new FileOutputStream(targetPath);
            try {
                // Written as JPEG at param.d quality, 70 here; the stream is closed in finally.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // From here on the request carries the compressed copy, not the picked file.
        param.c = compressedFile;
        j parser = new j(param.b);
        d.b.a.a.a_2 request = new d.b.a.a.a_2(client, param, parser, compressedFile, listener);

        // token 为空或即将过期
        boolean tokenInvalid;
        // Checked under the client's monitor: a null client.a counts as invalid, and so does one
        // whose d is not -1 once the current time passes d minus 10000 ms. Example: d = 1,000,000
        // is invalid from time 990,001 on; d = -1 never fails this test.
        synchronized (client) {
            if (client.a != null) {
                d.b.a.a.f.a_2 token = client.a;
                boolean expired;
                synchronized (token) {
                    long now = System.currentTimeMillis();
                    expired = token.d != -1L && now - (token.d - 10000L) > 0L;
                }
                tokenInvalid = expired;
            } else {
                tokenInvalid = true;
            }
        }

        if (tokenInvalid) {
            // When client.b is 2, a non-null client.a() is stored in client.a and given to
            // tokenCallback.b; failing that, a non-null JniInterface.a goes to tokenCallback.a.a
            // as an SDKError with code 283506, and otherwise the body below is passed with
            // tokenCallback to d.b.a.a.g.e.c().b.
            if (client.b == 2) {
                d.b.a.a.b_2 tokenCallback = new d.b.a.a.b_2(client, request);
                Context clientContext = client.f;
                String ak = client.c;
                String sk = client.d_4;
                client.b = 2;
                client.c = ak;
                client.d_4 = sk;
                client.c(clientContext);
                d.b.a.a.f.a_2 cachedToken = client.a();
                if (cachedToken != null) {
                    client.a = cachedToken;
                    tokenCallback.b(cachedToken);
                } else {
                    Throwable loadError = JniInterface.a;
                    if (loadError != null) {
                        SDKError error = new SDKError(283506, "Load jni so library error", loadError);
                        tokenCallback.a.a(error);
                    } else {
                        JniInterface jniInterface = new JniInterface();
                        String skHash;
                        try {
                            byte[] digest = MessageDigest.getInstance("MD5").digest(sk.getBytes());
                            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                            char[] hexChars = new char[digest.length * 2];
                            int pos = 0;
                            // Two lower-case hex digits per byte; for example 0xA7 gives "a7", and
                            // the & 0xf keeps sign extension out of the high digit.
                            for (byte value : digest) {
                                hexChars[pos++] = hexDigits[value >>> 4 & 0xf];
                                hexChars[pos++] = hexDigits[value & 0xf];
                            }
                            skHash = new String(hexChars);
                        } catch (Exception e) {
                            e.printStackTrace();
                            skHash = "";
                        }
                        // The body is ak, a semicolon, the hex MD5 of sk, and the Base64 text of
                        // jniInterface.init's output, with no line breaks.
                        String body = ak + ";" + skHash
                                + Base64.encodeToString(jniInterface.init(clientContext, JniInterface.X(clientContext)), Base64.NO_WRAP);
                        d.b.a.a.g.e.c().b(tokenCallback, "https://verify.baidubce.com/verify/1.0/token/sk?sdkVersion=1_4_4", body);
                    }
                }
            }
            // When client.b is 1, ocrClient.d is called with a c_2 wrapper around the request.
            if (client.b == 1) {
                client.d(new d.b.a.a.c_2(client, request), client.f);
            }
        } else {
            // A valid token sends the request at once by handing it to request.b.
            request.b(client.a);
        }
    }

    /**
     * 上传身份证信息
     *
     * @param info  idCardInfo
     * @param photo bitmap
     */
    public final void uploadIdCard(IDCardInfo info, Bitmap photo) {
        // Sends every card field as a form value, with the photo as the upload; the OCR path
        // passes null for the photo.
        HashMap<String, String> map = new HashMap<>();
        map.put("idcardno", info.getIdcardno());
        map.put("name", info.getName());
        map.put("gender", info.getGender());
        map.put("nation", info.getNation());
        map.put("birthday", info.getBirthday());
        map.put("address", info.getAddress());
        map.put("issuingorgan", info.getIssuingorgan());
        map.put("validtime", info.getValidtime());
        map.put("transparent", "1"); // 保存透底照

        NetworkClient.getInstance().uploadPng(AppUtils.buildUrl("/worker/idcard_upload.php", ""), 9, messageHandler, map, photo);
    }
}
