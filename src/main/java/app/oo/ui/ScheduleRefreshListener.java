/*
 * Swipe-to-refresh handler that reloads the schedule data, except while the fragment's loading
 * flag is set, when it does nothing.
 */
package app.oo.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ScheduleRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ScheduleFragment fragment;

    public ScheduleRefreshListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (this.fragment.loading) {
            return;
        }
        this.fragment.loadData();
    }
}
