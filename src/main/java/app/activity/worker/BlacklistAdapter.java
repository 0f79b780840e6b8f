/*
 * Binds Blacklist entries to rows inflated from item_blacklist and gives each row a click listener
 * for its own entry. The list is held by reference, so the owner edits it and then notifies the
 * adapter.
 */
package app.activity.worker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.Blacklist;

import java.util.List;

/**
 * 黑名单行：姓名、身份证号、公司、时间、原因；点击查看此人的全部拉黑记录
 */
public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.ViewHolder> {
    public final Context context;
    public final List<Blacklist> list;

    public BlacklistAdapter(Context context, List<Blacklist> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_blacklist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Blacklist blacklist = list.get(position);
        holder.name.setText(blacklist.getName());
        holder.idcardno.setText(blacklist.getIdcardno());
        holder.company.setText(blacklist.getCompany());
        holder.time.setText(blacklist.getCtime());
        holder.reason.setText(blacklist.getReason());
        // A new listener on every bind stops a recycled row from opening the previous entry's
        // records.
        holder.itemView.setOnClickListener(new BlacklistItemClickListener(context, blacklist));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the five text fields once per row view, so a bind only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView idcardno;
        public final TextView company;
        public final TextView time;
        public final TextView reason;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            idcardno = itemView.findViewById(R.id.idcardno);
            company = itemView.findViewById(R.id.company);
            time = itemView.findViewById(R.id.time);
            reason = itemView.findViewById(R.id.reason);
        }
    }
}
