package com.galvabex.rijie.activity.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.rijie.R;
import com.galvabex.rijie.custom.IconTextView;

import app.core.ActivityStack;
import app.util.AppUtils;

public class WebActivity extends Activity {
    public String url;
    public TextView titleView;
    public WebView webView;
    public WebSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registered here and removed in onDestroy, so ActivityStack holds this activity only
        // while it is alive.
        ActivityStack.instance.activities.add(this);
        titleView = findViewById(R.id.title);
        webView = findViewById(R.id.web);
        IconTextView iconView = findViewById(R.id.iv_back);
        // The on-screen back icon follows the same rule as onKeyDown: go back one page while
        // history exists, otherwise finish.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        settings = webView.getSettings();
        // Only the presence of the extra picks this branch, so a "url" extra holding null or an
        // empty string still comes here and is passed to loadUrl.
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
            //设置WebView属性，能够执行Javascript脚本
            settings.setAllowFileAccess(true);// 设置允许访问文件数据
            if (!TextUtils.isEmpty(url) && url.startsWith("file://")) {
                settings.setJavaScriptEnabled(false);
            } else {
                settings.setJavaScriptEnabled(true);
            }
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            settings.setSupportZoom(true); //支持缩放
            settings.setDisplayZoomControls(false);// 不显示webview缩放按钮
            // Cached copies are used when present, even if expired, and the network only when
            // nothing is cached.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);              //支持自动加载图片
            settings.setDefaultTextEncodingName("utf-8");//设置编码格式
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Loading the request in this same view and returning true keeps link clicks
                    // and redirects inside the activity instead of handing them to another app.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                //获取网页标题
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    titleView.setText(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });
        } else {
            // A missing "content" extra becomes an empty string, so the view shows a blank page
            // rather than failing; the null base URL gives the HTML no origin to resolve relative
            // links against.
            String content = getIntent().getStringExtra("content");
            if (content == null) {
                content = "";
            }
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The current page is replaced with an empty one before history is cleared and the
            // view is removed from its parent and destroyed; nulling the field lets the guard skip
            // this if onDestroy runs again.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        ActivityStack.instance.activities.remove(this);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed only while the WebView has history; otherwise the
        // default handling runs, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setRootViewFitsSystemWindows(this, true);
        AppUtils.setTranslucentStatus(this);
        AppUtils.setStatusBarDarkTheme(this, true);
        int statusBarColor = ContextCompat.getColor(this, R.color.gray_f5);
        this.getWindow().setStatusBarColor(statusBarColor);
    }

}
