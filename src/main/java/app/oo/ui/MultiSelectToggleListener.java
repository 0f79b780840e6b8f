/*
 * Toggles the worker fragment's multi-select mode. The adapter's multiSelect flag gives the
 * current state, and the icon and label swap between the multi pair and the cancel pair.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.R;

public class MultiSelectToggleListener implements View.OnClickListener {
    private final WorkerFragment fragment;

    public MultiSelectToggleListener(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's adapter wraps an inner adapter, which must be an OrderAdapter or the cast
        // throws. When it is null, no list exists yet and the tap does nothing.
        OrderAdapter presenter = (OrderAdapter) this.fragment.adapter.adapter;
        if (presenter == null) {
            return;
        }
        // While multi mode is on, the label reads cancel. Turning the mode off restores the multi
        // icon and text.
        if (presenter.multiSelect) {
            this.fragment.multiIcon.setText(this.fragment.getString(R.string.ico_multi));
            this.fragment.multiText.setText(this.fragment.getString(R.string.multi));
            this.fragment.setMultiMode(false);
        } else {
            this.fragment.multiIcon.setText(this.fragment.getString(R.string.ico_multi_cancel));
            this.fragment.multiText.setText(this.fragment.getString(R.string.cancel));
            this.fragment.setMultiMode(true);
        }
    }
}
