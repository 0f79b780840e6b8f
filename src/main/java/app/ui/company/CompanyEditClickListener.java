/*
 * Opens CompanyEditActivity with the current rijieInfo, but only when that info exists, its state
 * is 1 and the activity's edit layout is not GONE; otherwise the tap does nothing.
 */
package app.ui.company;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.company.CompanyEditActivity;
import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class CompanyEditClickListener implements View.OnClickListener {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public CompanyEditClickListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void onClick(View view) {
        // 编辑认证信息
        if (companyInfoActivity.rijieInfo != null && companyInfoActivity.rijieInfo.getState() == 1
                && companyInfoActivity.editLayout.getVisibility() != View.GONE) {
            Intent intent = new Intent(companyInfoActivity, CompanyEditActivity.class);
            // The info travels as the "rijieInfo" extra, so its type must be one an Intent can
            // carry.
            intent.putExtra("rijieInfo", companyInfoActivity.rijieInfo);
            companyInfoActivity.startActivity(intent);
        }
    }
}
