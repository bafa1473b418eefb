/*
 * Keeps one AccessEnabler for the app and relays between it and one listener. setRequestor loads
 * the saved MVPD config into Provider objects, reports the config status and registers the
 * requestor with the config's Mvpds. updateMvpdConfig refreshes that saved file in the background
 * for a later setup. Calls such as checkAuthentication or getAuthorization go straight to the
 * AccessEnabler, whose answers come back through the delegate methods. Those answers are mapped
 * back to Providers by MVPD id where needed and posted to the main thread, where the listener of
 * that moment receives them.
 */
package com.valdano.android.adobe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate;
import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valdano.android.utils.auth.ContentMetadata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * The one wrapper around the AccessEnabler: sets up the requestor with the providers of the MVPD
 * config, turns the AccessEnabler's answers into Provider objects and hands every answer to the
 * current listener on the main thread.
 */
public class Authentication implements IAccessEnablerDelegate {
    private static final String TAG = "Authentication";
    /** The MVPD config as last fetched, in the app's files dir; a run may provide it there. */
    public static final String MVPD_CONFIG_FILE = "mvpd.config";

    /**
     * Created lazily under the class lock in getInstance, so every caller shares one AccessEnabler
     * and one provider map.
     */
    private static Authentication instance;

    /** When set, a provider saved in the "provider" preference is chosen without the picker. */
    public boolean checkLastProvider = true;

    /**
     * Main-thread handler that every listener call goes through, whichever thread the answer came
     * from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Can be replaced at any time; an answer goes to whichever listener is set when it is
     * delivered, not when it was posted.
     */
    private AuthenticationCallbackListener listener;
    private final AccessEnabler accessEnabler;
    /**
     * True once setRequestor has passed its checks and loaded the config; nothing here resets it.
     */
    private boolean requestorSet;
    /**
     * True only while the latest setRequestorComplete status was 1.
     */
    private boolean requestorComplete;
    private Context context;
    private String mvpdConfigUrl;
    /**
     * Keyed by MVPD id in config order. The delegate methods use it to turn Mvpds into Providers,
     * so MVPDs missing from the config never reach the listener.
     */
    private final LinkedHashMap<String, Provider> providers = new LinkedHashMap<>();

    private Authentication() {
        // Calls made before the requestor is set reach the AccessEnabler too, which answers them
        // signed out.
        accessEnabler = new AccessEnabler();
        accessEnabler.setDelegate(this);
    }

    public static synchronized Authentication getInstance() {
        if (instance == null) instance = new Authentication();
        return instance;
    }

    public void setAuthenticationCallbackListener(AuthenticationCallbackListener listener) {
        this.listener = listener;
    }

    public boolean isRequestorSet() {
        return requestorSet;
    }

    public boolean isRequestorComplete() {
        return requestorComplete;
    }

    /**
     * The brand name and MVPD config device id are accepted but not used.
     */
    public void setRequestor(Context context, String brandName, String mvpdConfigUrl, String mvpdConfigDeviceId,
                             String requestorId, String providerUrl, InputStream credentials) {
        setRequestor(context, mvpdConfigUrl, requestorId, providerUrl, credentials);
    }

    /**
     * The country code, system id, software statement, redirect URI and visitor id are accepted
     * but not used.
     */
    public void setRequestor(Context context, String mvpdConfigUrl, String countryCode, String systemId,
                             String requestorId, String providerUrl, String softwareStatement, String redirectUri,
                             String visitorId, InputStream credentials) {
        setRequestor(context, mvpdConfigUrl, requestorId, providerUrl, credentials);
    }

    private void setRequestor(Context context, String mvpdConfigUrl, String requestorId, String providerUrl,
                              InputStream credentials) {
        // Checked before any state changes, so a rejected call leaves an earlier setup in place.
        // mvpdConfigUrl may be null; it only matters for updateMvpdConfig.
        if (context == null || requestorId == null || providerUrl == null) {
            throw new AuthenticationException("requestor, provider URL and context are needed");
        }
        try {
            // The AccessEnabler stand-in takes the requestor id unsigned, so the credentials are
            // only released.
            if (credentials != null) credentials.close();
        } catch (IOException e) {
            throw new AuthenticationException(e.getMessage());
        }
        // The application context is kept where there is one, so this long-lived singleton does
        // not hold on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mvpdConfigUrl = mvpdConfigUrl;
        // Only the saved file is read, never the URL, so with no saved copy the requestor is set
        // with an empty Mvpd list and status 0.
        int configStatus = loadMvpdConfig();
        ArrayList<Mvpd> mvpds = new ArrayList<>();
        for (Provider provider : providers.values()) mvpds.add(provider.getMvpd());

        requestorSet = true;
        // Posted before the AccessEnabler's setRequestor is called, so through the handler's queue
        // the listener gets the config status before that call's setRequestorComplete answer.
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                l.setMvpdConfigStatus(configStatus);
            }
        });
        accessEnabler.setRequestor(requestorId, Collections.singletonList(providerUrl), mvpds);
    }

    /**
     * Reads the saved MVPD config: 1 when it gives providers, 0 when there is none or it can't be
     * read. It is JSON: {"providers": [{"id", "displayName", "logoUrl", "resources": [resource ids
     * the provider grants], "primary", "primaryOrder", "countries": [codes], "darkPhase",
     * "pickerImage", "pickerImageHD", "cobrandImage", "cobrandImageHD", "clickThroughUrl"}]}.
     */
    private int loadMvpdConfig() {
        // Cleared first, so a missing or broken file leaves no providers from an earlier load.
        providers.clear();
        File file = new File(context.getFilesDir(), MVPD_CONFIG_FILE);
        if (!file.exists()) return 0;
        try (InputStream in = new FileInputStream(file)) {
            JSONArray list = new JSONObject(readAll(in)).getJSONArray("providers");
            for (int i = 0; i < list.length(); i++) {
                Provider provider = Provider.fromConfig(list.getJSONObject(i));
                // A repeated id replaces the earlier Provider but keeps its place in the order.
                providers.put(provider.getMVPD(), provider);
            }
            // Example: a file with two valid providers gives 1; {"providers": []} gives 0; a file
            // without a providers array throws JSONException and gives 0.
            return providers.isEmpty() ? 0 : 1;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "MVPD config unreadable|" + e.getMessage());
            // Clears the entries parsed before the failing one, so a bad file yields no providers
            // at all.
            providers.clear();
            return 0;
        }
    }

    /**
     * Fetches the MVPD config from its URL into the saved copy: 2 when updated (the next setup
     * uses it), 3 when the fetch or its content fails.
     */
    public void updateMvpdConfig() {
        // Read on the calling thread. Before setRequestor, or with a null config URL, opening the
        // URL throws and status 3 is posted.
        final String url = mvpdConfigUrl;
        final Context ctx = context;
        new Thread(new Runnable() {
            public void run() {
                // Stays 3 unless every step below succeeds; any exception, including one from
                // parsing, is caught.
                int status = 3;
                try (InputStream in = new URL(url).openStream()) {
                    String text = readAll(in);
                    // Parsed only to check that a providers array exists; content without one is
                    // never written, so the saved copy stays as it was.
                    new JSONObject(text).getJSONArray("providers");
                    // FileOutputStream replaces the saved file. The file is not reloaded here, so
                    // providers stays unchanged until the next setRequestor.
                    try (OutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), MVPD_CONFIG_FILE))) {
                        out.write(text.getBytes(StandardCharsets.UTF_8));
                    }
                    status = 2;
                } catch (Exception e) {
                    Log.e(TAG, "MVPD config update failed|" + e);
                }
                final int result = status;
                post(new Call() {
                    public void to(AuthenticationCallbackListener l) {
                        l.setMvpdConfigStatus(result);
                    }
                });
            }
        }).start();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream; the
        // whole stream is held in memory.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // Decoded as UTF-8, the same charset updateMvpdConfig writes with.
        return out.toString("UTF-8");
    }

    /**
     * These calls return nothing; each answer arrives later through the delegate methods below and
     * reaches the listener through post.
     */
    public void checkAuthentication() {
        accessEnabler.checkAuthentication();
    }

    public void getAuthentication() {
        accessEnabler.getAuthentication();
    }

    public void setSelectedProvider(String mvpdId) {
        accessEnabler.setSelectedProvider(mvpdId);
    }

    public void getSelectedProvider() {
        accessEnabler.getSelectedProvider();
    }

    public void logout() {
        accessEnabler.logout();
    }

    public void checkAuthorization(String resourceId) {
        accessEnabler.checkAuthorization(resourceId);
    }

    public void checkAuthorization(String resourceId, ContentMetadata metadata) {
        // The metadata is turned into MRSS for the resource id, and that text is sent as the
        // resource.
        checkAuthorization(metadata.toMrss(resourceId));
    }

    public void getAuthorization(String resourceId) {
        accessEnabler.getAuthorization(resourceId);
    }

    public void getMetadata(MetadataKey key) {
        accessEnabler.getMetadata(key);
    }

    /** The WebView a listener shows a sign-in or sign-out page in: its progress and its end are reported. */
    public void setWebView(WebView webView) {
        // Replaces any WebViewClient and WebChromeClient the view had; each finished page load
        // posts hideWebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                post(new Call() {
                    public void to(AuthenticationCallbackListener l) {
                        l.hideWebView();
                    }
                });
            }
        });
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                post(new Call() {
                    public void to(AuthenticationCallbackListener l) {
                        // The WebView's progress value from 0 to 100 is sent on every change.
                        l.onWebviewProgressChanged(progress);
                    }
                });
            }
        });
    }

    /**
     * One listener call, kept so that it can run later on the main thread.
     */
    private interface Call {
        void to(AuthenticationCallbackListener listener);
    }

    /** Delivered on the main thread to the listener set at that time. */
    private void post(final Call call) {
        handler.post(new Runnable() {
            public void run() {
                // The listener is read when the runnable runs; with none set, the answer is
                // dropped, not kept for a later listener.
                if (listener != null) call.to(listener);
            }
        });
    }

    // IAccessEnablerDelegate: the AccessEnabler's answers

    @Override
    public void setRequestorComplete(int status) {
        // Any status other than 1 leaves the flag false; the status itself goes to the listener
        // either way.
        requestorComplete = status == 1;
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                l.setRequestorComplete(status);
            }
        });
    }

    @Override
    public void setAuthenticationStatus(int status, String errorCode) {
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                l.setAuthenticationStatus(status, errorCode);
            }
        });
    }

    @Override
    public void setToken(String token, String resourceId) {
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                l.setToken(token, resourceId);
            }
        });
    }

    @Override
    public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                l.tokenRequestFailed(resourceId, errorCode, errorDescription);
            }
        });
    }

    @Override
    public void selectedProvider(Mvpd mvpd) {
        // Null when no provider is selected or when the selected id is not in the loaded config.
        final Provider provider = mvpd == null ? null : providers.get(mvpd.getId());
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                l.selectedProvider(provider);
            }
        });
    }

    @Override
    public void displayProviderDialog(ArrayList<Mvpd> mvpds) {
        final ArrayList<Provider> list = new ArrayList<>();
        // MVPDs the config lacks are left out, so the listener may get fewer entries, or an empty
        // list, in the AccessEnabler's order.
        for (Mvpd mvpd : mvpds) {
            Provider provider = providers.get(mvpd.getId());
            if (provider != null) list.add(provider);
        }
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                l.displayProviderDialog(list);
            }
        });
    }

    @Override
    public void navigateToUrl(String url) {
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                l.navigateToUrl(url);
            }
        });
    }

    @Override
    public void setMetadataStatus(MetadataKey key, MetadataStatus result) {
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                l.setMetadataStatus(key, result);
            }
        });
    }

    @Override
    public void sendTrackingData(Event event, ArrayList<String> data) {
        post(new Call() {
            public void to(AuthenticationCallbackListener l) {
                // Passed on unchanged under the listener's onSendTrackingData name.
                l.onSendTrackingData(event, data);
            }
        });
    }
}
