/*
 * Handles the NFC row of the add-type popup: switches OODetailActivity to NFC input, then closes
 * the popup that AddTypeMenuClick stored in activity.popupWindow.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.activity.oo.OODetailActivity;

public class NfcAddClick implements View.OnClickListener {
    public final OODetailActivity activity;

    public NfcAddClick(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OODetailActivity.resetToNfc(activity);
        activity.popupWindow.dismiss();
    }
}
