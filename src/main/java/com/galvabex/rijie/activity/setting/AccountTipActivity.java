package com.galvabex.rijie.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.galvabex.rijie.R;

import app.common.android.ui.util.CommonUtils;
import app.core.base.activity.BaseActivity;

public class AccountTipActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_tip);
        TextView content = findViewById(R.id.content);
        String contentText = getString(R.string.account_cancellation_detail);
        // The detail string goes through CommonUtils.formatHtml before display instead of being
        // set as plain text.
        CharSequence spTip = CommonUtils.formatHtml(this, contentText);
        content.setText(spTip);
    }

}
