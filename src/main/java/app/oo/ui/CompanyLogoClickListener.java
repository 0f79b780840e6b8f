package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class CompanyLogoClickListener implements View.OnClickListener {
    public final OOListFragment fragment;

    public CompanyLogoClickListener(OOListFragment targetFragment) {
        fragment = targetFragment;
    }

    @Override
    public void onClick(View v) {
        // Company info opens only when a company is set (id above 0) and the role is 1. Any other
        // tap does nothing.
        if (fragment.companyManager.getCompanyId() > 0 && fragment.companyManager.getRole() == 1) {
            Intent intent = new Intent(fragment.getActivity(), CompanyInfoActivity.class);
            fragment.startIntent(intent);
        }
    }
}
