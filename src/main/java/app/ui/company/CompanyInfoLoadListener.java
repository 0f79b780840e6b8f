/*
 * Handles swipe-to-refresh on CompanyInfoActivity by asking it to reload the company info, unless
 * its isLoading flag says a load is already running.
 */
package app.ui.company;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class CompanyInfoLoadListener implements SwipeRefreshLayout.OnRefreshListener {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public CompanyInfoLoadListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void onRefresh() {
        // 正在加载时忽略
        if (companyInfoActivity.isLoading) return;
        companyInfoActivity.requestCompanyInfo();
    }
}
