package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.R;

/**
 * Toggles the worker list in and out of multi-select mode.
 */
public class MultiSelectToggleListener implements View.OnClickListener {
    private final WorkerFragment fragment;

    public MultiSelectToggleListener(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OrderPresenter presenter = (OrderPresenter) this.fragment.adapter.g;
        // Nothing happens until the adapter holds a presenter.
        if (presenter == null) {
            return;
        }
        if (presenter.multiSelect) {
            // The labels name what the next tap does: "multi" after leaving, "cancel" after
            // entering.
            this.fragment.multiIcon.setText(this.fragment.t(R.string.ico_multi));
            this.fragment.multiText.setText(this.fragment.t(R.string.multi));
            this.fragment.setMultiMode(false);
        } else {
            this.fragment.multiIcon.setText(this.fragment.t(R.string.ico_multi_cancel));
            this.fragment.multiText.setText(this.fragment.t(R.string.cancel));
            this.fragment.setMultiMode(true);
        }
    }
}
