/*
 * Reads the invite code typed into CompanyJoinActivity and posts it to /rijie/staff_add.php as a
 * join request. The reply goes to the activity's handler with 1 passed as the request code
 * argument. An empty field stops it with a toast instead.
 */
package app.ui.company;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.NetworkClient;
import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.company.CompanyJoinActivity;

import app.util.AppUtils;

import java.util.HashMap;

public class InviteCodeSubmitListener implements View.OnClickListener {
    // 邀请码加入页面
    public final CompanyJoinActivity companyJoinActivity;

    public InviteCodeSubmitListener(CompanyJoinActivity companyJoinActivity) {
        this.companyJoinActivity = companyJoinActivity;
    }
    @Override
    public void onClick(View view) {
        // 提交邀请码
        if (TextUtils.isEmpty(companyJoinActivity.inviteCodeInput.getText())) {
            ToastUtil.showToast(companyJoinActivity, companyJoinActivity.getString(R.string.input_invite_code), Toast.LENGTH_SHORT); return;
        }

        // 请求加入公司
        HashMap<String, String> map = new HashMap<>();
        // The code is sent exactly as typed, without trimming or format checks.
        map.put("invitecode", companyJoinActivity.inviteCodeInput.getText().toString());
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/rijie/staff_add.php", ""), 1, companyJoinActivity.handler, map);
    }
}
