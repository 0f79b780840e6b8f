/*
 * Shows the certification review standard: the vip_rule_detail string is formatted by
 * AppUtils.formatHtml and placed in the content view.
 */
package com.galvabex.rijie.activity.company;

import android.os.Bundle;
import android.widget.TextView;

import com.galvabex.rijie.R;

import app.core.base.activity.BaseActivity;
import app.util.AppUtils;

/**
 * 认证审核标准
 */
public class VipRuleActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_rule);
        TextView tv = (TextView) findViewById(R.id.content);
        tv.setText(AppUtils.formatHtml(this, getString(R.string.vip_rule_detail)));
    }
}
