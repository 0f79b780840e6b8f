/*
 * Validates and submits the edit form. Company, channel and intro are checked in that order, and
 * the first empty one shows a toast and stops the submit. Otherwise the submit button is disabled
 * and a loading dialog is shown. The text fields and the four int fields are then posted to
 * /oo/edit.php with request code 2, and the reply goes to the dialog's handler.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvabex.rijie.R;
import com.galvabex.rijie.model.OO;

import java.util.HashMap;

import app.core.ToastUtil;
import app.helper.JsonUtils;
import app.util.AppUtils;

class SubmitClickListener implements View.OnClickListener {
    private final OoEditDialog dialog;

    SubmitClickListener(OoEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(dialog.companyEdit.getText())) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_company), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(dialog.channelEdit.getText())) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_channel), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(dialog.introEdit.getText())) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_oo_intro), Toast.LENGTH_SHORT);
        } else {
            // Together these two calls block repeat taps while the request is running; nothing in
            // this listener turns them back on.
            dialog.editButton.setClickable(false);
            dialog.editButton.setEnabled(false);
            // Created once and kept on the dialog, so later submits reuse the same loading dialog.
            if (null == dialog.loadingDialog) {
                dialog.loadingDialog = new UploadDialog(dialog.getContext(), dialog.getContext().getString(R.string.submitting), R.drawable.upload_anim, R.style.DialogCustom);
                dialog.loadingDialog.setCanceledOnTouchOutside(false);
            }
            dialog.loadingDialog.show();
            HashMap<String, String> params = new HashMap<>();
            OO oo = dialog.oo;
            // ooid is sent only when the dialog holds an OO; otherwise the key is absent from the
            // form.
            if (null != oo) {
                params.put("ooid", oo.getOOid());
            }
            JsonUtils.putText(dialog.introEdit, params, "intro");
            JsonUtils.putText(dialog.priceEdit, params, "price");
            // type, recommend, stop and filled are sent as decimal strings; for example, type 2
            // becomes "2".
            params.put("type", String.valueOf(dialog.type));
            params.put("recommend", String.valueOf(dialog.recommend));
            params.put("stop", String.valueOf(dialog.stop));
            params.put("filled", String.valueOf(dialog.filled));
            JsonUtils.putText(dialog.companyEdit, params, "company");
            JsonUtils.putText(dialog.channelEdit, params, "channel");
            JsonUtils.putText(dialog.gathertimeEdit, params, "gathertime");
            // putTextAndGetClient runs before postForm, so whatever it adds to params is already
            // in the map that gets posted.
            JsonUtils.putTextAndGetClient(dialog.worktimeEdit, params, "worktime").postForm(
                    AppUtils.buildUrl("/oo/edit.php", ""), 2, dialog.handler, params);
        }
    }
}
