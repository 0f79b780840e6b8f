/*
 * Opens the search screen from the worker fragment. The intent's context is the fragment's host
 * activity, so the fragment must be attached when tapped.
 */
package app.oo.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.search.SearchActivity;

public class SearchClickListener implements View.OnClickListener {
    private final WorkerFragment fragment;

    public SearchClickListener(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), SearchActivity.class);
        this.fragment.startActivity(intent);
    }
}
