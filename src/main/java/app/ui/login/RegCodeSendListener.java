/*
 * Sends a registration SMS code request for the mobile number typed on RegActivity. It posts to
 * /login/code.php with a "reg" flag, which separates this request from the password-reset request
 * to the same endpoint. The send button is locked afterwards.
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

public class RegCodeSendListener implements View.OnClickListener {
    // 用户注册页面
    public final RegActivity regActivity;

    public RegCodeSendListener(RegActivity regActivity) {
        this.regActivity = regActivity;
    }

    @Override
    public void onClick(View view) {
        // 发送验证码
        if (TextUtils.isEmpty(regActivity.mobileInput.getText())
                || !AppUtils.isMobile(regActivity.mobileInput.getText().toString())) {
            // The toast appears both for an empty field and for text that AppUtils.isMobile
            // rejects.
            ToastUtil.showToast(regActivity, regActivity.getString(R.string.input_correct_mobile), Toast.LENGTH_SHORT); return;
        }

        // 请求发送验证码
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", regActivity.mobileInput.getText().toString());
        // ResetCodeSendListener uses "reset" instead of "reg" for the same URL.
        map.put("reg", "1");
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/login/code.php", ""), 1, regActivity.handler, map);
        // Locking the button stops repeated code requests from further taps.
        regActivity.sendButton.setClickable(false);
        regActivity.sendButton.setEnabled(false);
    }
}
