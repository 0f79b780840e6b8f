/*
 * Searches within one result type, given as an int "type" (default -1) and a display name
 * "typestr" in the intent. It reuses the general search layout, but hides its tip area and has no
 * history. The text watcher and delete listener are built with the activity itself.
 * SearchMoreHandler takes the reply on the main thread and refills results in place for the
 * adapter, then shows the empty view when nothing comes back. An optional "keyword" extra is put
 * into the input at start-up.
 */
package com.galvabex.rijie.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;
import com.galvabex.rijie.custom.MyRecyclerView;
import com.galvabex.rijie.custom.MySwipeRefreshLayout;
import com.galvabex.rijie.model.SearchResultListRet;
import com.galvabex.rijie.model.SearchResultType;

import app.core.base.activity.BaseActivity;
import app.core.main.ui.search.SearchMoreDeleteListener;
import app.core.main.ui.search.SearchMoreResultAdapter;
import app.core.main.ui.search.SearchMoreTextWatcher;
import app.helper.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 按类型搜索
 *
 *
 */
public class SearchMoreActivity extends BaseActivity {

    /**搜索结果Handler*/
    public SearchMoreHandler handler;

    /**
     * -1 when the intent has no "type" extra.
     */
    public int typeId;
    public String typeName;
    public EditText keywordInput;
    public IconTextView deleteButton;
    public MySwipeRefreshLayout refreshLayout;
    public List<SearchResultType> results = new ArrayList<>();
    public SearchMoreResultAdapter resultAdapter;

    /**搜索结果的消息处理*/
    public static class SearchMoreHandler extends Handler {
        /**
         * Weak reference so a late reply for a closed screen is simply dropped.
         */
        public final WeakReference<SearchMoreActivity> activityRef;
        public SearchMoreHandler(Looper looper, SearchMoreActivity activity){
            super(looper);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) return;
            switch (msg.what) {
                case 1:
                    SearchMoreActivity activity = activityRef.get();
                    String result = (String) msg.obj;
                    // Called for every reply, including "error", before parsing.
                    activity.refreshLayout.restoreContent();
                    if ( !TextUtils.equals(result, "error") ) {
                        SearchResultListRet resultListRet = JsonUtils.fromJson(result, SearchResultListRet.class);
                        // Refilled in place because resultAdapter was built with this same list.
                        activity.results.clear();
                        activity.results.addAll(resultListRet.getSearchResultTypeList());
                        activity.resultAdapter.notifyDataSetChanged();
                        // An empty result shows the search_result_empty text; otherwise content is
                        // restored.
                        if (activity.results.size() == 0) {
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
        handler = new SearchMoreHandler(getMainLooper(), this);
        typeId = getIntent().getIntExtra("type", -1);
        typeName = getIntent().getStringExtra("typestr");
        keywordInput = findViewById(R.id.keyword);
        // Hint is the search label followed by the type name, for example label plus "Orders" if
        // "typestr" is "Orders".
        String hint = getString(R.string.search) + typeName;
        keywordInput.setHint(hint);
        deleteButton = findViewById(R.id.delete);
        // The tip area of the shared layout is hidden, since this screen shows no history.
        findViewById(R.id.layout_tip).setVisibility(View.GONE);
        keywordInput.addTextChangedListener(new SearchMoreTextWatcher(this));
        deleteButton.setOnClickListener(new SearchMoreDeleteListener(this));
        refreshLayout = findViewById(R.id.swiperefresh);
        // Swipe refresh is disabled; the layout only switches between content and empty states.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(null);
        refreshLayout.setEmptyStr(getString(R.string.search_result_empty));
        MyRecyclerView recyclerView = findViewById(R.id.recycler_list);
        resultAdapter = new SearchMoreResultAdapter(this, results, keywordInput);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(resultAdapter);
        String keyword = getIntent().getStringExtra("keyword");
        // Runs after the text watcher is attached, so a prefilled keyword goes through the same
        // path as typed text.
        keywordInput.setText(keyword);
        // Cursor goes to the end of the prefilled keyword; a missing keyword leaves the selection
        // untouched.
        if (keyword != null) keywordInput.setSelection(keyword.length());
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
