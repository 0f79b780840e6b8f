/*
 * Searches within one result type on every text change. Non-empty text shows the delete button and
 * the loading view and sends a request. Empty text hides the button, restores the content and
 * clears the results.
 */
package app.core.main.ui.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.rijie.activity.search.SearchMoreActivity;

import java.net.URLEncoder;

import app.core.NetworkClient;
import app.util.AppUtils;

/**
 * 在一种类型(typeId)内按关键词搜索，结果回到 handler 的 1
 */
public class SearchMoreTextWatcher implements TextWatcher {
    public final SearchMoreActivity activity;

    public SearchMoreTextWatcher(SearchMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
            activity.deleteButton.setVisibility(View.VISIBLE);
            activity.refreshLayout.showLoading();
            try {
                // The keyword is URL-encoded as UTF-8, so "a b" is sent as "a+b"; the type id is
                // appended as it is.
                String data = "keyword=" + URLEncoder.encode(s.toString(), "UTF-8") + "&type=" + activity.typeId;
                NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/index/search.php", data), 1, activity.handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // INVISIBLE keeps the button's space in the layout.
            activity.deleteButton.setVisibility(View.INVISIBLE);
            activity.refreshLayout.restoreContent();
            activity.results.clear();
            activity.resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
