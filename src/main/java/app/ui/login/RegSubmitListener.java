/*
 * Validates the registration form on RegActivity and posts mobile, SMS code, name and password to
 * /login/reg.php. The checks run in field order: mobile, code, name, password, confirmation. The
 * first failure shows its toast and returns. 2 is passed as the request code argument, and the
 * register button is locked after sending.
 */
package app.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.NetworkClient;
import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.login.RegActivity;

import app.util.AppUtils;

import java.util.HashMap;

public class RegSubmitListener implements View.OnClickListener {
    // 用户注册页面
    public final RegActivity regActivity;

    public RegSubmitListener(RegActivity regActivity) {
        this.regActivity = regActivity;
    }

    @Override
    public void onClick(View view) {
        // 立即注册
        AppUtils.hideKeyboard(regActivity, view);

        // 检查输入
        if (TextUtils.isEmpty(regActivity.mobileInput.getText())
                || !AppUtils.isMobile(regActivity.mobileInput.getText().toString())) {
            // The mobile number is checked again here even though RegCodeSendListener checked it,
            // because the field can change after the code was sent.
            ToastUtil.showToast(regActivity, regActivity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT); return;
        }
        if (TextUtils.isEmpty(regActivity.codeInput.getText())) {
            ToastUtil.showToast(regActivity, regActivity.getString(R.string.input_sms_code), Toast.LENGTH_SHORT); return;
        }
        // The name must not be empty; no further format is checked.
        if (TextUtils.isEmpty(regActivity.nameInput.getText())) {
            ToastUtil.showToast(regActivity, regActivity.getString(R.string.input_name), Toast.LENGTH_SHORT); return;
        }
        String pass = regActivity.passwdInput.getText().toString();
        String passAgain = regActivity.rePassInput.getText().toString();
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.showToast(regActivity, regActivity.getString(R.string.set_login_passwd), Toast.LENGTH_SHORT); return;
        }
        // Passwords shorter than six characters fail, e.g. "12345" is rejected and "123456" is
        // accepted.
        if (pass.length() < 6) {
            ToastUtil.showToast(regActivity, regActivity.getString(R.string.pass_length_tip), Toast.LENGTH_SHORT); return;
        }
        if (TextUtils.isEmpty(passAgain)) {
            ToastUtil.showToast(regActivity, regActivity.getString(R.string.newpass_again), Toast.LENGTH_SHORT); return;
        }
        // Both entries must match exactly, including case and spaces.
        if (!TextUtils.equals(pass, passAgain)) {
            ToastUtil.showToast(regActivity, regActivity.getString(R.string.pass_not_equal), Toast.LENGTH_SHORT); return;
        }

        // 请求用户注册
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", regActivity.mobileInput.getText().toString());
        map.put("code", regActivity.codeInput.getText().toString());
        map.put("name", regActivity.nameInput.getText().toString());
        // Only the first password entry is sent; the confirmation field serves only the local
        // match check.
        map.put("passwd", regActivity.passwdInput.getText().toString());
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/login/reg.php", ""), 2, regActivity.handler, map);
        // The button stays disabled after sending; this listener does not re-enable it.
        regActivity.regButton.setClickable(false);
        regActivity.regButton.setEnabled(false);
    }
}
