/*
 * Opens a web page in an embedded WebView with JavaScript on, taking the URL from the "url" extra,
 * or a fixed chord page when the "type" extra is "1". The back arrow closes the screen, and the
 * screen has no ads or other setup.
 */
package com.cytalor.cleanwater.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.view.base.BaseActivity;

/**
 * Shows the page of extra "url"; type "1" is the chord lookup page.
 */
public class WebViewS extends BaseActivity {

    @Override
    public void initView(View view) {
        findViewById(R.id.toobar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewS.this.finish();
            }
        });
        WebView webview = view.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // The type check runs after the extra is read, so type "1" always overrides any passed
        // url.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            url = "http://www.guitar-app.example/guitar/chord.html";
        }
        webview.loadUrl(url);
    }

    /**
     * All setup happens in initView, and there is nothing further to bind.
     */
    @Override
    public void Binevent(Bundle savedInstanceState) {
    }

    @Override
    protected void loadAD() {
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_web_view;
    }
}
