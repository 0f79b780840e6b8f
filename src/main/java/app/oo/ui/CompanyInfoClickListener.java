/*
 * Opens CompanyInfoActivity from the schedule fragment only when prefs give a rijie id above 0 and
 * a staff state of exactly 1; in any other case the tap does nothing.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class CompanyInfoClickListener implements View.OnClickListener {
    public final ScheduleFragment owner;

    public CompanyInfoClickListener(ScheduleFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.prefs.getRijieId() > 0 && owner.prefs.getStaffState() == 1) {
            Intent intent = new Intent(owner.getActivity(), CompanyInfoActivity.class);
            owner.startActivity(intent);
        }
    }
}
