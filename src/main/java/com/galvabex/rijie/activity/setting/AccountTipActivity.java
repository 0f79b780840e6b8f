package com.galvabex.rijie.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.galvabex.rijie.R;

import app.util.AppUtils;
import app.core.base.activity.BaseActivity;

public class AccountTipActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_tip);
        TextView content = findViewById(R.id.content);
        String contentText = getString(R.string.account_cancellation_detail);
        // The detail string goes through AppUtils.formatHtml before display instead of being
        // set as plain text.
        CharSequence spTip = AppUtils.formatHtml(this, contentText);
        content.setText(spTip);
    }

}
