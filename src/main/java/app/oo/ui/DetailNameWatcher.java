/*
 * Draws the detail screen's name field in fake bold while it holds text and in normal weight once
 * it is empty, updating on every edit; the before and after callbacks do nothing.
 */
package app.oo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.galvabex.rijie.activity.oo.OODetailActivity;

public class DetailNameWatcher implements TextWatcher {
    public final OODetailActivity activity;

    public DetailNameWatcher(OODetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.nameEditText.getPaint().setFakeBoldText(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
