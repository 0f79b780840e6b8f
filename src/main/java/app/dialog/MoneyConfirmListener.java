/*
 * Handles the money dialog's confirm button: empty input does nothing and keeps the dialog open.
 * Otherwise the callback, if set, receives the text with type 1 when the paid button is checked
 * and 0 in every other case, including when no button is checked.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;

public class MoneyConfirmListener implements View.OnClickListener {
    public final MoneyDialog dialog;

    public MoneyConfirmListener(MoneyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(dialog.moneyInput.getText().toString())) {
            return;
        }

        if (dialog.callback != null) {
            boolean isPaid = dialog.payTypeGroup.getCheckedRadioButtonId() == dialog.paidButton.getId();
            dialog.callback.onConfirm(dialog.moneyInput.getText().toString(), isPaid ? 1 : 0);
        }

        dialog.dismiss();
    }
}
