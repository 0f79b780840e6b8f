/*
 * Validates the new password fields on PassResetActivity, then posts mobile, SMS code and new
 * password to /login/pass_reset.php. The first failing check shows a toast and stops. On success
 * the submit button is locked so the reset is not sent twice.
 */
package app.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.NetworkClient;
import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.login.PassResetActivity;

import app.util.AppUtils;

import java.util.HashMap;

public class PassResetSubmitListener implements View.OnClickListener {
    // 密码重置页面
    public final PassResetActivity passResetActivity;

    public PassResetSubmitListener(PassResetActivity passResetActivity) {
        this.passResetActivity = passResetActivity;
    }

    @Override
    public void onClick(View view) {
        // 重置密码
        AppUtils.hideKeyboard(passResetActivity, view);

        // 检查输入
        String newPass = passResetActivity.newPassInput.getText().toString();
        String newPassAgain = passResetActivity.newPassAgainInput.getText().toString();
        if (TextUtils.isEmpty(newPass)) {
            ToastUtil.showToast(passResetActivity, passResetActivity.getString(R.string.newpass_empty), Toast.LENGTH_SHORT); return;
        }
        // The same six-character minimum applies as in the change and registration forms.
        if (newPass.length() < 6) {
            ToastUtil.showToast(passResetActivity, passResetActivity.getString(R.string.pass_length_tip), Toast.LENGTH_SHORT); return;
        }
        if (TextUtils.isEmpty(newPassAgain)) {
            ToastUtil.showToast(passResetActivity, passResetActivity.getString(R.string.newpass_again), Toast.LENGTH_SHORT); return;
        }
        if (!TextUtils.equals(newPass, newPassAgain)) {
            ToastUtil.showToast(passResetActivity, passResetActivity.getString(R.string.pass_not_equal), Toast.LENGTH_SHORT); return;
        }

        // 重置登录密码
        HashMap<String, String> map = new HashMap<>();
        // Mobile and code are not validated here; they are sent as typed, even if empty or edited
        // after the code was requested.
        map.put("mobile", passResetActivity.mobileInput.getText().toString());
        map.put("code", passResetActivity.codeInput.getText().toString());
        map.put("newpass", passResetActivity.newPassInput.getText().toString());
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/login/pass_reset.php", ""), 1, passResetActivity.handler, map);
        // The button stays locked after this point; nothing in this listener unlocks it.
        passResetActivity.submitButton.setClickable(false);
        passResetActivity.submitButton.setEnabled(false);
    }
}
