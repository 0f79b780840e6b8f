package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class CompanyInfoClickListener implements View.OnClickListener {
    public final ScheduleFragment owner;

    public CompanyInfoClickListener(ScheduleFragment w) {
        this.owner = w;
    }

    @Override
    public void onClick(View view) {
        // Opens company info only for a user in a company (id > 0) with company role 1; other
        // clicks do nothing.
        if (owner.userInfo.getCompanyId() > 0 && owner.userInfo.getCompanyRole() == 1) {
            Intent intent = new Intent(owner.g(), CompanyInfoActivity.class);
            owner.X(intent);
        }
    }
}
