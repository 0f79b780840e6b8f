/*
 * Saves the typed keyword into the comma-joined search history kept in the "search" store, then
 * opens the detail screen for the clicked result. The history is updated first and announced by a
 * local SEARCH_RECORD_SAVE broadcast. The screen opens whether or not a keyword was saved: type 1
 * opens the worker screen, and any other type opens the employer detail screen, each keyed by the
 * result's id.
 */
package app.core.main.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.activity.worker.WorkerInfoActivity;
import com.galvabex.rijie.model.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.PrefsStore;

/**
 * 打开一条搜索结果(类型1 工人，id 为身份证号；类型2 用工单位，id 为 ooid)，
 * 并把关键词存入搜索历史(最近的在前，最多10条)，广播 SEARCH_RECORD_SAVE
 */
public class SearchResultClickListener implements View.OnClickListener {
    public final Activity activity;
    public final SearchResult result;
    public final EditText keywordInput;

    public SearchResultClickListener(Activity activity, SearchResult result, EditText keywordInput) {
        this.activity = activity;
        this.result = result;
        this.keywordInput = keywordInput;
    }

    @Override
    public void onClick(View view) {
        // Commas become spaces because the history is stored as one comma-joined string, so a
        // comma inside a keyword would split it into two records.
        String keyword = keywordInput.getText().toString().replace(",", " ").trim();
        if (!TextUtils.isEmpty(keyword)) {
            PrefsStore store = PrefsStore.getInstance(activity, "search");
            List<String> records = new ArrayList<>();
            if (!TextUtils.isEmpty(store.getRecord())) {
                records.addAll(Arrays.asList(store.getRecord().split(",")));
            }
            // Removing an earlier copy before inserting at index 0 moves a repeated keyword to the
            // front: stored "a,b,c" with keyword "b" gives "b,a,c".
            records.remove(keyword);
            records.add(0, keyword);
            // Only the first 10 records are kept, so the oldest drops off when an eleventh
            // distinct keyword arrives.
            store.setRecord(TextUtils.join(",", records.subList(0, Math.min(10, records.size()))));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("SEARCH_RECORD_SAVE"));
        }

        Intent intent;
        if (result.getType() == 1) {
            intent = new Intent(activity, WorkerInfoActivity.class);
            intent.putExtra("idcardno", result.getId());
            intent.putExtra("name", result.getName());
        } else {
            intent = new Intent(activity, OODetailActivity.class);
            intent.putExtra("ooid", result.getId());
            intent.putExtra("company", result.getName());
        }
        activity.startActivity(intent);
    }
}
