/*
 * Sends the user back to the certification form, CompanyNewActivity, when the current rijieInfo
 * has state 2. Any other state, or missing info, leaves the tap without effect.
 */
package app.ui.company;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;
import com.galvabex.rijie.activity.company.CompanyNewActivity;

public class CompanyRenewClickListener implements View.OnClickListener {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public CompanyRenewClickListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void onClick(View view) {
        // 重新进行认证
        if (companyInfoActivity.rijieInfo != null && companyInfoActivity.rijieInfo.getState() == 2) {
            Intent intent = new Intent(companyInfoActivity, CompanyNewActivity.class);
            // Passing the existing info lets CompanyCreateSubmitListener add its rijieid to the
            // new submission.
            intent.putExtra("rijieInfo", companyInfoActivity.rijieInfo);
            companyInfoActivity.startActivity(intent);
        }
    }
}
