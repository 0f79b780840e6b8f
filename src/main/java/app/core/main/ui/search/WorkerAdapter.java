/*
 * Binds a list of workers into item_worker rows that show the name and ID number, and gives each
 * row a WorkerSelectClickListener that broadcasts the choice. The adapter holds the caller's own
 * list object, so getItemCount reflects whatever the caller adds or removes before it notifies.
 */
package app.core.main.ui.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.Worker;

import java.util.List;

/**
 * 工人搜索结果：姓名、身份证号；点击选中该工人
 */
public class WorkerAdapter extends RecyclerView.Adapter<WorkerAdapter.ViewHolder> {
    public final Activity activity;
    public final List<Worker> list;
    public final String activityName;

    public WorkerAdapter(Activity activity, List<Worker> list, String activityName) {
        this.activity = activity;
        this.list = list;
        this.activityName = activityName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for its layout parameters.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_worker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Worker worker = list.get(position);
        holder.name.setText(worker.getName());
        holder.idcardno.setText(worker.getIdcardno());
        // A new listener is made on every bind, so a recycled row carries the worker now at this
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(new WorkerSelectClickListener(activity, worker, activityName));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView idcardno;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            idcardno = itemView.findViewById(R.id.idcardno);
        }
    }
}
