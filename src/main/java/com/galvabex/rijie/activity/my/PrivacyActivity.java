/*
 * Shows the privacy policy screen, filling the layout's privacy text view with the privacy_detail
 * string resource after passing it through AppUtils.formatHtml.
 */
package com.galvabex.rijie.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import com.galvabex.rijie.R;
import app.util.AppUtils;
import app.core.base.activity.BaseActivity;

/**
 * 隐私政策
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which returns null until a layout is set.
        setContentView(R.layout.activity_privacy);
        TextView tv = (TextView) findViewById(R.id.privacy);
        tv.setText(AppUtils.formatHtml(PrivacyActivity.this, getString(R.string.privacy_detail)));
    }
}
