/*
 * Reads the title and URL from the intent in getBundleData, finds the views in initView, then sets
 * the title and loads the page in initData. Back first walks the page history and leaves the
 * screen only when that history is empty. The WebView is destroyed in initDestroy.
 */
package com.welverex.majiabao.login;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;

/**
 * Shows a web page (protocol, privacy policy) under a title bar. Extras: "title" and "url".
 */
public class WebViewActivity extends BaseActivity {
    private TextView tvTitle;
    private WebView webView;
    private String title;
    private String url;

    @Override
    public int initContentView() {
        return R.layout.vest_activity_web_view;
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        // Either extra may be missing and then stays null: a null title shows an empty title bar,
        // and a null url loads nothing.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tv_web_title);
        webView = findViewById(R.id.web_view);
        findViewById(R.id.tv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(title);
        WebSettings settings = webView.getSettings();
        // Pages that rely on JavaScript or localStorage need both of these settings to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initDestroy() {
        super.initDestroy();
        // After destroy, the WebView must not be used again.
        webView.destroy();
    }
}
