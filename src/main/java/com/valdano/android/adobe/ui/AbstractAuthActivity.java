/*
 * Drives sign-in against the shared Authentication instance, which calls back into this activity.
 * onResume either sets up the requestor, which ends in setRequestorComplete and a check, or
 * re-checks right away. A provider list reaching displayProviderDialog either reuses the saved
 * provider or opens the picker. onActivityResult then routes the picker, login and dark phase
 * results back into Authentication. The checkLastProvider flag and the "provider" preference
 * decide whether the picker is skipped next time.
 */
package com.valdano.android.adobe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.valdano.android.adobe.AuthAspenLogger;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.AuthenticationException;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.utils.MvpdData;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plain Activity base of the sign-in flow: sets up the requestor from this library's settings
 * (brand, MVPD config, requestor) with the subclass's provider URL, keeps the authentication
 * state, and runs the picker (code 3), sign-in page (code 1) and dark phase screen (code 6).
 */
public abstract class AbstractAuthActivity extends Activity implements AuthenticationCallbackListener {
    private static final String TAG = AbstractAuthActivity.class.getSimpleName();

    public enum LogoutStatus {STARTED, DONE}

    /**
     * Created on the thread that constructs the activity, the main thread, so posted work runs on
     * the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set only while a logout URL loads; hideWebView clears it.
     */
    private WebView webview;
    protected Authentication auth;
    protected boolean isAuthenticated;

    protected abstract String getAuthProviderUrl();

    protected abstract Context getContext();

    protected abstract void onAuthException(String message);

    /**
     * The listener is set again on every resume so callbacks reach this activity. Setup happens
     * only the first time; later resumes just re-check authentication.
     */
    @Override
    protected void onResume() {
        super.onResume();
        auth = Authentication.getInstance();
        auth.setAuthenticationCallbackListener(this);
        if (!auth.isRequestorSet()) {
            try {
                auth.setRequestor(getContext(), getString(R.string.tve_brand_name), getString(R.string.tve_mvpd_config_url),
                        getString(R.string.tve_mvpd_config_device_id), getString(R.string.tve_requestor_id),
                        getAuthProviderUrl(), getResources().openRawResource(R.raw.adobe));
            } catch (AuthenticationException e) {
                // Nulling auth makes onActivityResult ignore every result after a failed setup.
                auth = null;
                onAuthException("Couldn't initialize AccessEnabler|" + e.getMessage());
            }
        } else {
            auth.checkAuthentication();
        }
    }

    public void setRequestorComplete(int status) {
        if (status == 1) {
            auth.checkAuthentication();
        } else {
            onAuthException("Error|setRequestor failed");
        }
    }

    public void setAuthenticationStatus(int status, String errorCode) {
        Log.v(TAG, "setAuthenticationStatus|status=" + status + "|" + errorCode);
        // Any status other than 1 counts as signed out.
        isAuthenticated = status == 1;
    }

    /** A provider saved under "provider" is chosen again at once unless it is in dark phase. */
    public void displayProviderDialog(ArrayList<Provider> providers) {
        AuthAspenLogger.getInstance().postAspenEventItem("pickerWindowOpened", null);
        String lastProvider = null;
        // The saved provider is looked up only while checkLastProvider is true; when it is false,
        // lastProvider stays null and matches no provider.
        if (auth.checkLastProvider) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            lastProvider = prefs.getString("provider", null);
        }
        ArrayList<String> serialized = new ArrayList<String>();
        Provider savedProvider = null;
        for (Provider provider : providers) {
            // A provider that fails to serialize is logged and left out, so the picker can show
            // fewer entries than the list has.
            try {
                serialized.add(provider.serialize());
            } catch (IOException e) {
                Log.v(TAG, e.toString());
            }
            if (provider.getMVPD().equals(lastProvider)) savedProvider = provider;
        }
        // A saved provider in dark phase is never reused directly; it goes through the picker,
        // which leads to the dark phase screen.
        if (savedProvider != null && !savedProvider.isInDarkPhase()) {
            auth.setSelectedProvider(lastProvider);
        } else {
            // The list must be stored in MvpdData before the picker starts, because the picker
            // reads it in onCreate.
            new MvpdData().setSerializedData(serialized);
            startActivityForResult(new Intent(this, TvePickerPrimaryListActivity.class), 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other request codes, or any result after a failed setup, are ignored.
        if (auth == null || (requestCode != 3 && requestCode != 1 && requestCode != 6)) return;
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                // The picker always sets a result intent with "mvpd" when it returns RESULT_OK, so
                // data is not null here.
                Provider provider = (Provider) data.getSerializableExtra("mvpd");
                if (provider.isInDarkPhase()) {
                    Intent i = new Intent(this, TvePickerDarkPhaseActivity.class);
                    i.putExtra("mvpd", provider);
                    startActivityForResult(i, 6);
                } else {
                    // Saved for the next sign-in, which then skips the picker.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("provider", provider.getMVPD()).apply();
                    auth.setSelectedProvider(provider.getMVPD());
                }
            } else {
                // A finished login (code 1) or dark phase (code 6) result triggers a fresh
                // authentication check.
                auth.checkAuthentication();
            }
            auth.checkLastProvider = true;
        } else if (data != null && Boolean.TRUE.equals(data.getSerializableExtra("LoadPicker"))) {
            auth.setSelectedProvider(null);
            auth.checkLastProvider = false;
            auth.getAuthentication();
        } else {
            // A plain cancel clears the selection but keeps the shortcut for the next sign-in.
            auth.checkLastProvider = true;
            auth.setSelectedProvider(null);
        }
    }

    public void navigateToUrl(final String targetUrl) {
        // Any URL that contains "/logout" after its first character loads in a hidden WebView on
        // this window. All other URLs open the login screen with request code 1.
        if (targetUrl.indexOf("/logout") > 0) {
            // Posted because adding and loading the WebView must happen on the UI thread.
            handler.post(new Runnable() {
                public void run() {
                    ViewGroup view = (ViewGroup) getWindow().getDecorView();
                    webview = new WebView(AbstractAuthActivity.this);
                    view.addView(webview);
                    auth.setWebView(webview);
                    webview.setVisibility(android.view.View.GONE);
                    webview.loadUrl(targetUrl);
                }
            });
        } else {
            Intent i = new Intent(this, TvePickerLoginActivity.class);
            i.putExtra("url", targetUrl);
            startActivityForResult(i, 1);
        }
    }

    /**
     * The removal is posted, but checkAuthentication runs at once, before the view has been
     * removed.
     */
    public void hideWebView() {
        handler.post(new Runnable() {
            public void run() {
                ((ViewGroup) getWindow().getDecorView()).removeView(webview);
                webview = null;
            }
        });
        auth.checkAuthentication();
    }

    /**
     * The remaining callbacks do nothing here; subclasses override the ones they need.
     */
    public void showWebView() {
    }

    public void selectedProvider(Provider provider) {
    }

    public void setToken(String token, String resourceId) {
    }

    public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
    }

    public void setMetadataStatus(MetadataKey key, String result) {
    }

    public void setMvpdConfigStatus(int status) {
    }

    public void onSendTrackingData(Event event, ArrayList<String> data) {
    }
}
