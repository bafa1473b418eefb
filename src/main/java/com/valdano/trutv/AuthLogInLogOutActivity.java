/*
 * Shows the provider's sign-in or sign-out page in one WebView and turns what that page does into
 * the activity result. The result starts as cancelled, and only the WebView client's two callbacks
 * replace it with RESULT_OK: for sign-in at the redirect, for sign-out at the finished page.
 */
package com.valdano.trutv;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the provider's sign-in or sign-out page ("url" extra; "request" is "login" or "logout").
 * Sign-in ends with RESULT_OK at the AccessEnabler's redirect; sign-out once its page has loaded.
 * Back ends it cancelled.
 */
public class AuthLogInLogOutActivity extends Activity {
	private static final String REDIRECT_URL = "adobepass://android.app";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_log_in_log_out);
		final boolean logout = "logout".equals(getIntent().getStringExtra("request"));
		WebView webView = (WebView) findViewById(R.id.auth_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the redirect scheme itself. Every
				// other URL loads normally, including the provider's own redirects.
				if (url.startsWith(REDIRECT_URL)) {
					setResult(RESULT_OK);
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (logout) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		setResult(RESULT_CANCELED);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
