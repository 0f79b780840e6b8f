/*
 * Flattens a list of result groups into one scrolling list, where each group contributes a header
 * row followed by its results. Positions are mapped to items on demand by walking the groups. The
 * view type taken from that item decides which holder is built and bound. The keyword field is
 * read at bind time for highlighting and passed on to the click listeners.
 */
package app.core.main.ui.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.SearchResult;
import com.galvabex.rijie.model.SearchResultType;

import java.util.List;

import app.util.AppUtils;

/**
 * 按类型分组的搜索结果：每组一行标题(可查看更多)，其后是该组结果，关键词高亮
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final List<SearchResultType> list;
    public final EditText keywordInput;
    public boolean showMore = true;

    public SearchResultAdapter(Activity activity, List<SearchResultType> list, EditText keywordInput) {
        this.activity = activity;
        this.list = list;
        this.keywordInput = keywordInput;
    }

    // 组标题为 SearchResultType，结果行为 SearchResult
    public Object getItem(int position) {
        // Walks the groups, using one position for each header and then the group's size. With
        // groups of 2 and 1 results, position 0 is header A, 1 and 2 are its results, 3 is header
        // B and 4 is its result. Any position past the end returns null.
        for (SearchResultType type : list) {
            if (position == 0) {
                return type;
            }
            position--;
            if (position < type.getList().size()) {
                return type.getList().get(position);
            }
            position -= type.getList().size();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (SearchResultType type : list) {
            // Each group counts one header plus its results, so groups of 2 and 1 give 5.
            count += 1 + type.getList().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows use type 0 and result rows type 1; onCreateViewHolder picks the layout by
        // the same numbers.
        return getItem(position) instanceof SearchResultType ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            return new TypeHolder(inflater.inflate(R.layout.item_search_type, parent, false));
        }
        return new ResultHolder(inflater.inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        // Dispatching on the holder class relies on the view type matching the item, which is what
        // makes the casts below hold.
        if (holder instanceof TypeHolder) {
            SearchResultType type = (SearchResultType) item;
            TypeHolder typeHolder = (TypeHolder) holder;
            typeHolder.typestr.setText(type.getTypestr());
            // The more link gets its listener even when it is hidden.
            typeHolder.more.setVisibility(showMore ? View.VISIBLE : View.GONE);
            typeHolder.more.setOnClickListener(new SearchMoreClickListener(activity, type, keywordInput));
        } else {
            SearchResult result = (SearchResult) item;
            ResultHolder resultHolder = (ResultHolder) holder;
            // Highlighting uses the field's current text, so rows bound after the keyword changes
            // show the new match.
            resultHolder.name.setText(AppUtils.highlight(activity, result.getName(), keywordInput.getText().toString()));
            resultHolder.tip.setText(result.getTip());
            holder.itemView.setOnClickListener(new SearchResultClickListener(activity, result, keywordInput));
        }
    }

    public static class TypeHolder extends RecyclerView.ViewHolder {
        public final TextView typestr;
        public final TextView more;

        public TypeHolder(View itemView) {
            super(itemView);
            typestr = itemView.findViewById(R.id.typestr);
            more = itemView.findViewById(R.id.more);
        }
    }

    public static class ResultHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView tip;

        public ResultHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            tip = itemView.findViewById(R.id.tip);
        }
    }
}
