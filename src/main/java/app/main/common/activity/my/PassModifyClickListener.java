/*
 * Opens PassModifyActivity from the profile edit screen as a plain launch, with no extras and no
 * result expected.
 */
package app.main.common.activity.my;

import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.login.PassModifyActivity;
import com.galvabex.rijie.activity.my.InfoEditActivity;

public class PassModifyClickListener implements View.OnClickListener {
    // 个人信息页面
    public final InfoEditActivity infoEditActivity;

    public PassModifyClickListener(InfoEditActivity infoEditActivity) {
        this.infoEditActivity = infoEditActivity;
    }

    @Override
    public void onClick(View view) {
        // 修改密码
        infoEditActivity.startActivity(new Intent(infoEditActivity, PassModifyActivity.class));
    }
}
