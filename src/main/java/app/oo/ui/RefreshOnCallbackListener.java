package app.oo.ui;

import b.r.a.e.h;

public class RefreshOnCallbackListener implements h {
    private final ScheduleFragment fragment;

    public RefreshOnCallbackListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        // A refresh callback while loading is dropped, so loads never overlap.
        if (this.fragment.loading) {
            return;
        }
        this.fragment.loadData();
    }
}
