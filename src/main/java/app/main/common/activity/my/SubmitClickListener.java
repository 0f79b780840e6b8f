/*
 * Saves the edited profile name. It hides the keyboard and refuses an empty name with a toast;
 * otherwise it posts the name as the form field username and shows the upload dialog while the
 * reply is pending.
 */
package app.main.common.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.NetworkClient;
import app.core.ToastUtil;
import app.util.AppUtils;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.my.InfoEditActivity;

import java.util.HashMap;

public class SubmitClickListener implements View.OnClickListener {
    // 个人信息页面
    public final InfoEditActivity infoEditActivity;

    public SubmitClickListener(InfoEditActivity infoEditActivity) {
        this.infoEditActivity = infoEditActivity;
    }

    @Override
    public void onClick(View view) {
        // 保存个人信息
        AppUtils.hideKeyboard(infoEditActivity, view);
        // TextUtils.isEmpty catches only zero length, so a name made of spaces passes the check
        // and is sent.
        if (TextUtils.isEmpty(infoEditActivity.nameInput.getText())) {
            ToastUtil.showToast(infoEditActivity, infoEditActivity.getString(R.string.input_name), Toast.LENGTH_SHORT); return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("username", infoEditActivity.nameInput.getText().toString());
        // The reply arrives as what 1 and goes to onEditInfoResponse, which closes the dialog.
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/my/info_edit.php", ""), 1, infoEditActivity.handler, map);
        infoEditActivity.showUploadDialog();
    }
}
