/*
 * Search screen with a keyword box, a list of past keywords and a list of grouped results from the
 * server. The text watcher, delete and clear listeners are built with the activity itself and work
 * through its public fields and handler. SearchHandler receives the reply on the main thread and
 * refills searchResults in place, then switches the refresh layout between content and empty view.
 * History is stored as one comma-separated string in the "search" PrefsStore and parsed by
 * loadSearchHistory. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, reloads that history or puts a chosen keyword into the input.
 */
package com.galvabex.rijie.activity.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MyRecyclerView;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;
import com.galvabex.rijie.model.SearchResultListRet;
import com.galvabex.rijie.model.SearchResultType;

import app.core.base.activity.BaseActivity;
import app.core.main.ui.search.SearchHistoryClearListener;
import app.core.main.ui.search.SearchDeleteListener;
import app.core.main.ui.search.SearchHistoryAdapter;
import app.core.main.ui.search.SearchResultAdapter;
import app.core.main.ui.search.SearchTextWatcher;
import app.core.PrefsStore;
import app.helper.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索
 *
 *
 */
public class SearchActivity extends BaseActivity {

    /**搜索结果Handler*/
    public SearchHandler handler;

    public EditText keywordInput;
    public IconTextView deleteButton;
    public RelativeLayout tipLayout;
    public MyRecyclerView historyRecycler;
    public MyRecyclerView resultRecycler;
    public PrefsStore historyStore;
    /**
     * Replaced once in onCreate before the adapter is made; after that it is only refilled in
     * place, so the adapter keeps seeing the same list.
     */
    public List<String> historyKeywords = new ArrayList<>();
    public SearchHistoryAdapter historyAdapter;
    /**
     * Also passed to searchAdapter; only cleared and refilled, never replaced, so the adapter
     * stays bound to it.
     */
    public List<SearchResultType> searchResults = new ArrayList<>();
    public SearchResultAdapter searchAdapter;
    public MySwipeRefreshLayout refreshLayout;

    /**搜索结果的消息处理*/
    public static class SearchHandler extends Handler {
        /**
         * Weak reference so a pending reply does not keep a finished activity alive; such replies
         * are dropped by the null check.
         */
        public final WeakReference<SearchActivity> activityRef;
        public SearchHandler(Looper looper, SearchActivity activity){
            super(looper);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) return;
            switch (msg.what) {
                case 1:
                    SearchActivity activity = activityRef.get();
                    String result = (String) msg.obj;
                    // Runs for every reply, including "error", before anything is parsed.
                    activity.refreshLayout.restoreContent();
                    if ( !TextUtils.equals(result, "error") ) {
                        // Parsed into the result wrapper; its type list is then copied into the
                        // list the adapter already holds.
                        SearchResultListRet resultListRet = JsonUtils.fromJson(result, SearchResultListRet.class);
                        activity.searchResults.clear();
                        activity.searchResults.addAll(resultListRet.getSearchResultTypeList());
                        activity.searchAdapter.notifyDataSetChanged();
                        // An empty result list shows the text set through setEmptyStr in onCreate;
                        // otherwise the normal content view stays.
                        if (activity.searchResults.size() == 0) {
                            activity.refreshLayout.showEmpty();
                        } else {
                            activity.refreshLayout.restoreContent();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // History is read from the store named "search"; loadSearchHistory depends on this being
        // set first.
        historyStore = PrefsStore.getInstance(this, "search");
        handler = new SearchHandler(getMainLooper(), this);
        keywordInput = findViewById(R.id.keyword);
        deleteButton = findViewById(R.id.delete);
        tipLayout = findViewById(R.id.layout_tip);
        historyRecycler = findViewById(R.id.record_list);
        historyRecycler.setVisibility(View.VISIBLE);
        resultRecycler = findViewById(R.id.recycler_list);
        keywordInput.addTextChangedListener(new SearchTextWatcher(this));
        deleteButton.setOnClickListener(new SearchDeleteListener(this));
        findViewById(R.id.clear).setOnClickListener(new SearchHistoryClearListener(this));
        refreshLayout = findViewById(R.id.swiperefresh);
        // Pull-to-refresh is switched off and has no listener, so the layout is used only for its
        // content and empty states.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(null);
        refreshLayout.setEmptyStr(getString(R.string.search_result_empty));
        searchAdapter = new SearchResultAdapter(this, searchResults, keywordInput);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        resultRecycler.setAdapter(searchAdapter);
        // Must run before historyAdapter is built, so the adapter is given the loaded list rather
        // than the empty initial one.
        historyKeywords = loadSearchHistory();
        historyAdapter = new SearchHistoryAdapter(this, historyKeywords);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        historyRecycler.setAdapter(historyAdapter);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEARCH_RECORD_SELECTED");
        filter.addAction("SEARCH_RECORD_SAVE");
        // Registered here and removed in onDestroy, so the receiver only works while the activity
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(historyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(historyReceiver);
    }

    //设置状态栏颜色为白色
    @Override
    public void onResume() {
        super.onResume();
        int color = ContextCompat.getColor(this, R.color.white);
        // Set again on each resume, so the status bar is white whenever this screen is in front.
        getWindow().setStatusBarColor(color);
    }

    public BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are ignored, since the switch below needs one.
            if (intent == null || intent.getAction() == null) return;
            switch (intent.getAction()) {
                case "SEARCH_RECORD_SELECTED":
                    String keyword = intent.getStringExtra("record");
                    if (keyword != null) {
                        keywordInput.setText(keyword);
                        // Puts the cursor after the inserted keyword so further typing adds to its
                        // end.
                        keywordInput.setSelection(keyword.length());
                    }
                    break;
                case "SEARCH_RECORD_SAVE":
                    // Cleared and refilled instead of reassigned, because historyAdapter holds
                    // this exact list.
                    historyKeywords.clear();
                    historyKeywords.addAll(loadSearchHistory());
                    historyAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Splits the stored string on commas; "a,b,c" gives [a, b, c], "a,,b" gives [a, "", b], and a
     * null or empty record gives an empty list.
     */
    public final List<String> loadSearchHistory() {
        String record = historyStore.getRecord();
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(record)) {
            list.addAll(Arrays.asList(record.split(",")));
        }
        return list;
    }
}
