/*
 * Switches the detail screen into name-entry mode from its popup menu. It sets the activity's
 * shared inputMode field, relabels the type header and icon, hides the NFC status, shows an
 * emptied name field and closes the popup.
 */
package app.oo.ui;

import android.view.View;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.oo.OODetailActivity;

public class OODetailNameClickListener implements View.OnClickListener {
    public final OODetailActivity activity;

    public OODetailNameClickListener(OODetailActivity targetActivity) {
        activity = targetActivity;
    }

    @Override
    public void onClick(View v) {
        activity.inputMode = "name";
        activity.typeView.setText(activity.getString(R.string.name_add));
        activity.typeIconView.setText(activity.getString(R.string.ico_pencil));
        activity.nfcStatusView.setVisibility(View.GONE);
        // The name field is cleared so each entry starts blank rather than showing the previous
        // text.
        activity.nameEditText.setText("");
        activity.nameAddLayout.setVisibility(View.VISIBLE);
        activity.popupWindow.dismiss();
    }
}
