/*
 * Fills the screen with a WebView built in code and loads the address passed in the starting
 * intent's "url" extra, such as the bundled pages that CordovaUrlTool lists.
 */
package com.vallanor.impay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page of the "url" extra.
 */
public class CordovaViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
