/*
 * Shows a full-screen ad in a WebView, from inline HTML or from a URL, or hands the URL to an
 * external viewer when the useExternalBrowser extra is set. onCreate builds the WebView and its
 * clients, and onResume picks the content from the intent extras, with inline HTML taking
 * precedence over a URL. Links clicked in the page stay in the WebView, downloads go to whatever
 * activity views their MIME type, and page load progress drives the window progress bar. The back
 * key walks the WebView history before the activity closes.
 */
package com.valdano.ad.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FullPageAdActivity extends Activity {
    /** Incoming Data Key for Ad URL */
    public static final String URL_TAG = "urlKey";
    /** Incoming Data Key for Ad Inline HTML */
    public static final String INLINE_HTML = "InLineHtml";

    private static final String LOG_TAG = "FullPageAdActivity";

    /** Back Button navigation concept applies for HTML ads pretending to be full screen ads... */
    private WebView webView;
    /**
     * Set once the external viewer has started, so the next onResume, on return from that viewer,
     * finishes this activity instead of launching the viewer again.
     */
    private boolean externalBrowserLaunched;
    /** Read from the "useExternalBrowser" intent extra: whether the ad URL is
     * launched in the browser or presented within the application. */
    private boolean useExternalBrowser;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("");
    useExternalBrowser =  getIntent()
            .getBooleanExtra("useExternalBrowser",
                             false);
    // Window features must be requested before setContentView, which is why this call comes first
    // in onCreate.
    requestWindowFeature(Window.FEATURE_PROGRESS);
    getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                              Window.PROGRESS_VISIBILITY_ON);
    webView = configureWebView();
    webView.setDownloadListener(downLoadListenerEnablingMimeTypeContentViewingIncludingVideo); 

    setContentView(webView);
  }

  @Override
  protected void onResume() {
    super.onResume();

    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    // Content is chosen on every resume; inline HTML wins when both extras are present and is
    // loaded again on each resume.
    if (extras != null && extras.get(INLINE_HTML) != null) {
      String inLineHtml = (String) extras.get(INLINE_HTML);
      webView.loadDataWithBaseURL(null,
                       inLineHtml,
                       "text/html",
                       "utf-8",
                       null);
    } else if (extras != null && extras.get(URL_TAG) != null) {
      String url = (String) extras.get(URL_TAG);
      if(useExternalBrowser){
        handleExternalBrowser(url);
      } else if (webView.getUrl() == null) {
        webView.loadUrl(url);
      }
    } else {
      Log.w(LOG_TAG,
            "URL_TAG and INLINE_HTML were not found.  A web page cannot be displayed.  Displaying last screen.");
      finish();
    }
  }

    private void handleExternalBrowser(String value) {
        if (!externalBrowserLaunched) {
            Intent adIntent = new Intent(Intent.ACTION_VIEW);
            adIntent.setData(Uri.parse(value));
            try {
                startActivity(adIntent);
            } catch (ActivityNotFoundException e) {
                Log.w(LOG_TAG, "No activity found to view URL <" + value + ">.");
                finish();
                return;
            }
            this.externalBrowserLaunched = true;
        } else {
            /**
             * Assuming if we have been through here, we were already through
             * and we hit the back button so we are ready to escape
             */
            finish();
        }
    }

  private WebView configureWebView() {
    webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    // May as well give the user a neutral color background 
    webView.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
    // Showing Progress
    webView.setWebChromeClient(new AdWebChromeViewClient());
    webView.setWebViewClient(new AdWebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    /**
     * Plugin state is only set above API level 7
     */
    if (Build.VERSION.SDK_INT > 7) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    return webView;
  }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hatHandled = true;
        // Back goes to the previous page while the WebView has history; with no history, the page
        // is reloaded and the key falls through to default handling, which for back normally
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                webView.reload();
            }
            hatHandled = super.onKeyDown(keyCode, event);
        }
        return hatHandled;
    }

    final class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // returning true keeps the URL in this WebView instead of
            // passing it on to a browser
            final boolean urlHandledEventShouldNotBePropagatedSayToABrowser = true;
            return urlHandledEventShouldNotBePropagatedSayToABrowser;
        }
    }

  /**
   * Content the WebView does not render itself is offered to other activities through ACTION_VIEW
   * with its MIME type; if none accepts it, the failure is only logged and the ad stays on screen.
   */
  private final DownloadListener downLoadListenerEnablingMimeTypeContentViewingIncludingVideo = new DownloadListener() {

    @Override
    public void onDownloadStart(String url,
                                String userAgent,
                                String contentDisposition,
                                String mimeType,
                                long contentLength) {
      Log.i(LOG_TAG, "mimeType = " + mimeType);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.parse(url),
                            mimeType);
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        Log.w(LOG_TAG,
              "Activity to view mimeType <" + mimeType + "> could not be found.");
      }
    }
  };

  final class AdWebChromeViewClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view,
                                  int newProgress) {
      // The WebView reports progress from 0 to 100 while the window progress bar runs from 0 to
      // 10000, so 50 percent becomes 5000.
      FullPageAdActivity.this.setProgress(newProgress * 100);
    }
  }
}
