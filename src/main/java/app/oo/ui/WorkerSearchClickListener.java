/*
 * Opens the search screen from the schedule fragment, building the intent with the fragment's host
 * activity as context. The fragment must therefore be attached when tapped.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.search.SearchActivity;

public class WorkerSearchClickListener implements View.OnClickListener {
    private final ScheduleFragment scheduleFragment;

    public WorkerSearchClickListener(ScheduleFragment scheduleFragment) {
        this.scheduleFragment = scheduleFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.scheduleFragment.getActivity(), SearchActivity.class);
        this.scheduleFragment.startActivity(intent);
    }
}
