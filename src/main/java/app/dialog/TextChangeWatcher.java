/*
 * Any text change in the watched field re-checks the dialog's not-filled button, including changes
 * made by setText in code. The before and after callbacks do nothing.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
    private final OoEditDialog dialog;

    TextChangeWatcher(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        dialog.notFilledButton.setChecked(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
