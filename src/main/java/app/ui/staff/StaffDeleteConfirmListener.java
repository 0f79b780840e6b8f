/*
 * Runs when the dialog is confirmed and sends the stored staff ids and action code to
 * requestStaffAction; the dialog text is ignored.
 */
package app.ui.staff;

import app.dialog.InputDialog;

import com.galvabex.rijie.activity.staff.StaffListActivity;

public class StaffDeleteConfirmListener implements InputDialog.ConfirmListener {
    // 成员列表页面
    public final StaffListActivity staffListActivity;
    public final String staffIds;
    /**
     * The action code is passed on unchanged; the row's delete action uses 2.
     */
    public final int what;

    public StaffDeleteConfirmListener(StaffListActivity staffListActivity, String staffIds, int what) {
        this.staffListActivity = staffListActivity;
        this.staffIds = staffIds;
        this.what = what;
    }

    @Override
    public void onConfirm(String content) {
        // 移除成员
        StaffListActivity.requestStaffAction(staffListActivity, staffIds, what);
    }
}
