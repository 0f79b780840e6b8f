/*
 * Shows recent orders as rows with an avatar loaded by URL, the customer name with the order's
 * search string highlighted, and the order time. Taps go to a RecentOrderClickListener built for
 * each row's order. Every bind sets all three views and the listener again, so a recycled row
 * keeps nothing from its previous order.
 */
package app.oo.ui;

import app.util.AppUtils;
import com.android.volley.toolbox.ImageLoader;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.MyNetworkImageView;
import com.galvabex.rijie.model.Order;

import app.core.RequestManager;

import java.util.List;

/**
 * 最近订单列表
 */
public class RecentOrderAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Order> orders;

    /**
     * 初始化条目
     */
    public static class RecentOrderViewHolder extends RecyclerView.ViewHolder {
        public MyNetworkImageView iconView;
        public TextView nameView, timeView;

        public RecentOrderViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            nameView = view.findViewById(R.id.name);
            timeView = view.findViewById(R.id.time);
        }
    }

    /**
     * Constructor.
     */
    public RecentOrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public RecentOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent's context rather than the stored one, so the row takes the
        // RecyclerView's theme.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_oo_order_recent, viewGroup, false);
        return new RecentOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentOrderViewHolder orderHolder = (RecentOrderViewHolder) holder;

        Order orderInfo = orders.get(position);

        // The shared loader from RequestManager is looked up on each bind instead of being kept in
        // a field.
        ImageLoader imageLoader = RequestManager.getInstance().getImageLoader();

        // Default and error images are set on every bind, so a recycled row shows the default
        // avatar instead of the previous order's photo while the new one loads or if it fails.
        orderHolder.iconView.setDefaultImageResId(R.drawable.user_default);
        orderHolder.iconView.setErrorImageResId(R.drawable.user_default);
        orderHolder.iconView.setImageUrl(orderInfo.getPhotourl(), imageLoader);

        // AppUtils.highlight gets the context, the name and the order's search string, so the
        // search text is marked within the name.
        orderHolder.nameView.setText(AppUtils.highlight(context, orderInfo.getName(), orderInfo.getSearchstr()));

        orderHolder.timeView.setText(orderInfo.getTimestr());

        orderHolder.itemView.setOnClickListener(new RecentOrderClickListener(this, orderInfo));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position returns the same id, RecyclerView.NO_ID, so ids cannot tell rows apart.
        return RecyclerView.NO_ID;
    }
}
