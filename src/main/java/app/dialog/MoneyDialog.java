/*
 * Builds a title-less dialog from the dialog_money layout with an amount field and a pay-type
 * radio group. Its confirm view goes to MoneyConfirmListener, which reads moneyInput,
 * payTypeGroup, paidButton and callback directly. Callers can prefill the amount and show or hide
 * the radio group before showing the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvabex.rijie.R;

public class MoneyDialog extends Dialog {
    public EditText moneyInput;
    public RadioGroup payTypeGroup;
    public RadioButton paidButton;
    /**
     * Left null by the constructor; without it, a confirm with text only dismisses the dialog.
     */
    public MoneyConfirmCallback callback;

    public MoneyDialog(Context context) {
        super(context);
        // The ensure label is set from the ensure string resource, replacing whatever the layout
        // holds.
        String ensure = getContext().getString(R.string.ensure);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_money, null);

        moneyInput = view.findViewById(R.id.money);
        payTypeGroup = view.findViewById(R.id.pay_type);
        paidButton = view.findViewById(R.id.paid);
        TextView ensureView = view.findViewById(R.id.ensure);
        ensureView.setText(ensure);
        ensureView.setOnClickListener(new MoneyConfirmListener(MoneyDialog.this));

        // Android rejects requestWindowFeature once content has been set, so this must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    /**
     * Null or empty input is ignored and any existing text stays; otherwise the cursor moves to
     * the end of the new text.
     */
    public void setMoneyText(String money) {
        if (TextUtils.isEmpty(money)) {
            return;
        }

        moneyInput.setText(money);
        moneyInput.setSelection(money.length());
    }

    /**
     * GONE removes the group from layout; the confirm listener still reads its checked state, so a
     * hidden group still yields type 0 or 1.
     */
    public void setPayTypeVisible(boolean isVisible) {
        if (isVisible) {
            payTypeGroup.setVisibility(View.VISIBLE);
        } else {
            payTypeGroup.setVisibility(View.GONE);
        }
    }

    public interface MoneyConfirmCallback {
        void onConfirm(String money, int type);
    }
}
