/*
 * Screen for adding an order again to an existing OO, for a name or ID card and a day. onCreate
 * wires the views to listener classes, shows today's date and asks for the OO detail with message
 * code 1; the handler passes that reply to handleOoInfo, which fills the price, company and shift
 * radio. submitOrder posts the form with code 2; the handler then closes the progress dialog,
 * re-enables the buttons and, when ret is 1, broadcasts OO_ORDER_READD and finishes. A
 * WORKER_SEARCH_COMPLETE broadcast aimed at this activity fills the name.
 */
package com.galvabex.rijie.activity.oo;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.base.activity.BaseActivity;
import app.oo.ui.DateSetListener;
import app.oo.ui.ReaddDateClickListener;
import app.oo.ui.ReaddDawnCheckListener;
import app.oo.ui.ReaddDayCheckListener;
import app.oo.ui.OpenWorkerSearchClick;
import app.oo.ui.ReaddNightCheckListener;
import app.oo.ui.OrderReaddSubmitClick;
import app.oo.ui.SubmitOrderClickListener;
import app.core.NetworkClient;
import app.core.ToastUtil;
import app.dialog.UploadDialog;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.model.OO;
import com.galvabex.rijie.model.Worker;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class OOOrderReaddActivity extends BaseActivity {
    /**
     * Built on the main looper, so both network replies are handled on the UI thread and may touch
     * views.
     */
    public OOOrderReaddActivity.OrderReaddHandler handler;

    public String ooId;
    /**
     * Stays 0 until the OO detail arrives, so a submit before then sends type 0.
     */
    public int type = 0;
    public com.galvabex.rijie.model.OO ooInfo;
    /**
     * Worker chosen in the worker search; set only by the receiver.
     */
    public Worker worker;

    public RadioButton dawnRadio;
    public RadioButton dayRadio;
    public RadioButton nightRadio;
    public TextView companyView;
    public EditText nameEdit;
    public TextView nameAddButton;
    public TextView priceView;
    public TextView dateView;
    public TextView readdButton;
    /**
     * Created lazily by submitOrder and reused; cleared by the handler and onDestroy.
     */
    public UploadDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oo_order_readd);

        Intent intent = getIntent();
        ooId = intent.getStringExtra("ooid");

        handler = new OOOrderReaddActivity.OrderReaddHandler(getMainLooper(), this);
        companyView = findViewById(R.id.company);
        nameEdit = findViewById(R.id.name);
        nameAddButton = findViewById(R.id.name_add);
        nameAddButton.setOnClickListener(new OrderReaddSubmitClick(this));
        TextView workerAddButton = findViewById(R.id.worker_add);
        workerAddButton.setOnClickListener(new OpenWorkerSearchClick(this));
        priceView = findViewById(R.id.price);
        dateView = findViewById(R.id.date);
        dateView.setOnClickListener(new ReaddDateClickListener(this));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added before formatting; showDatePicker reads it
        // without the offset.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateStr = AppUtils.formatDate(year, month, day);
        dateView.setText(dateStr);

        dawnRadio = findViewById(R.id.rb_dawn);
        dawnRadio.setOnCheckedChangeListener(new ReaddDawnCheckListener(this));
        dayRadio = findViewById(R.id.rb_day);
        dayRadio.setOnCheckedChangeListener(new ReaddDayCheckListener(this));
        nightRadio = findViewById(R.id.rb_night);
        nightRadio.setOnCheckedChangeListener(new ReaddNightCheckListener(this));

        readdButton = findViewById(R.id.readd);
        readdButton.setOnClickListener(new SubmitOrderClickListener(this));

        String detailUrl = "ooid=";
        detailUrl += ooId;
        detailUrl = AppUtils.buildUrl("/oo/detail.php", detailUrl);
        // Code 1 makes the handler send the reply to handleOoInfo.
        NetworkClient.getInstance().sendGet(detailUrl, 1, handler);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WORKER_SEARCH_COMPLETE");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;

            switch (intent.getAction()) {
                case "WORKER_SEARCH_COMPLETE":
                    String activityName = intent.getStringExtra("activityName");
                    // Other screens can also start a worker search, so only results tagged with
                    // this activity's simple class name are taken.
                    if (TextUtils.equals(activityName, OOOrderReaddActivity.this.getClass().getSimpleName())) {
                        worker = (Worker) intent.getSerializableExtra("worker");
                        nameEdit.setText(worker.getName());
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Dismissing here keeps a dialog from outliving its window when the activity is destroyed
        // mid-request.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void showOoInfo() {
        // With no price in the OO detail, the pay_unit_day string is shown, and submitOrder later
        // sends whatever text the price view holds.
        String price = TextUtils.isEmpty(ooInfo.getPrice()) ?
                getString(R.string.pay_unit_day) : ooInfo.getPrice();
        priceView.setText(price);
        companyView.setText(ooInfo.getCompany());
        type = ooInfo.getType();
        // 1: dawn, 2: day, 3: night
        switch (type) {
            case 1:
                // setChecked fires that radio's check listener when its state changes; a type
                // other than 1, 2 or 3 leaves all radios as they were.
                dawnRadio.setChecked(true);
                break;
            case 2:
                dayRadio.setChecked(true);
                break;
            case 3:
                nightRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    public final void submitOrder(String idCard, String name) {
        // Disabled until the reply (code 2) re-enables it, so the same form is not posted twice.
        readdButton.setClickable(false);
        readdButton.setEnabled(false);
        NetworkClient client = NetworkClient.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("idcardno", idCard);
        params.put("name", name);
        params.put("ooid", ooId);
        params.put("price", priceView.getText().toString());
        params.put("type", String.valueOf(type));
        params.put("day", dateView.getText().toString());
        String addUrl = "/oo/order_readd.php";
        // All values go in the form body, so the path is built with an empty query.
        addUrl = AppUtils.buildUrl(addUrl, "");
        client.postForm(addUrl, 2, handler, params);
        // The dialog is created once and shown again on later submits until the handler or
        // onDestroy clears it.
        if (progressDialog == null) {
            progressDialog = new UploadDialog(this, getString(R.string.adding),
                    R.drawable.upload_anim, R.style.DialogCustom);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public static class OrderReaddHandler extends Handler {
        /**
         * Weak so that a pending reply does not keep a finished activity in memory; the handler
         * returns when it has been cleared.
         */
        public final WeakReference<OOOrderReaddActivity> activityRef;

        public OrderReaddHandler(Looper looper, OOOrderReaddActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) return;

            // 1: OO detail loaded, 2: re-add result
            switch (msg.what) {
                case 1:
                    OOOrderReaddActivity.handleOoInfo(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    OOOrderReaddActivity activity = activityRef.get();
                    String result = (String) msg.obj;
                    // The dialog is closed and both buttons re-enabled before the result is
                    // checked, so the form is usable again after an "error" reply, a failure
                    // message or a parse error.
                    ProgressDialog dialog = activity.progressDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        activity.progressDialog = null;
                    }
                    activity.nameAddButton.setClickable(true);
                    activity.nameAddButton.setEnabled(true);
                    activity.readdButton.setClickable(true);
                    activity.readdButton.setEnabled(true);
                    // The string "error" is the failure marker used in place of a body.
                    if (result.equals("error")) return;

                    try {
                        JSONObject object = new JSONObject(result);
                        int res = object.optInt("ret");
                        // ret 1 means success; any other value shows the server's message and
                        // keeps the form open.
                        if (res == 1) {
                            String oid = object.optString("ooid");
                            String date = object.optString("date");
                            int type = object.optInt("type");
                            ToastUtil.showToast(activity,
                                    activity.getString(R.string.add_oo_order_complete), Toast.LENGTH_SHORT);
                            // OOOrderListActivity reloads its list when it receives
                            // OO_ORDER_READD.
                            Intent intent = new Intent();
                            intent.setAction("OO_ORDER_READD");
                            intent.putExtra("ooid", oid);
                            intent.putExtra("date", date);
                            intent.putExtra("type", type);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            activity.finish();
                        }
                        else {
                            String message = object.optString("message");
                            ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static void handleOoInfo(OOOrderReaddActivity activity, String ooInfoStr) {
        // Skips the "error" marker; on a parse error or ret other than 1 the screen keeps its
        // defaults.
        if (TextUtils.equals(ooInfoStr, "error")) return;
        try {
            JSONObject object = new JSONObject(ooInfoStr);
            int ret = object.optInt("ret");
            if (ret == 1) {
                // The OO object comes as a nested JSON string under "ooInfo" and is decoded by
                // Gson into OO.
                ooInfoStr = object.optString("ooInfo");
                if (!TextUtils.isEmpty(ooInfoStr)) {
                    activity.ooInfo = new Gson().fromJson(ooInfoStr, OO.class);
                    activity.showOoInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDatePicker(OOOrderReaddActivity activity) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        int year, month, day;
        // Start from the date already shown, falling back to today
        String dateStr = activity.dateView.getText().toString();
        if (TextUtils.isEmpty(dateStr)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        else {
            try {
                // If parsing throws, setTime is never reached, so the catch reads today's date
                // from the untouched calendar.
                calendar.setTime(sdf.parse(dateStr));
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
        DatePickerDialog datePicker = new DatePickerDialog(activity, new DateSetListener(activity),
                year, month, day);
        Calendar today = Calendar.getInstance();
        // Max date is today, so future days cannot be picked.
        datePicker.getDatePicker().setMaxDate(today.getTimeInMillis());
        datePicker.show();
    }
}
