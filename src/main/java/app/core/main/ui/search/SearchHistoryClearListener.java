/*
 * Clears search history in both places it is kept, the persistent store and the list the adapter
 * shows, and then redraws the list.
 */
package app.core.main.ui.search;

import android.view.View;

import com.galvabex.rijie.activity.search.SearchActivity;

/**
 * 清空搜索历史
 */
public class SearchHistoryClearListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchHistoryClearListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.historyStore.setRecord("");
        // Clearing the shared list in place keeps the adapter's reference to it valid.
        activity.historyKeywords.clear();
        activity.historyAdapter.notifyDataSetChanged();
    }
}
