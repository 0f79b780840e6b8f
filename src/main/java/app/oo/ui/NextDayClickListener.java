/*
 * Moves the worker fragment's date forward one day on each tap; WorkerFragment.shiftDate makes the
 * change.
 */
package app.oo.ui;

import android.view.View;

public class NextDayClickListener implements View.OnClickListener {
    private final WorkerFragment fragment;

    public NextDayClickListener(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes +1 to shiftDate, the opposite step of PreviousDayClickListener.
        WorkerFragment.shiftDate(this.fragment, 1);
    }
}
