package app.oo.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.rijie.activity.oo.OODetailActivity;

public class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final OODetailActivity activity;

    public DetailRefreshListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // A pull while the detail is loading is dropped, so loads never overlap.
        if (activity.loading) {
            return;
        }
        OODetailActivity.refreshDetail(activity);
        activity.loadCalendar();
    }
}
