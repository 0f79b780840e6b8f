package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.activity.oo.OODetailActivity;

public class OrderDetailClickListener2 implements View.OnClickListener {
    public final OODetailActivity activity;

    public OrderDetailClickListener2(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A fixed filter: dateType 1 with the label 早班, whatever item was clicked.
        int dateType = 1;
        String dateStr = "早班";

        OODetailActivity.openOrderList(activity, dateType, dateStr);

        activity.filterPopup.dismiss();
    }
}
