package com.galvabex.rijie.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import com.galvabex.rijie.R;
import d.c.b.a.b.TextFormatter;
import d.d.a.b.BaseActivity;

/**
 * 用户协议
 */
public class TermsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // The id here is content, not privacy; it must exist in activity_terms or setText throws.
        TextView tv = (TextView) findViewById(R.id.content);
        tv.setText(TextFormatter.format(TermsActivity.this, getString(R.string.terms_detail)));
    }
}
