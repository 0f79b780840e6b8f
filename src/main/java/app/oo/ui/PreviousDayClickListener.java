/*
 * Moves the worker fragment's date back one day through the static shiftDate. Any reloading is
 * left to shiftDate.
 */
package app.oo.ui;

import android.view.View;

public class PreviousDayClickListener implements View.OnClickListener {
    private final WorkerFragment fragment;

    public PreviousDayClickListener(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        WorkerFragment.shiftDate(this.fragment, -1);
    }
}
