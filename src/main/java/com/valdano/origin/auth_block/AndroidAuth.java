/*
 * Connects the Adobe Pass authentication library to React Native. Methods called from JavaScript
 * forward requests to the Authentication instance, and the library's callback methods turn results
 * into events sent with sendEvent or sendEventObject. Construction registers for activity results,
 * sets up the help screen and starts requestor setup; a status of 1 in setRequestorComplete then
 * emits INITIALIZED. Provider choice goes through displayProviderDialog, which either reuses the
 * provider saved in shared preferences or launches the picker, and onActivityResult handles what
 * the picker, login and dark phase screens return. Metadata requests are matched to their
 * JavaScript callbacks by a numeric id carried in the key.
 */
package com.valdano.origin.auth_block;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.utils.SerializableNameValuePair;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.valdano.android.adobe.AccessEnablerMissingException;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.AuthenticationException;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.TvePickerDarkPhaseActivity;
import com.valdano.android.adobe.ui.TvePickerHelpActivity;
import com.valdano.android.adobe.ui.TvePickerLoginActivity;
import com.valdano.android.adobe.ui.TvePickerPrimaryListActivity;
import com.valdano.android.adobe.ui.utils.MvpdData;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;
import com.valdano.android.adobe.ui.utils.TvePickerUtils;
import com.valdano.android.utils.auth.ContentMetadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidAuth extends TopAuth implements AuthenticationCallbackListener, ActivityEventListener {
    private static final String TAG = TopAuth.class.getSimpleName();
    private Authentication auth;
    private WebView webview;
    /**
     * Set only by setAuthenticationStatus; while it is true, checkAuthentication returns without
     * asking auth again.
     */
    private boolean isAuthenticated = false;
    /**
     * Resource id from the last setToken call, initially empty; getMetadata sends it with
     * authorization (type 1) requests.
     */
    private String resourceID = "";
    /**
     * Source of the ids that pair a metadata request with its JS callback; getAndAdd returns the
     * old value, so the first request gets "0" and the next gets "1".
     */
    private AtomicInteger callbackIdCounter = new AtomicInteger(0);
    /**
     * Pending metadata callbacks keyed by that id; setMetadataStatus removes an entry when its
     * answer arrives and ignores an answer with an unknown id.
     */
    private Map<String, Callback> metadataCallbackMap = new HashMap<>();
    /**
     * Whether displayProviderDialog may reuse the saved provider; it starts from the config switch
     * and onActivityResult resets it, for example to false when the user asks to load the picker
     * again.
     */
    private boolean shouldCheckLastProvider;

    AndroidAuth(ReactApplicationContext reactContext, AuthConfig authConfig) {
        super(reactContext, authConfig);
        // Needed so that onActivityResult receives the results of the picker, login and dark phase
        // screens this class starts.
        reactContext.addActivityEventListener(this);

        this.shouldCheckLastProvider = this.m_authConfig.isLastAuthProviderEnable;

        // set target url for the picker help activity
        Bundle b = new Bundle();
        // The help screen opened from the picker receives the configured help URL under the
        // "targetUrl" key.
        b.putString("targetUrl", this.m_authConfig.helpURL);
        TvePickerUtils.setHelpActivityClassAndBundle(TvePickerHelpActivity.class, b);

        // handle initialization of Requestor/SSO
        this.auth = Authentication.getInstance();
        // The listener is registered before setRequestor runs, so this instance receives the
        // library's callbacks, including the setup result, from the start.
        this.auth.setAuthenticationCallbackListener(this);
        setRequestor();
    }

    @Override
    public void setMvpdConfigStatus(int nStatus) {

    }

    @Override
    public void checkAuthentication() {
        // A null auth means setup failed, and an already authenticated user needs no new flow.
        if (this.auth == null || this.isAuthenticated)
            return;

        this.auth.getAuthentication();
    }

    @Override
    public void checkAuthenticationStatus() {
        // Unlike checkAuthentication, this asks auth even when the user is already authenticated,
        // so the status can be refreshed.
        if (this.auth != null)
            this.auth.checkAuthentication();
    }

    @Override
    public boolean isAuthenticated() {
        return this.isAuthenticated;
    }

    @Override
    public void logout() {
        if (this.auth != null) {
            // The event goes out before the library call, so JS is told about the request first.
            sendEvent(AuthEvent.LOGOUT_REQUESTED);
            this.auth.logout();
        }
    }

    @Override
    public void checkAuthorization(ContentMetadata metadata) {
        if (this.auth != null) {
            // Without metadata only the requestor id is sent; otherwise the content metadata goes
            // with it.
            if (metadata == null)
                this.auth.checkAuthorization(getAdobeRequestorId());
            else
                this.auth.checkAuthorization(getAdobeRequestorId(), metadata);
        }
    }

    @Override
    public void getMetadata(final MetadataType type, Callback resolve) {
        if (this.auth == null) {
            Log.e(TAG, "getMetadata - auth is not initialized");
            resolve.invoke();
            return;
        }
        // The enum is mapped to key numbers here: 0 requests authentication metadata and 1
        // requests authorization metadata.
        int metadataKeyType;
        switch (type) {
            case AUTHN:
                metadataKeyType = 0;
                break;
            case AUTHZ:
                metadataKeyType = 1;
                break;
            // Any other type is logged, and the method returns without invoking resolve.
            default:
                Log.e(TAG, "getMetadata - Invalid MetadataType value");
                return;
        }
        
        MetadataKey key = new MetadataKey(metadataKeyType);
        // authorization metadata is requested for the last authorized resource
        if (metadataKeyType == 1)
            key.addArgument(new SerializableNameValuePair("resource_id", this.resourceID));

        // Example: with the counter at 5, this request gets id "5" and the counter moves to 6;
        // setMetadataStatus later reads the same "id" argument to find resolve.
        final String id = String.valueOf(callbackIdCounter.getAndAdd(1));
        key.addArgument(new SerializableNameValuePair("id", id));
        this.auth.getMetadata(key);
        this.metadataCallbackMap.put(id, resolve);
    }

    @Override
    public void getUserMetadata(String metadataName, Callback resolve) {
        if (this.auth == null) {
            Log.e(TAG, "getUserMetadata - auth is not initialized");
            resolve.invoke();
            return;
        }
        // key type 3 requests user metadata
        MetadataKey key = new MetadataKey(3);
        // The requested name travels as an argument; setMetadataStatus answers key type 3 with
        // getUserMetadataResult.
        key.addArgument(new SerializableNameValuePair("user_metadata_name", metadataName));

        // Shares the counter and the callback map with getMetadata, so ids stay unique across both
        // kinds of request.
        final String id = String.valueOf(callbackIdCounter.getAndAdd(1));
        key.addArgument(new SerializableNameValuePair("id", id));
        this.auth.getMetadata(key);
        this.metadataCallbackMap.put(id, resolve);
    }

    // Extend ActivityEventListener ********************************************************
    // request codes: 4 = provider picker, 2 = login webview, 1 = dark phase screen
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult|requestCode=" + requestCode + "|resultCode=" + resultCode);

        // Results for any other request code are ignored, as is every result once auth is null.
        if (this.auth == null || (requestCode != 4 && requestCode != 1 && requestCode != 2)) {
            Log.e(TAG, "Error on Activity Result");
            return;
        }
        //Set MVPD Discovery listener for MVPD selection, redirectUrl from MVPD login activity or error code.
        this.auth.setAuthenticationCallbackListener(this);

        // On success, a picker result applies the chosen provider, while a login or dark phase
        // result asks auth to check authentication again; in both cases the saved provider check
        // is turned back on.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4) {
                // the picker returns the MVPD the user selected
                Provider selectedProvider = (Provider) data.getSerializableExtra("mvpd");

                // A null provider changes nothing except re-enabling the saved provider check
                // below.
                if (selectedProvider != null) {
                    // A dark phase provider is not selected; instead the dark phase screen opens
                    // with request code 1, and its result comes back to this method.
                    if (selectedProvider.isInDarkPhase()) {
                        Log.d(TAG, "Provider in dark phase");

                        Intent darkPhaseIntent = new Intent(this.m_activity, TvePickerDarkPhaseActivity.class);
                        darkPhaseIntent.putExtra("mvpd", selectedProvider);
                        this.m_activity.startActivityForResult(darkPhaseIntent, 1);
                    }
                    else {
                        // Passing the MVPD id to auth continues sign-in with that provider.
                        this.auth.setSelectedProvider(selectedProvider.getMVPD());
                    }
                }
            }
            else {
                this.auth.checkAuthentication();
            }
            this.shouldCheckLastProvider = true;
        } else if (requestCode == 2 || requestCode == 1) {
            // user hit back (ibrowser) | 'try another way' on webview (tveloginactivity)
            if (data != null ) {
                // A cancelled login or dark phase screen may return "LoadPicker". When it is true,
                // the selected provider is cleared, the saved-provider shortcut is turned off and
                // authentication restarts, so a later displayProviderDialog shows the picker
                // instead of the saved provider.
                Boolean loadPicker = (Boolean)data.getSerializableExtra("LoadPicker");
                if (loadPicker) {
                    this.shouldCheckLastProvider = false;
                    this.auth.setSelectedProvider(null);
                    this.auth.getAuthentication();
                } else {
                    this.shouldCheckLastProvider = true;
                    this.auth.setSelectedProvider(null);
                }
            } else {
                this.shouldCheckLastProvider = true;
                this.auth.setSelectedProvider(null);
            }
        } else {
            // A failed picker result, like the other cancel paths, clears the selected provider
            // and re-enables the saved provider check.
            this.shouldCheckLastProvider = true;
            this.auth.setSelectedProvider(null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    // Extend AuthenticationCallbackListener  ********************************************************

    // trigger the initialization of our Adobe Requestor + SSO
    private void setRequestor () {
        // setRequestor is called only from the constructor, so without an activity the requestor
        // setup is skipped.
        if  (this.m_activity == null)
            return;

        if (this.auth != null) {
            // Authentication comes from getInstance and may already be configured, in which case
            // setup is skipped.
            if (!auth.isRequestorComplete()) {
                Log.d(TAG, "!auth.isRequestorComplete() - calling auth.setRequestor");
                try {
                    // The arguments come from the config and the helper methods below; the last
                    // one is a stream over the raw adobe resource.
                    this.auth.setRequestor(
                            this.m_activity.getApplicationContext(),
                            getMvpdConfigUrl(),
                            getMvpdConfigCountryCode(),
                            getMvpdConfigSystemId(),
                            getAdobeRequestorId(),
                            getAdobeProviderUrl(),
                            getSoftwareStatement(),
                            getRedirectUri(),
                            getVisitorId(),
                            this.m_activity.getResources().openRawResource(com.valdano.android.adobe.ui.R.raw.adobe));
                    Log.d(TAG, "auth.setRequestor");
                } catch (AccessEnablerMissingException ex) {
                    // A null auth turns every public method into a no-op; getMetadata and
                    // getUserMetadata answer their callback with no result.
                    this.auth = null;
                    onAuthException("Couldn't find AccessEnabler|" + ex.getMessage());
                } catch (AuthenticationException ex) {
                    this.auth = null;
                    onAuthException("Couldn't initialize AccessEnabler|" + ex.getMessage());
                }
            } else {
                Log.d(TAG, "auth.isRequestorComplete");
            }
        } else {
            Log.d(TAG, "auth is null");
        }
    }

    @Override
    public void setRequestorComplete(int nStatus) {
        // Status 1 means success and emits INITIALIZED; any other value clears auth, which
        // disables the bridge in the same way as a setup exception.
        if (nStatus == 1) {
            Log.d(TAG, "setRequestorComplete=status" + nStatus + " calling auth.checkAuthentication()");
            sendEvent(AuthEvent.INITIALIZED);
        } else {
            this.auth = null;
            onAuthException("Error|setRequestor failed");
        }
    }

    public void setAuthenticationStatus(int nStatus, String strUserId) {
        Log.d(TAG, "setAuthenticationStatus|status=" + nStatus);
        // On success the selected provider is requested from auth instead of being emitted here;
        // on failure JS receives AUTHENTICATION_STATUS and then LOGOUT_SUCCEED.
        if (nStatus == 1) {
            this.isAuthenticated = true;
            this.auth.getSelectedProvider();
        } else {
            this.isAuthenticated = false;
            sendEvent(AuthEvent.AUTHENTICATION_STATUS);
            sendEvent(AuthEvent.LOGOUT_SUCCEED);
        }
    }

    public void setToken(String token, String resourceID) {
        Log.d(TAG, "setToken");
        WritableArray params = new WritableNativeArray();
        params.pushString(token);
        params.pushString(resourceID);
        // Kept so that a later authorization metadata request in getMetadata refers to this
        // resource.
        this.resourceID = resourceID;
        sendEvent(AuthEvent.AUTHORIZATION_TOKEN_RECEIVED, params);
    }

    public void tokenRequestFailed(String resourceID, String error, String description) {
        // resourceID is not forwarded; JS receives only the error and the description, in that
        // order.
        WritableArray params = new WritableNativeArray();
        params.pushString(error);
        params.pushString(description);
        sendEvent(AuthEvent.AUTHORIZATION_TOKEN_FAILED, params);
    }

    public void selectedProvider(Provider mvpd) {
        WritableMap selectedProvider = new WritableNativeMap();
        selectedProvider.putString( "id", mvpd.getMVPD());
        selectedProvider.putString( "displayName", mvpd.getDisplayName());
        // logoUrl and logoURL carry the same cobranding URL, built from the inherited color and
        // size fields; callbackURL is the provider's click-through URL.
        selectedProvider.putString( "logoUrl", mvpd.getCobrandingImageUrl(this.m_cobrandingImageColor, this.m_cobrandingImageWidth, this.m_cobrandingImageHeight));
        selectedProvider.putString( "logoURL", mvpd.getCobrandingImageUrl(this.m_cobrandingImageColor, this.m_cobrandingImageWidth, this.m_cobrandingImageHeight));
        selectedProvider.putString( "callbackURL", mvpd.getClickThroughUrl());
        sendEventObject(AuthEvent.AUTHENTICATION_STATUS, selectedProvider);

        //Save provider to SharedPrefs to open directly next launch.
        storeProvider(mvpd.getMVPD());
    }

    public void displayProviderDialog(ArrayList<Provider> providerList) {
        Log.d(TAG, "displayProviderDialog");
        ArrayList<String> serializedList = new ArrayList<String>();

        // check if we have a saved provider
        Provider lastProvider = null;
        String lastProviderStr = null;
        // The saved provider id is read only when both the runtime flag and the config switch
        // allow it; otherwise lastProviderStr stays null and the picker is shown.
        if (this.shouldCheckLastProvider && this.m_authConfig.isLastAuthProviderEnable) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.m_activity);
            lastProviderStr = sharedPrefs.getString("provider", null);
        }

        // loop over list of providers, serialize them so that we can pass them our picker + find our lastProvider
        Iterator<Provider> itr = providerList.iterator();
        while (itr.hasNext()) {
            Provider mvpd = itr.next();
            // Serialization and matching share one try block, so a provider whose serialize throws
            // IOException is neither listed nor matched.
            try {
                serializedList.add(mvpd.serialize());
                // matches treats the saved id as a regular expression that must cover the whole
                // MVPD id; if several providers match, the last one in the list wins.
                if (lastProviderStr != null && mvpd.getMVPD().matches(lastProviderStr))
                    lastProvider = mvpd;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The saved provider is used only if it is still in the current list and not in dark
        // phase. In that case the sign-in is logged to picker analytics as a saved-provider
        // sign-in, and auth selects it without showing the picker. A saved id that is missing from
        // the list, or that is in dark phase, leads to the picker.
        if (this.shouldCheckLastProvider && this.m_authConfig.isLastAuthProviderEnable && lastProviderStr != null && lastProvider != null) {
            Log.d(TAG, "Is this provider in dark phase? " + lastProvider.isInDarkPhase() + " :" + lastProvider.getMVPD());
            if (!lastProvider.isInDarkPhase()) {
                Log.d(TAG, "lastProvider is saved " + lastProviderStr);
                Map<String, String> m = new HashMap<String, String>();
                m.put("mvpd", lastProviderStr);
                m.put("savedProvider", "true");
                TvePickerAnalyticsHelper.getInstance().putEvent("MvpdSignIn", m);
                this.auth.setSelectedProvider(lastProviderStr);
            } else {
                showMVPDPicker(serializedList);
            }
        } else {
            showMVPDPicker(serializedList);
        }
    }

    private void showMVPDPicker(ArrayList<String> serializedList) {
        MvpdData mData = new MvpdData();
        mData.setSerializedData(serializedList);

        Intent intent = new Intent(this.m_activity, TvePickerPrimaryListActivity.class);
        // If a picker is already in the task, the activities above it are closed and it is reused
        // rather than a second one being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 4 sends the picker's result to the provider branch of onActivityResult.
        this.m_activity.startActivityForResult(intent, 4);
    }

    public void navigateToUrl(final String url) {
        Log.d(TAG, "navigateToUrl|targetUrl=" + url);

        if (this.m_activity == null)
            return;

        // handle logout in our webview
        if (url.indexOf("/logout") > 0) {
            // View changes must run on the UI thread. A hidden WebView is added to the decor view
            // and handed to auth before the URL loads.
            UiThreadUtil.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    final ViewGroup rootView = (ViewGroup)m_activity.getWindow().getDecorView();
                    AndroidAuth.this.webview = new WebView(m_activity);
                    rootView.addView(AndroidAuth.this.webview);

                    //Set WebView to Authentication .
                    AndroidAuth.this.auth.setWebView(AndroidAuth.this.webview);

                    AndroidAuth.this.webview.setVisibility(View.GONE);
                    AndroidAuth.this.webview.loadUrl(url);
                }
            });
        } else {
            Intent intent = new Intent(this.m_activity, TvePickerLoginActivity.class);
            intent.putExtra("url", url);
            this.m_activity.startActivityForResult(intent, 2);
        }
    }

    public void onWebViewProgressChanged(int progress) {

    }

    /**
     * The WebView is removed and the field cleared on the UI thread, while checkAuthentication
     * runs right away on the calling thread, so it may run before the removal.
     */
    public void hideWebView() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                final ViewGroup rootView = (ViewGroup)AndroidAuth.this.m_activity.getWindow().getDecorView();
                rootView.removeView(AndroidAuth.this.webview);
                AndroidAuth.this.webview = null;
            }
        });
        this.auth.checkAuthentication();
    }

    public void showWebView() {

    }

    public void setMetadataStatus(MetadataKey key, MetadataStatus status) {
        // The "id" argument added in getMetadata or getUserMetadata selects the waiting callback;
        // each callback is invoked at most once because its entry is removed first.
        String id = key.getArgument("id");
        Callback jsPromise = this.metadataCallbackMap.get(id);
        if (jsPromise != null) {
            this.metadataCallbackMap.remove(id);
            // Key type 3 (user metadata) answers with the user metadata result; the other key
            // types answer with the simple result.
            Object resultStatus = (key.getKey() == 3) ? status.getUserMetadataResult() : status.getSimpleResult();
            jsPromise.invoke(resultStatus);
        }
    }

    public void onSendTrackingData(Event event, ArrayList<String> analyticsData) {
        WritableMap trackingData = new WritableNativeMap();
        WritableArray params = new WritableNativeArray();
        int analyticsLength = analyticsData.size();
        // Event types 0, 1 and 2 map to "authn", "authz" and "providerSelected", and the array
        // sent is the name followed by the map. Guarded positions fall back to an empty string
        // when the list is shorter; for example, a 5-item authn list gives empty clientType and
        // osType. Any other type sends an array that holds only an empty map.
        switch (event.getType()) {
            case 0:
                params.pushString("authn");
                trackingData.putBoolean("successful", analyticsData.get(0).equals("true"));
                trackingData.putString("mvpdID", analyticsLength > 1 ? analyticsData.get(1) : "");
                trackingData.putString("userID", analyticsLength > 2 ? analyticsData.get(2) : "");
                trackingData.putBoolean("isTokenCached", analyticsData.get(3) != null && analyticsData.get(3).equals("true"));
                trackingData.putString("deviceType", analyticsLength > 4 ? analyticsData.get(4) : "");
                trackingData.putString("clientType", analyticsLength > 5 ? analyticsData.get(5) : "");
                trackingData.putString("osType", analyticsLength > 6 ? analyticsData.get(6) : "");
                break;
            case 1:
                params.pushString("authz");
                trackingData.putBoolean("successful", analyticsData.get(0).equals("true"));
                trackingData.putString("mvpdID", analyticsLength > 1 ? analyticsData.get(1) : "");
                trackingData.putString("userID", analyticsLength > 2 ? analyticsData.get(2) : "");
                trackingData.putBoolean("isTokenCached", analyticsData.get(3) != null && analyticsData.get(3).equals("true"));
                trackingData.putString("error", analyticsLength > 4 ? analyticsData.get(4) : "");
                trackingData.putString("details", analyticsLength > 5 ? analyticsData.get(5) : "");
                trackingData.putString("deviceType", analyticsLength > 6 ? analyticsData.get(6) : "");
                trackingData.putString("clientType", analyticsLength > 7 ? analyticsData.get(7) : "");
                trackingData.putString("osType", analyticsLength > 8 ? analyticsData.get(8) : "");
                break;
            case 2:
                params.pushString("providerSelected");
                trackingData.putString("mvpdID", analyticsData.get(0));
                trackingData.putString("deviceType", analyticsData.get(1));
                trackingData.putString("clientType", analyticsData.get(2));
                trackingData.putString("osType", analyticsData.get(3));
                break;
            default:
                break;
        }
        params.pushMap(trackingData);
        sendEvent(AuthEvent.TRACKING_DATA_RECEIVED, params);
    }

    // Adobe requestor configuration methods
    private String getAdobeProviderUrl() {
        // The provider URL comes from a string resource, not from AuthConfig.
        return this.m_context.getResources().getString(R.string.sp_url_production);
    }

    private String getSoftwareStatement() {
        return this.m_authConfig.softwareStatement;
    }

    private String getRedirectUri() {
        return this.m_authConfig.redirectURI;
    }

    private String getAdobeRequestorId() {
        return this.m_authConfig.requestor;
    }

    private String getMvpdConfigUrl() {
        return this.m_authConfig.mvpdConfigURL;
    }

    private String getMvpdConfigCountryCode() {
        return "US";
    }

    private String getMvpdConfigSystemId() {
        // Passed to setRequestor as the MVPD config system id: "firetv" when the package manager
        // reports that feature, otherwise "android".
        PackageManager pm = this.m_context.getPackageManager();
        if (pm.hasSystemFeature("amazon.hardware.fire_tv")) {
            return "firetv";
        }
        return "android";
    }

    private String getVisitorId() {
        return "";
    }

    /**
     * Failures are only logged; no event reaches JS from here.
     */
    private void onAuthException(String msg) {
        Log.e(TAG, "onAuthException: " + msg);
    }

    //storage
    private void storeProvider(String provider) {
        // apply writes the preference in the background, unlike commit.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.m_activity);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString("provider", provider);
        prefsEditor.apply();
    }
}
