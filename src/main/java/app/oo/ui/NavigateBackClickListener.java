/*
 * Click handler for the schedule fragment. Each tap shifts the fragment's date through the static
 * changeDate and then reloads its data.
 */
package app.oo.ui;

import android.view.View;

public class NavigateBackClickListener implements View.OnClickListener {
    private final ScheduleFragment scheduleFragment;

    public NavigateBackClickListener(ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    @Override
    public void onClick(View v) {
        // The opposite step of NavigateForwardClickListener: back one day, then reload.
        ScheduleFragment.changeDate(this.scheduleFragment, -1);
        this.scheduleFragment.loadData();
    }
}
