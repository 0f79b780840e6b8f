/*
 * Checks the login form and posts the mobile number and password to the login endpoint. The reply
 * goes to the activity's handler as request 1, and this listener disables the login button without
 * ever enabling it again.
 */
package app.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.NetworkClient;
import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.login.LoginActivity;

import app.util.AppUtils;

import java.util.HashMap;

public class LoginSubmitListener implements View.OnClickListener {
    // 用户登录页面
    public final LoginActivity loginActivity;

    public LoginSubmitListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        // 登录
        AppUtils.hideKeyboard(loginActivity, view);

        // 检查输入
        String mobile = loginActivity.mobileInput.getText().toString();
        // isMobile already fails on an empty string, so both cases end in the same toast and no
        // request is sent.
        if (TextUtils.isEmpty(mobile) || !AppUtils.isMobile(mobile)) {
            ToastUtil.showToast(loginActivity, loginActivity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT); return;
        }
        if (TextUtils.isEmpty(loginActivity.passwdInput.getText())) {
            ToastUtil.showToast(loginActivity, loginActivity.getString(R.string.input_passwd), Toast.LENGTH_SHORT); return;
        }

        // 请求登录
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("passwd", loginActivity.passwdInput.getText().toString());
        // With an empty query, buildUrl gives the login path followed by "?", plus "apptoken=" and
        // the token when one is stored.
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/login/login.php", ""), 1, loginActivity.handler, map);
        // The button is disabled right after posting, so a second tap cannot send a duplicate
        // login while the first request is pending.
        loginActivity.loginButton.setClickable(false);
        loginActivity.loginButton.setEnabled(false);
    }
}
