/*
 * Requests an invite code through CompanyInfoActivity's static helper when the current rijieInfo
 * exists with state 1; other states ignore the tap.
 */
package app.ui.company;

import android.view.View;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class InviteCodeClickListener implements View.OnClickListener {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public InviteCodeClickListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void onClick(View view) {
        // 获取邀请码
        if (companyInfoActivity.rijieInfo != null && companyInfoActivity.rijieInfo.getState() == 1) {
            CompanyInfoActivity.requestInviteCode(companyInfoActivity);
        }
    }
}
