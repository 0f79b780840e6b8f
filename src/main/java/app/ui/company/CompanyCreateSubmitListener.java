/*
 * Validates the company certification form on CompanyNewActivity and submits it to /rijie/add.php,
 * then shows a blocking upload dialog. Every value is read from the activity's public fields: the
 * name input, the optional rijieInfo, the needCert flag and the certificate image view. The reply
 * goes to the activity's handler, with 1 passed as the request code argument.
 */
package app.ui.company;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.NetworkClient;
import app.core.ToastUtil;
import app.dialog.UploadDialog;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.company.CompanyNewActivity;

import app.util.AppUtils;

import java.util.HashMap;

public class CompanyCreateSubmitListener implements View.OnClickListener {
    // 公司认证页面
    public final CompanyNewActivity companyNewActivity;

    public CompanyCreateSubmitListener(CompanyNewActivity companyNewActivity) {
        this.companyNewActivity = companyNewActivity;
    }

    @Override
    public void onClick(View view) {
        // 立即认证
        if (TextUtils.isEmpty(companyNewActivity.nameInput.getText())) {
            ToastUtil.showToast(companyNewActivity, companyNewActivity.getString(R.string.input_company_name), Toast.LENGTH_SHORT); return;
        }
        // The image is required only when needCert is set. A null drawable means no picture has
        // been placed in the view yet.
        if (companyNewActivity.needCert && companyNewActivity.certView.getDrawable() == null) {
            ToastUtil.showToast(companyNewActivity, companyNewActivity.getString(R.string.upload_cert), Toast.LENGTH_SHORT); return;
        }

        // 提交认证信息
        NetworkClient client = NetworkClient.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", companyNewActivity.nameInput.getText().toString());
        // rijieid is sent only when the activity holds existing info with a non-empty id.
        // CompanyRenewClickListener opens this screen with such info.
        if (companyNewActivity.rijieInfo != null && !TextUtils.isEmpty(companyNewActivity.rijieInfo.getRijieid())) {
            map.put("rijieid", companyNewActivity.rijieInfo.getRijieid());
        }
        if (companyNewActivity.needCert) {
            // The cast assumes the view holds a BitmapDrawable. The copy gives the upload its own
            // immutable ARGB_8888 bitmap, separate from the one the view displays.
            Bitmap bitmap = ((BitmapDrawable) companyNewActivity.certView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
            // Both branches use the same URL. With a certificate the form fields travel together
            // with the PNG upload; without one they are posted as a plain form.
            client.uploadPng(AppUtils.buildUrl("/rijie/add.php", ""), 1, companyNewActivity.handler, map, bitmap);
        } else {
            client.postForm(AppUtils.buildUrl("/rijie/add.php", ""), 1, companyNewActivity.handler, map);
        }
        // The dialog is created on the first tap and stored on the activity, so later taps reuse
        // it. Outside touches are disabled so the user cannot dismiss it mid-upload.
        if (companyNewActivity.uploadDialog == null) {
            companyNewActivity.uploadDialog = new UploadDialog(companyNewActivity, companyNewActivity.getString(R.string.uploading),
                    R.drawable.upload_anim, R.style.DialogCustom);
            companyNewActivity.uploadDialog.setCanceledOnTouchOutside(false);
        }
        companyNewActivity.uploadDialog.show();
    }
}
