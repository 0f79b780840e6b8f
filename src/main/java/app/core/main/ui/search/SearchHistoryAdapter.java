/*
 * Shows stored search keywords one per row. A tap does not search directly; it broadcasts the
 * keyword and leaves the search to whatever receiver listens. The list is held by reference and
 * changed by the screen.
 */
package app.core.main.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.search.SearchActivity;

import java.util.List;

/**
 * 搜索历史，点击一条即搜索它
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {
    public final SearchActivity activity;
    public final List<String> list;

    public SearchHistoryAdapter(SearchActivity activity, List<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_search_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.record.setText(list.get(position));
        // A new listener on each bind ties a recycled row to its current keyword.
        holder.itemView.setOnClickListener(new SearchRecordClickListener(activity, list.get(position)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView record;

        public ViewHolder(View itemView) {
            super(itemView);
            record = itemView.findViewById(R.id.record);
        }
    }
}
