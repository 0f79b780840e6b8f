package app.oo.ui;

import android.widget.CompoundButton;

import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;

/**
 * Sets type 2 when checked. Unchecking leaves type as it is; the dawn listener sets 1.
 */
public class ReaddDayCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final OOOrderReaddActivity activity;

    public ReaddDayCheckListener(OOOrderReaddActivity targetActivity) {
        activity = targetActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) activity.type = 2;
    }
}
