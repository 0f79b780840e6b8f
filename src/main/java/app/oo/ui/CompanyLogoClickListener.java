/*
 * Opens the company info screen from a tap on the company logo, but only for a user whose stored
 * prefs pass the check below.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;

import app.oo.BaseFragment;

public class CompanyLogoClickListener implements View.OnClickListener {
    public final BaseFragment fragment;

    public CompanyLogoClickListener(BaseFragment targetFragment) {
        fragment = targetFragment;
    }

    @Override
    public void onClick(View v) {
        // Both conditions must hold: a positive stored id and a staff state of exactly 1.
        // Otherwise the tap does nothing.
        if (fragment.prefs.getRijieId() > 0 && fragment.prefs.getStaffState() == 1) {
            Intent intent = new Intent(fragment.getActivity(), CompanyInfoActivity.class);
            fragment.startActivity(intent);
        }
    }
}
