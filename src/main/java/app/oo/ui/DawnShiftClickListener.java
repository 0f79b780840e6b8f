package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.activity.oo.OODetailActivity;

public class DawnShiftClickListener implements View.OnClickListener {
    public final OODetailActivity activity;

    public DawnShiftClickListener(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A fixed filter: shift code 1 with the label 早班, whatever item was clicked.
        OODetailActivity.openOrderList(activity, 1, "早班");

        activity.filterPopup.dismiss();
    }
}
