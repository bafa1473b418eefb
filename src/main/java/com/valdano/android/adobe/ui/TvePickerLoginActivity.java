/*
 * Loads the provider's sign-in page and watches each navigation for the redirect prefix. It
 * reports back to AbstractAuthActivity as request code 1: OK after the redirect, or cancelled
 * otherwise.
 */
package com.valdano.android.adobe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Shows the provider's sign-in page ("url" extra). Reaching the AccessEnabler's redirect ends it
 * with RESULT_OK; back or "another provider" ends it cancelled, with "LoadPicker" telling whether
 * the picker should open again.
 */
public class TvePickerLoginActivity extends Activity {
    /**
     * Matched as a prefix, so any path or query after it still counts.
     */
    static final String REDIRECT_URL = "adobepass://android.app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tve_picker_login);
        WebView webView = (WebView) findViewById(R.id.tve_picker_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the redirect itself. The OK result
                // carries no data; AbstractAuthActivity only re-checks authentication.
                if (url.startsWith(REDIRECT_URL)) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tve_picker_other_provider).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel(true);
            }
        });
        // The "url" extra is required; it is passed to loadUrl as is.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        cancel(false);
    }

    /**
     * Back sends LoadPicker false and "another provider" sends true, so AbstractAuthActivity
     * either clears the selection or reopens the picker.
     */
    private void cancel(boolean loadPicker) {
        Intent data = new Intent();
        data.putExtra("LoadPicker", Boolean.valueOf(loadPicker));
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
