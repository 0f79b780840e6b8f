/*
 * Shows the terms screen, filling the layout's content text view with the terms_detail string
 * resource after passing it through AppUtils.formatHtml.
 */
package com.galvabex.rijie.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import com.galvabex.rijie.R;
import app.util.AppUtils;
import app.core.base.activity.BaseActivity;

/**
 * 用户协议
 */
public class TermsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which returns null until a layout is set.
        setContentView(R.layout.activity_terms);
        TextView tv = (TextView) findViewById(R.id.content);
        tv.setText(AppUtils.formatHtml(TermsActivity.this, getString(R.string.terms_detail)));
    }
}
