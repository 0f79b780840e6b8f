package app.ui.login;

import android.content.Intent;
import android.view.View;

import app.dialog.UnderlineColorSpan;

import com.galvabex.rijie.activity.login.RegActivity;
import com.galvabex.rijie.activity.my.TermsActivity;

public class TermsClickListener extends UnderlineColorSpan {
    // 用户注册页面
    public final RegActivity regActivity;
    /**
     * color goes to UnderlineColorSpan unchanged; regActivity is the context the terms page is
     * started from.
     */
    public TermsClickListener(RegActivity regActivity, int color) {
        super(color);
        this.regActivity = regActivity;
    }

    @Override
    public void onClick(View view) {
        // 使用条款
        Intent intent = new Intent(regActivity, TermsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK affects which task the terms page opens in and where Back
        // returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        regActivity.startActivity(intent);
    }
}
