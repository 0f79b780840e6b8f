/*
 * Moves the schedule fragment one day forward with changeDate(+1), then reloads. It is the
 * counterpart of the back listener.
 */
package app.oo.ui;

import android.view.View;

public class NavigateForwardClickListener implements View.OnClickListener {
    private final ScheduleFragment scheduleFragment;

    public NavigateForwardClickListener(ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    @Override
    public void onClick(View v) {
        ScheduleFragment.changeDate(this.scheduleFragment, 1);
        this.scheduleFragment.loadData();
    }
}
