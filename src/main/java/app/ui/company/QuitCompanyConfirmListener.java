/*
 * Confirm action for the quit/disband dialog: ignores the dialog's text and sends the staff-delete
 * request through CompanyInfoActivity's static helper.
 */
package app.ui.company;

import app.dialog.InputDialog;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class QuitCompanyConfirmListener implements InputDialog.ConfirmListener {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public QuitCompanyConfirmListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void onConfirm(String content) {
        // 退出、解散公司
        CompanyInfoActivity.requestStaffDelete(companyInfoActivity);
    }
}
