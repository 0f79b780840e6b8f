/*
 * Shows one worker, chosen by the idcardno extra, as a header row of identity-card details above a
 * paged list of that worker's orders, and lets the user blacklist or unblacklist them. onCreate
 * sends the info request with code 1 and loads the first order page at the same time.
 * WorkerInfoHandler routes replies by code to handleWorkerInfo (1), handleBlackSetResult (2) and
 * handleBlackCancelResult (3). The header occupies adapter position 0, so order index i is always
 * notified as position i + 1. orderReceiver keeps orders in step with local broadcasts, patching
 * rows in place where it can and reloading the list otherwise.
 */
package com.galvabex.rijie.activity.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.MyNetworkImageView;
import com.galvabex.rijie.custom.MyRecyclerView;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;
import com.galvabex.rijie.model.IDCardInfo;
import com.galvabex.rijie.model.Order;
import com.galvabex.rijie.model.OrderListRet;
import com.galvabex.rijie.model.Worker;

import app.oo.ui.OrderPhotoActivity;
import app.oo.ui.OrderAdapter;
import app.activity.worker.WorkerMenuClickListener;
import app.activity.worker.ReasonInputCallback;
import app.activity.worker.WorkerBlackAddListener;
import app.activity.worker.WorkerBlackCancelListener;
import app.core.NetworkClient;
import app.core.RequestManager;
import app.core.ToastUtil;
import app.dialog.HeaderFooterAdapter;
import app.dialog.InputDialog;
import app.helper.JsonUtils;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkerInfoActivity extends OrderPhotoActivity {
    public WorkerInfoHandler handler;

    /**
     * Taken from the starting intent and used in both the info URL and the order list query.
     */
    public String idCardNo;
    /**
     * Filled only by a successful info reply. showWorkerInfo reads it, so that method must not run
     * before the reply arrives.
     */
    public Worker worker;
    /**
     * Backing list shared with OrderAdapter. The header is not part of it, which is the reason for
     * the +1 offset on every notification.
     */
    public List<Order> orders = new ArrayList<>();
    /**
     * Set from the info reply and flipped by the set and cancel replies. showWorkerInfo chooses
     * the button look and the reason row from it.
     */
    public boolean isBlacklist = false;

    /* 身份证信息视图 */
    public View headerView;
    public LinearLayout reasonLayout;
    public TextView reasonView;
    public TextView blackButton;

    /**
     * Wraps the order adapter with the header. All change notifications go through this wrapper,
     * using header-shifted positions.
     */
    public HeaderFooterAdapter headerAdapter;
    /**
     * Set elsewhere. onDestroy dismisses it if it is still open.
     */
    public PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_info);

        handler = new WorkerInfoHandler(getMainLooper(), this);

        /* 获取身份证号码 */
        idCardNo = getIntent().getStringExtra("idcardno");

        TextView menu = findViewById(R.id.menu);
        menu.setOnClickListener(new WorkerMenuClickListener(this));

        MySwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setEmptyStr(getString(R.string.input_worker));

        MyRecyclerView mRecyclerView = findViewById(R.id.recycler_list);

        /* 身份证信息视图 */
        headerView = LayoutInflater.from(this).inflate(R.layout.header_worker, null);
        // The header is inflated without a parent, so its width and height are set here
        // explicitly.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);

        OrderAdapter mRecyclerAdapter = new OrderAdapter(this, orders);
        headerAdapter = new HeaderFooterAdapter(this, mRecyclerAdapter);
        /* 添加头部视图 */
        headerAdapter.header = headerView;
        headerAdapter.headerPosition = 0;
        headerAdapter.notifyItemRangeInserted(0, 1);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(headerAdapter);

        // listUrl, listParams and pageSize are assigned after initList but before the first
        // loadData call below. The query selects this worker's orders, 15 per page.
        super.initList(swipeRefreshLayout, mRecyclerView);

        listUrl = "/worker/order_list.php";
        listParams = "idcardno=" + idCardNo;

        pageSize = 15;

        reasonLayout = headerView.findViewById(R.id.layout_reason);
        reasonView = headerView.findViewById(R.id.reason);
        blackButton = headerView.findViewById(R.id.black_add);
        blackButton.setOnClickListener(new WorkerBlackAddListener(this));
        TextView blackCancelButton = headerView.findViewById(R.id.black_cancel);
        blackCancelButton.setOnClickListener(new WorkerBlackCancelListener(this));

        // The info request uses code 1. Its reply goes to handleWorkerInfo, which also stops the
        // spinner started on the next line.
        String url = JsonUtils.buildUrl(JsonUtils.builder("idcardno="), idCardNo, "/worker/info.php");
        NetworkClient client = NetworkClient.getInstance();
        client.sendGet(url, 1, handler);
        refreshLayout.setRefreshing(true);

        loadData();

        // Registered until onDestroy. BLACK_CANCEL is also sent by this activity's own cancel
        // handler, so the rows here update through the same path as on other screens.
        IntentFilter filter = new IntentFilter();
        filter.addAction("OO_ORDER_ADD");
        filter.addAction("OO_ORDER_EDIT");
        filter.addAction("ORDER_STATE_EDIT");
        filter.addAction("OO_ORDER_CANCEL");
        filter.addAction("OO_ORDER_DEL");
        filter.addAction("BLACK_SET");
        filter.addAction("BLACK_CANCEL");
        filter.addAction("OO_ORDER_UPLOAD_PHOTO_COMPLETE");
        filter.addAction("OO_ORDER_PHOTO_DEL");
        LocalBroadcastManager.getInstance(this).registerReceiver(orderReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderReceiver);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Same weak-reference pattern as the blacklist screen. Codes 1, 2 and 3 match the request
     * codes used in onCreate, submitBlacklist and cancelBlacklist.
     */
    public static class WorkerInfoHandler extends Handler {
        //持有弱引用
        public final WeakReference<WorkerInfoActivity> activityRef;

        public WorkerInfoHandler(Looper looper, WorkerInfoActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    handleWorkerInfo(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    handleBlackSetResult(activityRef.get(), (String) msg.obj);
                    break;
                case 3:
                    handleBlackCancelResult(activityRef.get(), (String) msg.obj);
                    break;
                default:
            }
        }
    }

    /* 处理师傅信息返回结果 */
    public static void handleWorkerInfo(WorkerInfoActivity activity, String result) {
        // The spinner stops first, whether the reply succeeds, is refused or fails.
        activity.refreshLayout.setRefreshing(false);

        if (!TextUtils.equals(result, "error")) {
            try {
                JSONObject json = new JSONObject(result);
                // getInt throws when ret is missing. The catch then only logs, and the header
                // stays empty.
                int ret = json.getInt("ret");
                if (ret == 1) {
                    activity.worker = new Gson().fromJson(json.optString("workerInfo"), Worker.class);

                    String reason = json.optString("blacklistReason");
                    // Assigned before showWorkerInfo runs, because that method picks the button
                    // and reason row from this flag.
                    activity.isBlacklist = json.optBoolean("isBlacklist");
                    activity.showWorkerInfo(reason);
                } else {
                    String msg = json.optString("message");
                    ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 处理拉黑返回结果 */
    public static void handleBlackSetResult(WorkerInfoActivity activity, String result) {
        // A refusal only shows its message. Otherwise the local flag is set before broadcasting.
        // This activity also listens for BLACK_SET, so its own receiver marks the matching orders
        // as well.
        if (!TextUtils.equals(result, "error")) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.optInt("ret") != 1) {
                    ToastUtil.showToast(activity, json.optString("message"), Toast.LENGTH_SHORT);
                    return;
                }
                activity.isBlacklist = true;

                String idcardno = json.optString("idcardno");

                Intent intent = new Intent();
                intent.setAction("BLACK_SET");
                intent.putExtra("idcardno", idcardno);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                String reason = json.optString("blacklistReason");

                // Gives the same look showWorkerInfo uses for a blacklisted worker: a
                // disabled-style button and a visible reason row.
                activity.blackButton.setBackgroundResource(R.drawable.button_unable);
                activity.reasonView.setText(reason);
                activity.reasonLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a reason prompt for the given id card number. The hint comes from resources.
     */
    public static void showReasonDialog(WorkerInfoActivity activity, String idCardNo) {
        InputDialog dialog = new InputDialog(activity, true);
        String hint = activity.getString(R.string.input_blacklist_reason);
        dialog.contentInput.setHint(hint);
        // With dismissOnConfirm off, confirming is left to ReasonInputCallback, which receives the id
        // card number and the dialog to close.
        dialog.dismissOnConfirm = false;
        dialog.confirmListener = new ReasonInputCallback(activity, idCardNo, dialog);
        dialog.show();
    }

    public static void submitBlacklist(WorkerInfoActivity activity, String idCardNo, String reason) {
        // The reason goes in the form body and the id card number goes in the query string. Code 2
        // routes the reply to handleBlackSetResult.
        HashMap<String, String> params = JsonUtils.mapOf("reason", reason);
        String urlParams = JsonUtils.concat("idcardno=", idCardNo);
        String url = AppUtils.buildUrl("/worker/black_set.php", urlParams);
        NetworkClient client = NetworkClient.getInstance();
        client.postForm(url, 2, activity.handler, params);
    }

    /* 处理取消拉黑返回结果 */
    public static void handleBlackCancelResult(WorkerInfoActivity activity, String result) {
        if (!TextUtils.equals(result, "error")) {
            try {
                JSONObject json = new JSONObject(result);
                // A refusal only shows its message; the worker stays shown as blacklisted.
                if (json.optInt("ret") != 1) {
                    ToastUtil.showToast(activity, json.optString("message"), Toast.LENGTH_SHORT);
                    return;
                }
                activity.isBlacklist = false;

                String idcardno = json.optString("idcardno");

                Intent intent = new Intent();
                intent.setAction("BLACK_CANCEL");
                intent.putExtra("idcardno", idcardno);
                // In the BLACK_CANCEL case below, a non-empty blacklistTip keeps the worker-level
                // mark on matching orders while their own blacklist flag is cleared.
                intent.putExtra("blacklistTip", json.optString("blacklistTip"));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                // Restores the normal button and clears and hides the reason, matching
                // showWorkerInfo for a worker who is not blacklisted.
                activity.blackButton.setBackgroundResource(R.drawable.button_selector_main);
                activity.reasonView.setText("");
                activity.reasonLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * GET request with the id card number in the query string. Code 3 routes the reply to
     * handleBlackCancelResult, which rebroadcasts the idcardno the server returns.
     */
    public static void cancelBlacklist(WorkerInfoActivity activity, String idCardNo) {
        String urlParams = JsonUtils.concat("idcardno=", idCardNo);
        String url = AppUtils.buildUrl("/worker/black_cancel.php", urlParams);
        NetworkClient.getInstance().sendGet(url, 3, activity.handler);
    }

    /**
     * Fills the header from worker and its IDCardInfo, so both must be non-null. gender must be
     * non-null too, because a switch on a null string throws. "1" maps to male, "2" to female, and
     * any other value to unknown.
     */
    public final void showWorkerInfo(String reason) {
        MyNetworkImageView iconImageView = headerView.findViewById(R.id.icon);
        TextView nameTextView = headerView.findViewById(R.id.name);
        TextView genderTextView = headerView.findViewById(R.id.gender);
        TextView nationTextView = headerView.findViewById(R.id.nation);
        TextView birthdayTextView = headerView.findViewById(R.id.birthday);
        TextView addressTextView = headerView.findViewById(R.id.address);
        TextView identityTextView = headerView.findViewById(R.id.idcardno);

        String name = worker.getName();
        String idcardno = worker.getIdcardno();

        IDCardInfo idcardInfo = worker.getIdcardInfo();
        String gender = idcardInfo.getGender();
        String nation = idcardInfo.getNation();
        String birthday = idcardInfo.getBirthday();
        String address = idcardInfo.getAddress();

        /* 性别 */
        String genderStr;
        switch (gender) {
            case "1":
                genderStr = getString(R.string.male);
                break;
            case "2":
                genderStr = getString(R.string.female);
                break;
            default:
                genderStr = getString(R.string.unknown);
                break;
        }

        /* 头像 */
        ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
        // The default card image shows while the photo loads and also when the URL fails.
        iconImageView.setDefaultImageResId(R.drawable.default_idcard);
        iconImageView.setErrorImageResId(R.drawable.default_idcard);
        iconImageView.setImageUrl(idcardInfo.getPhotourl(), imageLoader);

        nameTextView.setText(name);
        genderTextView.setText(genderStr);
        nationTextView.setText(nation);
        birthdayTextView.setText(birthday);
        addressTextView.setText(address);
        identityTextView.setText(idcardno);
        reasonView.setText(reason);

        if (isBlacklist) {
            reasonLayout.setVisibility(View.VISIBLE);
            blackButton.setBackgroundResource(R.drawable.button_unable);
        } else {
            reasonLayout.setVisibility(View.GONE);
            blackButton.setBackgroundResource(R.drawable.button_selector_main);
        }
    }

    @Override
    public void onRefreshSuccess(String result) {
        OrderListRet ret = JsonUtils.fromJson(result, OrderListRet.class);
        List<Order> list = ret.getOrderList();
        int i;
        for (i = 0; i < list.size(); i++) {
            Order order = list.get(i);
            if (i < orders.size()) {
                if (!orders.get(i).equals(order)) {
                    orders.set(i, order);
                    headerAdapter.notifyItemChanged(i + 1);
                }
            } else {
                orders.add(i, order);
                headerAdapter.notifyItemInserted(i + 1);
            }
        }

        int orderCount = orders.size();
        int loadedCount = list.size();
        if (orderCount > loadedCount) {
            // Removing from the end keeps the lower indexes valid while the loop runs.
            for (i = orderCount - 1; i >= loadedCount; i--) {
                orders.remove(i);
                headerAdapter.notifyItemRemoved(i + 1);
            }
        }

        // Scrolls back to the top so the worker header is in view after a refresh.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoadMoreSuccess(String result) {
        OrderListRet ret = JsonUtils.fromJson(result, OrderListRet.class);

        int start = orders.size() + 1;
        int count = ret.getOrderList().size();

        orders.addAll(ret.getOrderList());

        headerAdapter.notifyItemRangeInserted(start, count);
    }

    public BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    // New orders and photo changes reload the whole list, since their position is
                    // not known here.
                    case "OO_ORDER_ADD":
                    case "OO_ORDER_UPLOAD_PHOTO_COMPLETE":
                    case "OO_ORDER_PHOTO_DEL":
                        reload();
                        break;
                    case "OO_ORDER_EDIT":
                        // An edit is applied in place only when the order is listed and its day is
                        // unchanged; a changed day reloads. The row keeps its previous searchstr,
                        // overwriting the incoming one. An order that is not listed is ignored,
                        // and a missing extra reloads.
                        Order modifyOrder = (Order) intent.getSerializableExtra("orderInfo");
                        if (modifyOrder != null) {
                            String id = modifyOrder.getOrderid();

                            for (int i = 0; i < orders.size(); i++) {
                                if (id.equals(orders.get(i).getOrderid())) {
                                    if (TextUtils.equals(modifyOrder.getDay(), orders.get(i).getDay())) {
                                        modifyOrder.setSearchstr(orders.get(i).getSearchstr());
                                        orders.set(i, modifyOrder);
                                        headerAdapter.notifyItemChanged(i + 1);
                                    } else {
                                        reload();
                                    }
                                    break;
                                }
                            }
                        } else {
                            reload();
                        }
                        break;
                    case "ORDER_STATE_EDIT":
                        String orderID = intent.getStringExtra("orderid");
                        // state falls back to 0 when the extra is missing. An empty order id
                        // reloads instead.
                        int state = intent.getIntExtra("state", 0);
                        String stateStr = intent.getStringExtra("statestr");

                        if (!TextUtils.isEmpty(orderID)) {
                            for (int i = 0; i < orders.size(); i++) {
                                if (TextUtils.equals(orderID, orders.get(i).getOrderid())) {
                                    orders.get(i).setState(state);
                                    orders.get(i).setStatestr(stateStr);
                                    headerAdapter.notifyItemChanged(i + 1);
                                    break;
                                }
                            }
                        } else {
                            reload();
                        }
                        break;
                    case "OO_ORDER_CANCEL":
                    case "OO_ORDER_DEL":
                        String oid = intent.getStringExtra("orderid");
                        if (!TextUtils.isEmpty(oid)) {
                            boolean has = false;
                            int position = 0;
                            // Only the first matching row is removed, then the rows after it are
                            // redrawn. Example: with 5 rows, removing index 1 leaves 4, so
                            // positions 2 to 4 (count 3) are refreshed. Removing the last row
                            // skips the refresh because no rows follow it.
                            for (int i = 0; i < orders.size(); i++) {
                                if (TextUtils.equals(oid, orders.get(i).getOrderid())) {
                                    has = true;
                                    position = i;
                                    orders.remove(i);
                                    headerAdapter.notifyItemRemoved(i + 1);
                                    break;
                                }
                            }
                            if (has && position >= 0 && position <= orders.size() - 1) {
                                headerAdapter.notifyItemRangeChanged(position + 1,
                                        orders.size() - position);
                            }
                        } else {
                            reload();
                        }
                        break;
                    case "BLACK_SET": {
                        String cardno = intent.getStringExtra("idcardno");
                        if (!TextUtils.isEmpty(cardno)) {
                            // Every order with this id card number is flagged, not just the first.
                            // The full order range from position 1 is then redrawn.
                            for (int i = 0; i < orders.size(); i++) {
                                if (TextUtils.equals(cardno, orders.get(i).getIdcardno())) {
                                    orders.get(i).setBlacklist(true);
                                    orders.get(i).setWorkerBlacklist(true);
                                }
                            }
                            headerAdapter.notifyItemRangeChanged(1, orders.size());
                        } else {
                            // With no id card number there is no way to match rows, so the list is
                            // reloaded.
                            reload();
                        }
                        break;
                    }
                    case "BLACK_CANCEL": {
                        String blacklistTip = intent.getStringExtra("blacklistTip");
                        String cardno = intent.getStringExtra("idcardno");
                        if (!TextUtils.isEmpty(cardno)) {
                            for (int i = 0; i < orders.size(); i++) {
                                if (TextUtils.equals(cardno, orders.get(i).getIdcardno())) {
                                    orders.get(i).setBlacklist(false);
                                    // The order's own flag is always cleared. The worker-level
                                    // flag stays set only when the broadcast carries a non-empty
                                    // blacklistTip.
                                    orders.get(i).setWorkerBlacklist(!TextUtils.isEmpty(blacklistTip));
                                }
                            }
                            headerAdapter.notifyItemRangeChanged(1, orders.size());
                        } else {
                            reload();
                        }
                        break;
                    }
                }
            }

        }
    };

}
