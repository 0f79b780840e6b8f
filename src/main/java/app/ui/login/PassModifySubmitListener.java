/*
 * Validates the password change form on PassModifyActivity and posts the old and new passwords to
 * /login/pass_modify.php. Checks run in a fixed order and the first failure shows its toast and
 * returns, so only one problem is reported per tap. The keyboard is hidden first so the toast is
 * not covered.
 */
package app.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.NetworkClient;
import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.login.PassModifyActivity;

import app.util.AppUtils;

import java.util.HashMap;

public class PassModifySubmitListener implements View.OnClickListener {
    // 密码修改页面
    public final PassModifyActivity passModifyActivity;

    public PassModifySubmitListener(PassModifyActivity passModifyActivity) {
        this.passModifyActivity = passModifyActivity;
    }

    @Override
    public void onClick(View view) {
        // 修改密码
        AppUtils.hideKeyboard(passModifyActivity, view);

        // 检查输入
        String oldPass = passModifyActivity.oldPassInput.getText().toString();
        String newPass = passModifyActivity.newPassInput.getText().toString();
        String newPassAgain = passModifyActivity.newPassAgainInput.getText().toString();
        // The old password is only checked for being non-empty; the length rule applies to the new
        // one alone.
        if (TextUtils.isEmpty(oldPass)) {
            ToastUtil.showToast(passModifyActivity, passModifyActivity.getString(R.string.oldpass_empty), Toast.LENGTH_SHORT); return;
        }
        if (TextUtils.isEmpty(newPass)) {
            ToastUtil.showToast(passModifyActivity, passModifyActivity.getString(R.string.newpass_empty), Toast.LENGTH_SHORT); return;
        }
        // For example, "abc12" (5 characters) is rejected and "abc123" (6) passes.
        if (newPass.length() < 6) {
            ToastUtil.showToast(passModifyActivity, passModifyActivity.getString(R.string.pass_length_tip), Toast.LENGTH_SHORT); return;
        }
        if (TextUtils.isEmpty(newPassAgain)) {
            ToastUtil.showToast(passModifyActivity, passModifyActivity.getString(R.string.newpass_again), Toast.LENGTH_SHORT); return;
        }
        // The confirmation is compared only after both fields are known to be non-empty, so an
        // empty confirmation gets its own message rather than the mismatch one.
        if (!TextUtils.equals(newPass, newPassAgain)) {
            ToastUtil.showToast(passModifyActivity, passModifyActivity.getString(R.string.pass_not_equal), Toast.LENGTH_SHORT); return;
        }

        // 修改登录密码
        HashMap<String, String> map = new HashMap<>();
        // The fields are read again here; the values match the locals checked above.
        map.put("oldpass", passModifyActivity.oldPassInput.getText().toString());
        map.put("newpass", passModifyActivity.newPassInput.getText().toString());
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/login/pass_modify.php", ""), 0, passModifyActivity.handler, map);
        // The submit button is disabled and made unclickable so the same change cannot be sent
        // twice while a request is pending; this listener never re-enables it.
        passModifyActivity.submitButton.setEnabled(false);
        passModifyActivity.submitButton.setClickable(false);
    }
}
