/*
 * Drives the Adobe Pass AccessEnabler sign-in flow for a ListActivity and receives the
 * Authentication singleton's callbacks. Each resume registers this activity as the listener and
 * sets the requestor unless that is already done. A successful requestor callback triggers an
 * authentication check. The provider-list and URL callbacks then either pick the stored provider
 * directly or launch the picker (code 3), dark-phase (code 6) or login (code 1) activity, whose
 * results onActivityResult turns into calls on auth and updates to its checkLastProvider flag. A
 * logout URL loads in a hidden WebView added to the decor view until hideWebView removes it.
 */
package com.valdano.android.adobe.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.valdano.android.adobe.AuthAspenLogger;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.AuthenticationException;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.utils.MvpdData;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AbstractAuthListActivity extends ListActivity implements AuthenticationCallbackListener {
    private static String TAG = AbstractAuthListActivity.class.getSimpleName();
    /**
     * Built without a Looper, so its runnables run on the thread that constructs the activity,
     * normally the main thread, which is where the WebView is created and removed.
     */
    private Handler handler = new Handler();
    /**
     * Non-null only from a logout navigateToUrl until the posted removal in hideWebView runs.
     */
    private WebView webview;
    /**
     * Reused across calls: displayProviderDialog clears it before adding each provider's
     * serialized form.
     */
    private ArrayList<String> serializedData = new ArrayList();
    /**
     * Nulled when setRequestor throws or setRequestorComplete reports failure; while null,
     * onActivityResult ignores results and setRequestor only logs.
     */
    protected Authentication auth;

    protected abstract String getAdobeResourceId();

    protected abstract void onAuthException(String message);

    protected abstract void setLogoutStatus(AbstractAuthActivity.LogoutStatus status);

    /**
     * This getter and the three after it supply the configuration passed to auth.setRequestor, in
     * this order.
     */
    protected abstract String getTurnerBrandName();

    protected abstract String getMvpdConfigUrl();

    protected abstract String getMvpdConfigDeviceId();

    protected abstract String getAdobeRequestorId();

    protected abstract String getAdobeProviderUrl();

    /**
     * Re-fetches the singleton on every resume and makes this activity its listener before setting
     * the requestor, so setRequestorComplete comes back here.
     */
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "AbstractAuthListActivity: onResume");
        this.auth = Authentication.getInstance();
        this.auth.setAuthenticationCallbackListener(this);
        if(this.auth==null){
            Log.d(TAG, "auth is null!");
        }
        this.setRequestor();
    }

    /**
     * Skips setup with a log line when auth is null or the requestor is already set. Otherwise it
     * passes the R.raw.adobe raw resource stream and the subclass values to auth. An
     * AuthenticationException nulls auth and is reported through onAuthException with the
     * exception message appended.
     */
    protected void setRequestor() {
        if(this.auth!=null) {
            if (!this.auth.isRequestorSet()) {
                Log.v(TAG, "AbstractAuthActivity|!auth.isRequestorSet() - calling auth.setRequestor");

                try {
                    InputStream inputStream = this.getResources().openRawResource(R.raw.adobe);
                    this.auth.setRequestor(this.getApplicationContext(), this.getTurnerBrandName(), this.getMvpdConfigUrl(), this.getMvpdConfigDeviceId(), this.getAdobeRequestorId(), this.getAdobeProviderUrl(), inputStream);
                    Log.v(TAG, "auth.setRequestor");
                } catch (AuthenticationException e) {
                    this.auth = null;
                    this.onAuthException("Couldn\'t initialize AccessEnabler|" + e.getMessage());
                }
            } else {
                Log.v(TAG, "AbstractAuthActivity|auth.isRequestorSet()");
            }
        }else{
            Log.d(TAG, "AbstractAuthListActivity: auth is null");
        }
    }

    /**
     * Treats only status 1 as success and then checks authentication. Any other status nulls auth
     * and calls onAuthException.
     */
    public void setRequestorComplete(int status) {
        if (status == 1) {
            Log.v(TAG, "AbstractAuthActivity|setRequestorComplete=status" + status + " calling auth.checkAuthentication()");
            this.auth.checkAuthentication();
        } else {
            this.auth = null;
            this.onAuthException("Error|setRequestor failed");
        }

    }

    /**
     * Handles results only for codes 3, 1 and 6 while auth is non-null, and logs an error for the
     * rest. The superclass call at the end always runs.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "AbstractAuthActivity-onActivityResult|requestCode=" + requestCode + "|resultCode=" + resultCode);
        if (this.auth != null && (requestCode == 3 || requestCode == 1 || requestCode == 6)) {
            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {
                // An OK picker result carries the chosen provider under "mvpd". If it is in dark
                // phase, it is forwarded to the dark-phase activity under code 6. Otherwise its
                // MVPD id, for example "xyz", is passed to setSelectedProvider.
                if (requestCode == 3) {
                    Provider provider = (Provider)data.getSerializableExtra("mvpd");
                    if (provider != null && this.auth != null) {
                        if (provider.isInDarkPhase()) {
                            Log.d(TAG, "Provider in dark phase");
                            Intent i = new Intent(this, TvePickerDarkPhaseActivity.class);
                            i.putExtra("mvpd", provider);
                            this.startActivityForResult(i, 6);
                        } else {
                            this.auth.setSelectedProvider(provider.getMVPD());
                        }
                    }
                } else {
                    // An OK login or dark-phase result starts a fresh authentication check.
                    this.auth.checkAuthentication();
                }

                // Set after every OK result, including when the dark-phase activity has just been
                // started.
                this.auth.checkLastProvider = true;
            } else if (requestCode == 1 || requestCode == 6) {
                if (data != null) {
                    Boolean loadPicker = (Boolean)data.getSerializableExtra("LoadPicker");
                    if (loadPicker.booleanValue()) {
                        this.auth.setSelectedProvider((String)null);
                        this.auth.checkLastProvider = false;
                        this.auth.getAuthentication();
                    } else {
                        this.auth.checkLastProvider = true;
                        this.auth.setSelectedProvider((String)null);
                    }
                } else {
                    this.auth.checkLastProvider = true;
                    this.auth.setSelectedProvider((String)null);
                }
            } else {
                this.auth.checkLastProvider = true;
                this.auth.setSelectedProvider((String)null);
            }
        } else {
            Log.e(TAG, "Error on Activity Result");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The stored id under "provider" in default SharedPreferences is read only when
     * auth.checkLastProvider is true. Each provider is then serialized, and the one whose MVPD
     * matches that id as a full regular-expression match is remembered as savedProvider.
     */
    public void displayProviderDialog(ArrayList<Provider> arrayList) {
        Log.v(TAG, "displayProviderDialog");
        AuthAspenLogger.getInstance().postAspenEventItem("pickerWindowOpened", (HashMap)null);
        String lastProvider = null;
        Provider savedProvider = null;
        if (this.auth.checkLastProvider) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            lastProvider = prefs.getString("provider", (String)null);
        }

        this.serializedData.clear();
        Iterator iterator = arrayList.iterator();

        while(iterator.hasNext()) {
            Provider mvpd = (Provider)iterator.next();

            // Serializing comes before the match test, so a provider whose serialize throws
            // IOException is logged and can never be savedProvider.
            try {
                this.serializedData.add(mvpd.serialize());
                if (lastProvider != null && mvpd.getMVPD().matches(lastProvider)) {
                    savedProvider = mvpd;
                }
            } catch (IOException e) {
                Log.v(TAG, e.toString());
            }
        }

        // Without the flag, a stored id or a matching provider, the picker is launched under code
        // 3.
        if (!this.auth.checkLastProvider || lastProvider == null || savedProvider == null) {
            MvpdData mvpdData = new MvpdData();
            mvpdData.setSerializedData(this.serializedData);
            Intent intent = new Intent(this, TvePickerPrimaryListActivity.class);
            this.startActivityForResult(intent, 3);
        } else {
            Log.d(TAG, "Is this provider in dark phase? " + savedProvider.isInDarkPhase() + " :" + savedProvider.getMVPD());
            // Example: with stored id "xyz" and a matching provider not in dark phase, a
            // MvpdSignIn analytics event with savedProvider "true" is posted and "xyz" is selected
            // without any picker. A dark-phase match falls through to the picker.
            if (!savedProvider.isInDarkPhase()) {
                HashMap event = new HashMap();
                event.put("mvpd", lastProvider);
                event.put("savedProvider", "true");
                TvePickerAnalyticsHelper.getInstance().putEvent("MvpdSignIn", event);
                Log.d(TAG, "lastProvider is saved " + lastProvider);
                this.auth.setSelectedProvider(lastProvider);
            } else {
                MvpdData mvpdData = new MvpdData();
                mvpdData.setSerializedData(this.serializedData);
                Intent intent = new Intent(this, TvePickerPrimaryListActivity.class);
                this.startActivityForResult(intent, 3);
            }
        }

    }

    /**
     * indexOf returns -1 when "/logout" is absent and 0 when the URL begins with it, so only an
     * occurrence at index 1 or later takes the hidden-WebView path; every other URL opens the
     * login activity under code 1.
     */
    public void navigateToUrl(String targetUrl) {
        Log.v(TAG, "navigateToUrl|targetUrl=" + targetUrl);
        if (targetUrl.indexOf("/logout") > 0) {
            // The WebView is built and attached in a posted runnable, but the status becomes
            // STARTED immediately, before that runnable has run.
            this.handler.post(new Runnable() {
                public void run() {
                    ViewGroup view = (ViewGroup)AbstractAuthListActivity.this.getWindow().getDecorView();
                    if (view != null) {
                        AbstractAuthListActivity.this.webview = new WebView(AbstractAuthListActivity.this);
                        view.addView(AbstractAuthListActivity.this.webview);
                        AbstractAuthListActivity.this.auth.setWebView(AbstractAuthListActivity.this.webview);
                        // 8 is View.GONE, which keeps the logout page out of view while it loads.
                        AbstractAuthListActivity.this.webview.setVisibility(8);
                        AbstractAuthListActivity.this.webview.loadUrl(targetUrl);
                    }

                }
            });
            this.setLogoutStatus(AbstractAuthActivity.LogoutStatus.STARTED);
        } else {
            Intent i = new Intent(this, TvePickerLoginActivity.class);
            i.putExtra("url", targetUrl);
            this.startActivityForResult(i, 1);
        }

    }

    /**
     * Queues the WebView's removal and sets the status to DONE right away, so DONE is reported
     * before the view is actually detached.
     */
    public void hideWebView() {
        this.handler.post(new Runnable() {
            public void run() {
                ViewGroup view = (ViewGroup)AbstractAuthListActivity.this.getWindow().getDecorView();
                if (view != null) {
                    view.removeView(AbstractAuthListActivity.this.webview);
                    AbstractAuthListActivity.this.webview = null;
                }

            }
        });
        this.setLogoutStatus(AbstractAuthActivity.LogoutStatus.DONE);
    }

    /**
     * These listener callbacks are empty here, so their events are dropped unless a subclass
     * overrides them.
     */
    public void showWebView() {
    }

    public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
    }

    public void setMetadataStatus(MetadataKey metadataKey, MetadataStatus result) {
    }

    public void setMvpdConfigStatus(int status) {
    }

    public void onWebviewProgressChanged(int progress) {
    }

    public void onSendTrackingData(Event event, ArrayList<String> analyticsDataList) {
    }
}
