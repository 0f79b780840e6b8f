/*
 * Empties the search keyword field; any text watcher on that field sees this like any other edit.
 */
package app.core.main.ui.search;

import android.view.View;

import com.galvabex.rijie.activity.search.SearchActivity;

/**
 * 清空关键词
 */
public class SearchDeleteListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchDeleteListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.keywordInput.setText("");
    }
}
