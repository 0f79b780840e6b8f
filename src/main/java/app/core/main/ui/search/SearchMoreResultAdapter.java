/*
 * The same grouped adapter as the search results, with the more link hidden on every group header.
 */
package app.core.main.ui.search;

import android.widget.EditText;

import com.galvabex.rijie.activity.search.SearchMoreActivity;
import com.galvabex.rijie.model.SearchResultType;

import java.util.List;

/**
 * 一种类型的全部搜索结果(无“更多”)
 */
public class SearchMoreResultAdapter extends SearchResultAdapter {
    public SearchMoreResultAdapter(SearchMoreActivity activity, List<SearchResultType> list, EditText keywordInput) {
        super(activity, list, keywordInput);
        // Set after super, so it replaces the default of true before any bind.
        showMore = false;
    }
}
