/*
 * Empties the keyword field on the single-type results screen, which fires that field's text
 * watchers.
 */
package app.core.main.ui.search;

import android.view.View;

import com.galvabex.rijie.activity.search.SearchMoreActivity;

/**
 * 清空关键词
 */
public class SearchMoreDeleteListener implements View.OnClickListener {
    public final SearchMoreActivity activity;

    public SearchMoreDeleteListener(SearchMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.keywordInput.setText("");
    }
}
