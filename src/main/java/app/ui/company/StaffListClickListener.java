/*
 * Opens the staff list for a company whose info has state 1. Edit rights are granted by the
 * "enable" extra, which is set only when the logged-in staff id matches the company's staffid.
 */
package app.ui.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;
import com.galvabex.rijie.activity.staff.StaffListActivity;

public class StaffListClickListener implements View.OnClickListener {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public StaffListClickListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void onClick(View v) {
        // 成员列表
        if (companyInfoActivity.rijieInfo == null || companyInfoActivity.rijieInfo.getState() != 1) return;
        Intent intent = new Intent(companyInfoActivity, StaffListActivity.class);
        // TextUtils.equals treats two nulls as equal, so enable is also set when both ids are
        // null. When it is not set, the extra is simply absent.
        if (TextUtils.equals(companyInfoActivity.prefs.getStaffId(),
                companyInfoActivity.rijieInfo.getStaffid())) {
            // 是否为管理员
            intent.putExtra("enable", true);
        }
        companyInfoActivity.startActivity(intent);
    }
}
