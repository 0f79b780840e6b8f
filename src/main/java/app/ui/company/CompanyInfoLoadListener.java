package app.ui.company;

import b.r.a.e.h;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class CompanyInfoLoadListener implements h {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public CompanyInfoLoadListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void a() {
        // 正在加载时忽略
        if (companyInfoActivity.isLoading) return;
        // Skipped while a load is running, so repeated triggers do not stack requests.
        companyInfoActivity.requestCompanyInfo();
    }
}
