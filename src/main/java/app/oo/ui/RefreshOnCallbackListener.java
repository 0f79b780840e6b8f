package app.oo.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshOnCallbackListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ScheduleFragment fragment;

    public RefreshOnCallbackListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // A refresh callback while loading is dropped, so loads never overlap.
        if (this.fragment.loading) {
            return;
        }
        this.fragment.loadData();
    }
}
