/*
 * Sends a server search on every change to the keyword field and switches SearchActivity between
 * its result and history views. Non-empty text hides the history, shows loading and sends a GET
 * whose reply reaches the activity's handler as what 1. Empty text shows the history again and
 * clears the result list.
 */
package app.core.main.ui.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.rijie.activity.search.SearchActivity;

import java.net.URLEncoder;

import app.core.NetworkClient;
import app.util.AppUtils;

/**
 * 输入关键词即搜索(结果回到 handler 的 1)；清空时显示搜索历史
 */
public class SearchTextWatcher implements TextWatcher {
    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
            activity.deleteButton.setVisibility(View.VISIBLE);
            activity.tipLayout.setVisibility(View.GONE);
            activity.historyRecycler.setVisibility(View.GONE);
            activity.refreshLayout.showLoading();
            try {
                // The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII characters
                // survive in the query string; if encoding fails, the error is only printed and no
                // request is sent.
                String data = "keyword=" + URLEncoder.encode(s.toString(), "UTF-8");
                NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/index/search.php", data), 1, activity.handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.deleteButton.setVisibility(View.INVISIBLE);
            activity.tipLayout.setVisibility(View.VISIBLE);
            activity.historyRecycler.setVisibility(View.VISIBLE);
            activity.refreshLayout.restoreContent();
            activity.searchResults.clear();
            activity.searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
