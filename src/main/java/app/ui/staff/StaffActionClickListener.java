/*
 * Handles taps on one staff row by view id. The checkbox adds or removes the staff id in the
 * activity's selection, delete asks for confirmation before sending action 2, and agree and refuse
 * send actions 4 and 5 straight away.
 */
package app.ui.staff;

import android.view.View;
import android.widget.CheckBox;

import app.dialog.InputDialog;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.staff.StaffListActivity;
import com.galvabex.rijie.model.Staff;

public class StaffActionClickListener implements View.OnClickListener {
    // 成员列表页面
    public final StaffListActivity staffListActivity;
    public final Staff staff;

    public StaffActionClickListener(StaffListActivity staffListActivity, Staff staff) {
        this.staffListActivity = staffListActivity;
        this.staff = staff;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // All four row views share this listener, so the view id picks the branch; any other id
        // does nothing.
        if (id == R.id.check) {
            // 多选移除
            if (((CheckBox) view).isChecked()) {
                staffListActivity.selectedIds.add(staff.getStaffid());
            } else {
                staffListActivity.selectedIds.remove(staff.getStaffid());
            }
        } else if (id == R.id.del) {
            // 移除成员
            String message = staffListActivity.getString(R.string.confirm_staff_del).replace("{name}", staff.getUsername());
            InputDialog dialog = new InputDialog(staffListActivity, message);
            // Removal uses the same request call as agree and refuse, but only after the dialog is
            // confirmed.
            dialog.confirmListener = new StaffDeleteConfirmListener(staffListActivity, staff.getStaffid(), 2);
            dialog.show();
        } else if (id == R.id.agree) {
            // 同意申请
            StaffListActivity.requestStaffAction(staffListActivity, staff.getStaffid(), 4);
        } else if (id == R.id.refuse) {
            // 拒绝申请
            StaffListActivity.requestStaffAction(staffListActivity, staff.getStaffid(), 5);
        }
    }
}
