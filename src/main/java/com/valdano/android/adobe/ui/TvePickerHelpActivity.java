/*
 * A screen with a single WebView that shows the page named by its extra.
 */
package com.valdano.android.adobe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The picker's help page: loads the "targetUrl" extra.
 */
public class TvePickerHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tve_picker_help);
        WebView webView = (WebView) findViewById(R.id.tve_help_webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("targetUrl");
        // Without the extra, the page stays blank.
        if (url != null) webView.loadUrl(url);
    }
}
