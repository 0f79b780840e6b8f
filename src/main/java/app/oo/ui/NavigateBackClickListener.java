package app.oo.ui;

import android.view.View;

public class NavigateBackClickListener implements View.OnClickListener {
    private final WorkerFragment fragment;

    public NavigateBackClickListener(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes +1 to shiftDate, the opposite step of DecrementClickListener.
        WorkerFragment.shiftDate(this.fragment, 1);
    }
}
