package com.galvabex.rijie.activity.staff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;
import com.galvabex.rijie.model.Staff;
import com.galvabex.rijie.model.StaffListRet;

import app.core.NetworkClient;
import app.core.ToastUtil;
import app.core.base.activity.BaseActivity;
import app.dialog.InputDialog;
import app.ui.staff.StaffAdapter;
import app.ui.staff.StaffDeleteConfirmListener;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 成员列表: members and applicants of the company. With "enable" (the creator) members can be
 * removed and applicants agreed or refused; with "multi" several members are removed at once.
 * Handler codes: 1 list, 2 remove one, 3 remove several, 4 agree, 5 refuse.
 */
public class StaffListActivity extends BaseActivity {

    public MySwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView deleteButton;

    public List<Staff> staffList = new ArrayList<>();
    public List<String> selectedIds = new ArrayList<>();
    public StaffAdapter adapter;

    public boolean enable;
    public boolean multi;

    public StaffHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);

        handler = new StaffHandler(getMainLooper(), this);
        enable = getIntent().getBooleanExtra("enable", false);
        multi = getIntent().getBooleanExtra("multi", false);

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestStaffList(StaffListActivity.this);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StaffAdapter(this);
        recyclerView.setAdapter(adapter);

        deleteButton = (TextView) findViewById(R.id.delete);
        deleteButton.setVisibility(multi ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIds.isEmpty()) {
                    ToastUtil.showToast(StaffListActivity.this, getString(R.string.select_staff), Toast.LENGTH_SHORT); return;
                }
                InputDialog dialog = new InputDialog(StaffListActivity.this, getString(R.string.confirm_staff_multi_del));
                dialog.confirmListener = new StaffDeleteConfirmListener(StaffListActivity.this, TextUtils.join(",", selectedIds), 3);
                dialog.show();
            }
        });

        refreshLayout.showLoading();
        requestStaffList(this);
    }

    /**
     * 请求成员列表
     */
    public static void requestStaffList(StaffListActivity activity) {
        NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/rijie/staff_list.php", ""), 1, activity.handler);
    }

    /**
     * 移除成员(what 2 one, 3 several)、同意(4)或拒绝(5)申请，staffIds为逗号分隔的成员ID
     */
    public static void requestStaffAction(StaffListActivity activity, String staffIds, int what) {
        String path = what == 4 ? "/rijie/staff_agree.php" : what == 5 ? "/rijie/staff_refuse.php" : "/rijie/staff_del.php";
        NetworkClient.getInstance().sendGet(AppUtils.buildUrl(path, "staffid=" + staffIds), what, activity.handler);
    }

    public static void handleListResult(StaffListActivity activity, String msg) {
        activity.refreshLayout.setRefreshing(false);
        if ("error".equals(msg)) {
            activity.refreshLayout.showFail();
            return;
        }
        try {
            StaffListRet staffListRet = new Gson().fromJson(msg, StaffListRet.class);
            activity.staffList.clear();
            activity.staffList.addAll(staffListRet.getStaffList());
            activity.selectedIds.clear();
            activity.adapter.notifyDataSetChanged();
            if (activity.staffList.isEmpty()) {
                activity.refreshLayout.showEmpty();
            } else {
                activity.refreshLayout.restoreContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A done action is broadcast (the company screen and the home badge follow it) and the list
     * is loaded again.
     */
    public static void handleActionResult(StaffListActivity activity, String msg, String action) {
        if ("error".equals(msg)) {
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(msg);
            if (jsonResult.optInt("ret") == 1) {
                Intent intent = new Intent();
                intent.setAction(action);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                requestStaffList(activity);
            } else {
                ToastUtil.showToast(activity, jsonResult.optString("message"), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class StaffHandler extends Handler {
        public final WeakReference<StaffListActivity> activityRef;

        public StaffHandler(Looper looper, StaffListActivity activity) {
            super(looper);
            activityRef = new WeakReference<StaffListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StaffListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    handleListResult(activity, (String) msg.obj);
                    break;
                case 2:
                    handleActionResult(activity, (String) msg.obj, "STAFF_DEL");
                    break;
                case 3:
                    handleActionResult(activity, (String) msg.obj, "STAFF_MULTI_DEL");
                    break;
                case 4:
                    handleActionResult(activity, (String) msg.obj, "COMPANY_STAFF_AGREE");
                    break;
                case 5:
                    handleActionResult(activity, (String) msg.obj, "COMPANY_STAFF_REFUSE");
                    break;
            }
        }
    }
}
