package app.oo.ui;

import android.widget.CompoundButton;

import com.galvabex.rijie.activity.oo.OOOrderReaddActivity;

/**
 * Sets type 2 when checked. Unchecking leaves type as it is; the paid listener sets 1.
 */
public class OOOrderReaddUnpaidCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final OOOrderReaddActivity activity;

    public OOOrderReaddUnpaidCheckListener(OOOrderReaddActivity targetActivity) {
        activity = targetActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) activity.type = 2;
    }
}
