/*
 * Validates the order dialog's inputs in order (channel, price, duty, date), showing a toast and
 * returning at the first failure. It then disables the submit view, shows a loading dialog and
 * posts the form. The reply comes back to dialog.handler as message 2, which re-enables the button
 * and dismisses the loading dialog.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.helper.JsonUtils;
import app.core.ToastUtil;
import com.galvabex.rijie.R;

import java.util.HashMap;

public class OrderSubmitListener implements View.OnClickListener {
    public final OrderEditDialog dialog;

    public OrderSubmitListener(OrderEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(dialog.channelInput.getText().toString())) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_channel), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(dialog.priceInput.getText().toString())) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_price), Toast.LENGTH_SHORT);
            return;
        }

        // duty stays 0 until a shift radio button is checked or a loaded order supplies a type.
        if (dialog.duty == 0) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.select_duty), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(dialog.dateView.getText().toString())) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.select_date), Toast.LENGTH_SHORT);
            return;
        }

        // Disabling the button stops a second tap from posting the same edit twice while the
        // request is pending.
        dialog.submitView.setClickable(false);
        dialog.submitView.setEnabled(false);
        // The loading dialog is built only once, with outside taps disabled, and is shown again on
        // later submits.
        if (dialog.loadingDialog == null) {
            dialog.loadingDialog = new UploadDialog(dialog.getContext(), dialog.getContext().getString(R.string.submitting),
                    R.drawable.upload_anim, R.style.DialogCustom);
            dialog.loadingDialog.setCanceledOnTouchOutside(false);
        }
        dialog.loadingDialog.show();

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("day", dialog.dateView.getText().toString());
        // duty is sent as its number, 1, 2 or 3.
        mapParams.put("type", String.valueOf(dialog.duty));

        JsonUtils.putText(dialog.priceInput, mapParams,"price");
        // The price and channel texts go into mapParams through JsonUtils, and the value this call
        // returns posts the form with message code 2 to the dialog's handler.
        JsonUtils.putTextAndGetClient(dialog.channelInput, mapParams, "channel")
                .postForm(JsonUtils.buildUrl(JsonUtils.builder("orderid="), dialog.orderId, "/oo/order_edit.php"),
                        2, dialog.handler, mapParams);
    }
}
