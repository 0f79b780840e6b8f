/*
 * Requests a password-reset SMS code for the number typed on PassResetActivity. It posts to
 * /login/code.php with a "reset" flag. The send button is locked afterwards so the same request is
 * not sent again from further taps.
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

public class ResetCodeSendListener implements View.OnClickListener {
    // 密码重置页面
    public final PassResetActivity passResetActivity;

    public ResetCodeSendListener(PassResetActivity passResetActivity) {
        this.passResetActivity = passResetActivity;
    }

    @Override
    public void onClick(View view) {
        // 发送验证码
        String mobile = passResetActivity.mobileInput.getText().toString();
        // The text is read once into mobile, and the same string is both validated and sent.
        if (TextUtils.isEmpty(mobile) || !AppUtils.isMobile(mobile)) {
            ToastUtil.showToast(passResetActivity, passResetActivity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT); return;
        }

        // 请求发送验证码
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("reset", "1");
        // 0 is passed here as the request code argument, while RegCodeSendListener passes 1 for
        // its own code request.
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/login/code.php", ""), 0, passResetActivity.handler, map);
        passResetActivity.sendCodeButton.setClickable(false);
        passResetActivity.sendCodeButton.setEnabled(false);
    }
}
