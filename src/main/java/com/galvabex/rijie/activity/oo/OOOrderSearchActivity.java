/*
 * Shows a searchable list for one ooid. On creation it requests the recent order list from the
 * server, and the reply arrives as message 1 on a main-looper handler that fills the recycler
 * view. The handler also accepts message 2, whose JSON becomes a worker list in the same view, so
 * the view shows whichever list arrived last. Both display paths wrap their item adapter in a new
 * HeaderFooterAdapter that replaces the previous one. The cancel button, clear button and text
 * watcher each receive the activity itself and act on its public fields.
 */
package com.galvabex.rijie.activity.oo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MyRecyclerView;
import com.galvabex.rijie.model.Order;
import com.galvabex.rijie.model.OrderListRet;
import com.galvabex.rijie.model.Worker;
import com.galvabex.rijie.model.WorkerListRet;

import app.core.base.activity.BaseActivity;
import app.oo.ui.ClearSearchClickListener;
import app.oo.ui.CloseClickListener;
import app.oo.ui.RecentOrderAdapter;
import app.oo.ui.SearchSuggestWatcher;
import app.core.main.ui.search.WorkerAdapter;
import app.core.NetworkClient;
import app.dialog.HeaderFooterAdapter;
import app.util.AppUtils;
import app.helper.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class OOOrderSearchActivity extends BaseActivity {

    /**
     * Taken from the launching intent and sent as the ooid query value when the recent list is
     * requested; it is null if the extra is absent.
     */
    public String ooid;
    /**
     * Passed to each WorkerAdapter built from a message 2 reply.
     */
    public String activityName;

    public OrderSearchHandler handler;
    public HeaderFooterAdapter adapter;

    public EditText searchInput;
    public IconTextView deleteButton;
    public MyRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_search);

        // The handler must exist before loadNameList runs at the end of onCreate, because it is
        // the reply target of that request.
        handler = new OrderSearchHandler(getMainLooper(), this);

        ooid = getIntent().getStringExtra("ooid");
        activityName = getIntent().getStringExtra("activityName");

        TextView cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CloseClickListener(this));

        searchInput = findViewById(R.id.keyword);
        searchInput.setHint(getString(R.string.search_worker));

        deleteButton = findViewById(R.id.delete);

        searchInput.addTextChangedListener(new SearchSuggestWatcher(this));
        deleteButton.setOnClickListener(new ClearSearchClickListener(this));

        recyclerView = findViewById(R.id.recycler_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        loadNameList();
    }

    /**
     * 获取最近的订单名单
     */
    public final void loadNameList() {
        String urlPostfix = JsonUtils.builder("ooid=").append(this.ooid).toString();
        // Request code 1 makes the reply reach showOrderList through the handler.
        NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/oo/recent_namelist.php", urlPostfix), 1, handler);
    }

    /**
     * 展示订单列表
     *
     * @param orderListJson 订单列表 Json
     */
    public static void showOrderList(OOOrderSearchActivity activity, String orderListJson) {
        // The literal string "error" is delivered in place of JSON on failure; the list currently
        // shown is then left untouched.
        if (TextUtils.equals(orderListJson, "error")) {
            return;
        }

        List<Order> orderList = JsonUtils.fromJson(orderListJson, OrderListRet.class).getOrderList();
        RecentOrderAdapter recentOrderAdapter = new RecentOrderAdapter(activity, orderList);

        // A fresh wrapper replaces whatever adapter the view had, so order results and worker
        // results never mix in one list.
        activity.adapter = new HeaderFooterAdapter(activity, recentOrderAdapter);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * 展示工人列表
     *
     * @param workerListJson 工人列表 Json
     */
    public static void showWorkerList(OOOrderSearchActivity activity, String workerListJson) {
        if (TextUtils.equals(workerListJson, "error")) {
            return;
        }

        List<Worker> workerList = JsonUtils.fromJson(workerListJson, WorkerListRet.class).getWorkerList();
        WorkerAdapter workerAdapter = new WorkerAdapter(activity, workerList, activity.activityName);

        activity.adapter = new HeaderFooterAdapter(activity, workerAdapter);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }

    public static class OrderSearchHandler extends Handler {

        /**
         * Held weakly so a pending network reply does not keep a finished activity alive; once the
         * reference is cleared, the message is dropped.
         */
        public final WeakReference<OOOrderSearchActivity> activityRef;

        public OrderSearchHandler(Looper mainLooper, OOOrderSearchActivity activity) {
            super(mainLooper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }

            // Message codes other than 1 and 2 are ignored.
            switch (msg.what) {
                case 1:
                    showOrderList(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    showWorkerList(activityRef.get(), (String) msg.obj);
                    break;
            }
        }
    }

}
