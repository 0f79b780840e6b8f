/*
 * Binds the activity's staffList into staff rows. Each bind reads the list, the selectedIds set
 * and the enable and multi flags straight from the activity, so the activity must notify the
 * adapter after changing any of them. Each row shows icon, name and mobile, plus action views
 * whose visibility follows the row's state and the screen mode. Every bind gives all four action
 * views a new StaffActionClickListener for the staff in that row.
 */
package app.ui.staff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.staff.StaffListActivity;
import com.galvabex.rijie.custom.CircleImageView;
import com.galvabex.rijie.model.Staff;

import app.core.RequestManager;

/**
 * 成员列表: state 0 rows are applicants, state 1 rows members; the creator's row has no actions.
 */
public class StaffAdapter extends RecyclerView.Adapter {
    public StaffListActivity activity;

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById.
     */
    public static class StaffViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView iconView;
        public TextView nameView, mobileView, delView, agreeView, refuseView;
        public CheckBox checkBox;

        public StaffViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            nameView = view.findViewById(R.id.name);
            mobileView = view.findViewById(R.id.mobile);
            checkBox = view.findViewById(R.id.check);
            delView = view.findViewById(R.id.del);
            agreeView = view.findViewById(R.id.agree);
            refuseView = view.findViewById(R.id.refuse);
        }
    }

    public StaffAdapter(StaffListActivity activity) {
        this.activity = activity;
    }

    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_staff, viewGroup, false);
        return new StaffViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StaffViewHolder staffHolder = (StaffViewHolder) holder;
        Staff staff = activity.staffList.get(position);

        // The default and error images are set before the URL, so a missing or failing photo shows
        // default_icon.
        staffHolder.iconView.setDefaultImageResId(R.drawable.default_icon);
        staffHolder.iconView.setErrorImageResId(R.drawable.default_icon);
        staffHolder.iconView.setImageUrl(staff.getPhotourl(), RequestManager.getInstance().imageLoader);
        staffHolder.nameView.setText(staff.getUsername());
        staffHolder.mobileView.setText(staff.getMobile());

        // Example: with enable on and multi off, a state-1 non-creator shows delete; with multi on
        // it shows the checkbox instead. A state-0 row shows agree and refuse only when enable is
        // on. Creator rows and other states show no actions.
        boolean member = staff.getState() == 1 && !staff.isCreator();
        boolean applicant = activity.enable && staff.getState() == 0;
        staffHolder.checkBox.setVisibility(activity.multi && member ? View.VISIBLE : View.GONE);
        // The checked state is reset from selectedIds on every bind, so a recycled row never keeps
        // the previous staff's tick.
        staffHolder.checkBox.setChecked(activity.selectedIds.contains(staff.getStaffid()));
        staffHolder.delView.setVisibility(activity.enable && !activity.multi && member ? View.VISIBLE : View.GONE);
        staffHolder.agreeView.setVisibility(applicant ? View.VISIBLE : View.GONE);
        staffHolder.refuseView.setVisibility(applicant ? View.VISIBLE : View.GONE);

        // A new listener on each bind ties clicks to the staff now shown, not to the one the
        // recycled row held before.
        StaffActionClickListener listener = new StaffActionClickListener(activity, staff);
        staffHolder.checkBox.setOnClickListener(listener);
        staffHolder.delView.setOnClickListener(listener);
        staffHolder.agreeView.setOnClickListener(listener);
        staffHolder.refuseView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from staffList.
        return activity.staffList.size();
    }
}
