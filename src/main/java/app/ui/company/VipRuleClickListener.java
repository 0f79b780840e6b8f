/*
 * Opens the certification review rules screen when the company info exists with state 1; the
 * intent carries no extras.
 */
package app.ui.company;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;
import com.galvabex.rijie.activity.company.VipRuleActivity;

public class VipRuleClickListener implements View.OnClickListener {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public VipRuleClickListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void onClick(View view) {
        // 认证审核标准
        if (companyInfoActivity.rijieInfo != null && companyInfoActivity.rijieInfo.getState() == 1) {
            Intent intent = new Intent(companyInfoActivity, VipRuleActivity.class);
            companyInfoActivity.startActivity(intent);
        }
    }
}
