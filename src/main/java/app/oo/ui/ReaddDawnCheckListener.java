package app.oo.ui;

import android.widget.CompoundButton;

import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;

/**
 * Sets type 1 when checked. Unchecking leaves type as it is; the day listener sets 2.
 */
public class ReaddDawnCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final OOOrderReaddActivity activity;

    public ReaddDawnCheckListener(OOOrderReaddActivity targetActivity) {
        activity = targetActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) activity.type = 1;
    }
}
