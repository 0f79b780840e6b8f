package app.ui.login;

import android.content.Intent;
import android.view.View;

import app.dialog.UnderlineColorSpan;

import com.galvabex.rijie.activity.login.RegActivity;
import com.galvabex.rijie.activity.my.PrivacyActivity;

public class PrivacyClickListener extends UnderlineColorSpan {
    // 用户注册页面
    public final RegActivity regActivity;
    /**
     * color goes to UnderlineColorSpan unchanged; regActivity is the context the privacy page is
     * started from.
     */
    public PrivacyClickListener(RegActivity regActivity, int color) {
        super(color);
        this.regActivity = regActivity;
    }

    @Override
    public void onClick(View view) {
        // 隐私政策
        Intent intent = new Intent(regActivity, PrivacyActivity.class);
        // FLAG_ACTIVITY_NEW_TASK affects which task the privacy page opens in and where Back
        // returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        regActivity.startActivity(intent);
    }
}
