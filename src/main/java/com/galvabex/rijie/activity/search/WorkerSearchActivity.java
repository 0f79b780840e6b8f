/*
 * Searches for workers as the user types. Each change to non-empty text sends a GET to the worker
 * suggest endpoint with the keyword URL-encoded. WorkerSearchHandler receives the reply on the
 * main thread, and onWorkersLoaded replaces the contents of workers, which workerAdapter shares.
 * Text that AppUtils.isDigits accepts and that is shorter than 6 characters sends no request.
 * Clearing the box hides the delete button and empties the list. The caller's "activityName" extra
 * is passed through to the adapter.
 */
package com.galvabex.rijie.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MyRecyclerView;
import com.galvabex.rijie.model.Worker;
import com.galvabex.rijie.model.WorkerListRet;

import app.core.base.activity.BaseActivity;
import app.core.main.ui.search.WorkerAdapter;
import app.core.NetworkClient;
import app.helper.JsonUtils;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索工人
 *
 */
public class WorkerSearchActivity extends BaseActivity {

    public EditText keywordInput;
    public IconTextView deleteButton;
    /**
     * Shared with workerAdapter; only cleared and refilled, so the adapter keeps the same list.
     */
    public List<Worker> workers = new ArrayList<>();
    public WorkerAdapter workerAdapter;
    /**工人搜索结果Handler*/
    public WorkerSearchHandler handler;

    /**工人搜索结果的消息处理*/
    public static class WorkerSearchHandler extends Handler {
        /**
         * Weak reference so replies arriving after the activity is gone are discarded.
         */
        public final WeakReference<WorkerSearchActivity> activityRef;
        public WorkerSearchHandler(Looper looper, WorkerSearchActivity activity){
            super(looper);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) return;
            switch (msg.what) {
                case 1:
                    WorkerSearchActivity.onWorkersLoaded(activityRef.get(), (String) msg.obj);
                    break;
            }
        }
    }
    /**工人列表接收成功*/
    public static void onWorkersLoaded(WorkerSearchActivity activity, String result){
        // On "error" the previous worker list is left on screen unchanged.
        if ( !TextUtils.equals(result, "error") ) {
            WorkerListRet listRet = JsonUtils.fromJson(result, WorkerListRet.class);
            activity.workers.clear();
            activity.workers.addAll(listRet.getWorkerList());
            activity.workerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_search);
        // Read before the adapter is made and passed to it unchanged; it may be null if the caller
        // gave none.
        String activityName = getIntent().getStringExtra("activityName");
        handler = new WorkerSearchHandler(getMainLooper(), this);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        keywordInput = findViewById(R.id.keyword);
        keywordInput.setHint(getString(R.string.input_worker));
        deleteButton = findViewById(R.id.delete);
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    deleteButton.setVisibility(View.VISIBLE);
                    // Text that AppUtils.isDigits accepts is sent only once it reaches 6
                    // characters, so 5 such characters send nothing; any other non-empty text is
                    // sent at once.
                    if (AppUtils.isDigits(s.toString()) && s.length() < 6) return; //数字少于6位不搜索
                    getWorkers(s.toString());
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                    // An empty box clears the results right away, without asking the server.
                    workers.clear();
                    workerAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text calls onTextChanged, which hides this button and empties the
                // list.
                keywordInput.setText("");
            }
        });
        MyRecyclerView recycler = findViewById(R.id.recycler_list);
        workerAdapter = new WorkerAdapter(this, workers, activityName);
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler.setAdapter(workerAdapter);
    }

    private void getWorkers(String keyword){
        try {
            // The keyword is URL-encoded as UTF-8, so "a b" is sent as "keyword=a+b".
            String data = "keyword=" + URLEncoder.encode(keyword, "UTF-8");
            // Code 1 is the only case WorkerSearchHandler handles, so the reply is routed to
            // onWorkersLoaded.
            NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/worker/suggest2.php", data), 1, handler);
        } catch (Exception e){
            // An encoding or request-setup failure is only printed; no request is sent and the
            // list is unchanged.
            e.printStackTrace();
        }
    }
}
