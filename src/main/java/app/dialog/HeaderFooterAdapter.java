/*
 * Wraps another RecyclerView adapter and adds an optional header view at headerPosition and an
 * optional footer view as the last row. The item count is the wrapped count plus one for each
 * fixed view present. getItemViewType sorts each position into header, footer or normal.
 * onCreateViewHolder gives the fixed views a FixedViewHolder and forwards the rest, and
 * onBindViewHolder shifts positions back to the wrapped adapter's indexes. Grid and staggered
 * layouts are made to stretch the fixed rows across the full width.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galvabex.rijie.R;

/**
 * RecyclerView的头部和底部Adapter，通过装饰者模式对传入的Adapter进行封装，增加头部和底部
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Count and type lookups read this field on every call, so assigning it moves every later
     * position by one.
     */
    public View header;
    private View footer;
    public int headerPosition  = 0;

    private Context context;
    public RecyclerView.Adapter adapter;

    public HeaderFooterAdapter(Context ctx,RecyclerView.Adapter adapter) {
        this.context = ctx;
        this.adapter = adapter;
    }


    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        if(header != null){
            count++;
        }
        if(footer != null){
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if(header != null && position == headerPosition){
            return TYPE_HEADER;
        }else if(footer != null && position == getItemCount() - 1){
            return TYPE_FOOTER;
        }
        // Wrapped items always report type 0. The wrapped adapter's onCreateViewHolder is
        // therefore always called with viewType 0, whatever types it defines itself.
        return TYPE_NORMAL;
    }

    /**
     * 适配GridLayoutManager的头部和尾部
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer take every span of the grid row, and other items take one.
                    // The lookup is installed only if the layout manager is already a
                    // GridLayoutManager when the adapter is attached.
                    return (getItemViewType(position) == TYPE_HEADER
                            || getItemViewType(position) == TYPE_FOOTER)
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int maxPosition = 0;
        int minPosition = 0;
        if(header != null){
            minPosition = headerPosition + 1;
        }
        if(position < headerPosition){
            adapter.onBindViewHolder(holder,position);
        }

        // Example with the header at 0 and 5 wrapped items: minPosition is 1 and maxPosition is
        // (5+1-0)-1 = 5. Positions 1 to 5 bind wrapped items 0 to 4, and a footer at 6 falls
        // outside the range.
        maxPosition = (adapter.getItemCount() + minPosition - headerPosition) - 1;
        if(position >= minPosition && position <= maxPosition){
            if(header != null){
                // Subtracts the header row that sits ahead of this position.
                position = position - 1;
            }
            adapter.onBindViewHolder(holder,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_HEADER == viewType) {
            return new FixedViewHolder(header);
        } else if (TYPE_FOOTER == viewType) {
            return new FixedViewHolder(footer);
        } else {
            return adapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * 适配StaggeredGridLayout的头部
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Only the header is made full span here; in a staggered grid the footer keeps its normal
        // span.
        if(header != null && position == headerPosition){
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @SuppressLint("InflateParams")
    public void addFooter() {
        if (footer == null) {
            // Inflated only once; a second call does nothing while a footer exists.
            footer = LayoutInflater.from(this.context).inflate(R.layout.footer, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footer.setLayoutParams(lp);
            // getItemCount already counts the new footer, so the insertion is reported at the new
            // last index. For example, a header plus 5 items gives 7 rows and index 6.
            notifyItemInserted(getItemCount() - 1);
        }
    }


    /**
     * Holder for the header and footer views; the adapter binds no data into them.
     */
    public static class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
