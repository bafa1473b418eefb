/*
 * Runs the Adobe Pass AccessEnabler sign-in flow for an AppCompatActivity by acting as the
 * callback listener of the Authentication singleton. onResume registers the listener and sets the
 * requestor. setRequestorComplete then asks for an authentication check, and the callbacks
 * displayProviderDialog and navigateToUrl either reuse the saved provider or open the picker,
 * dark-phase or login activity. Their results come back through onActivityResult under request
 * codes 3 (picker), 6 (dark phase) and 1 (login), and are passed back to auth along with its
 * checkLastProvider flag. Logout loads in a hidden WebView on the window's decor view, which
 * hideWebView removes.
 */
package com.valdano.android.adobe.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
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

public abstract class AbstractAuthFragmentActivity extends AppCompatActivity implements AuthenticationCallbackListener {
    private static final String TAG = AbstractAuthFragmentActivity.class.getSimpleName();
    /**
     * Created without a Looper argument, so it posts to the thread that builds the activity,
     * normally the main thread, where the WebView work in navigateToUrl and hideWebView runs.
     */
    private Handler handler = new Handler();
    /**
     * Holds a value only between a logout navigateToUrl and the next hideWebView; it is null
     * otherwise.
     */
    private WebView webview;
    /**
     * Serialized form of the providers last given to displayProviderDialog, cleared and refilled
     * on each call.
     */
    private ArrayList<String> serializedData = new ArrayList();
    /**
     * Set to null whenever requestor setup fails, after which onActivityResult only logs an error.
     */
    protected Authentication auth;

    protected abstract String getAdobeResourceId();

    protected abstract void onAuthException(String message);

    protected abstract void setLogoutStatus(AbstractAuthActivity.LogoutStatus status);

    /**
     * The values of this getter and the next three are passed, in this order, to
     * auth.setRequestor.
     */
    protected abstract String getTurnerBrandName();

    protected abstract String getMvpdConfigUrl();

    protected abstract String getMvpdConfigDeviceId();

    protected abstract String getAdobeRequestorId();

    protected abstract String getAdobeProviderUrl();

    /**
     * Fetches the singleton on every resume and registers this activity as its listener before
     * setRequestor, so the requestor callbacks are delivered here.
     */
    protected void onResume() {
        super.onResume();
        this.auth = Authentication.getInstance();
        this.auth.setAuthenticationCallbackListener(this);
        this.setRequestor();
    }

    /**
     * Does nothing when the requestor is already set. Otherwise it opens the R.raw.adobe resource
     * as a stream and hands it to auth with the values from the subclass. On
     * AuthenticationException it drops auth and tells the subclass through onAuthException.
     */
    protected void setRequestor() {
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
        }

    }

    /**
     * Only status 1 counts as success and leads to an authentication check. Any other value drops
     * auth and reports through onAuthException.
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
     * Acts only on request codes 3, 1 and 6, and only while auth is set; any other result is
     * logged as an error. super.onActivityResult runs in every case.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "AbstractAuthActivity-onActivityResult|requestCode=" + requestCode + "|resultCode=" + resultCode);
        if (this.auth != null && (requestCode == 3 || requestCode == 1 || requestCode == 6)) {
            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {
                // Picker result: a dark-phase provider is sent on to the dark-phase activity under
                // code 6, and any other provider becomes the selected one. For example, a provider
                // with MVPD "abc" that is not in dark phase leads to setSelectedProvider("abc").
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
                    // The login (1) or dark-phase (6) activity finished with OK, so the session is
                    // checked again.
                    this.auth.checkAuthentication();
                }

                // Runs after every OK result, even right after starting the dark-phase activity,
                // so the next provider dialog may reuse the saved provider.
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
     * Reads the saved provider id from default SharedPreferences under "provider", but only when
     * auth.checkLastProvider is set. It then serializes each offered provider and looks for one
     * whose MVPD matches the saved id as a whole-string regular expression.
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

            // If serialize throws IOException, the provider is logged and left out. Because the
            // match test comes after serialize, that provider also can't become the saved one.
            try {
                this.serializedData.add(mvpd.serialize());
                if (lastProvider != null && mvpd.getMVPD().matches(lastProvider)) {
                    savedProvider = mvpd;
                }
            } catch (IOException e) {
                Log.v(TAG, e.toString());
            }
        }

        // The picker opens under code 3 unless the shortcut is on, an id was saved and an offered
        // provider matched it.
        if (!this.auth.checkLastProvider || lastProvider == null || savedProvider == null) {
            MvpdData mvpdData = new MvpdData();
            mvpdData.setSerializedData(this.serializedData);
            Intent intent = new Intent(this, TvePickerPrimaryListActivity.class);
            this.startActivityForResult(intent, 3);
        } else {
            Log.d(TAG, "Is this provider in dark phase? " + savedProvider.isInDarkPhase() + " :" + savedProvider.getMVPD());
            // Example: with "abc" saved and a matching provider not in dark phase, a MvpdSignIn
            // event with savedProvider "true" is posted and "abc" is selected without showing any
            // screen. A match that is in dark phase opens the picker instead.
            if (lastProvider != null && !savedProvider.isInDarkPhase()) {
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
     * A target that contains "/logout" at index 1 or later loads in a hidden WebView. Any other
     * target, including one that starts with "/logout", opens the login activity under code 1.
     */
    public void navigateToUrl(String targetUrl) {
        Log.v(TAG, "navigateToUrl|targetUrl=" + targetUrl);
        if (targetUrl.indexOf("/logout") > 0) {
            // The WebView is created and attached inside a posted runnable, but the status is set
            // to STARTED at once, before that runnable runs.
            this.handler.post(new Runnable() {
                public void run() {
                    ViewGroup view = (ViewGroup)AbstractAuthFragmentActivity.this.getWindow().getDecorView();
                    if (view != null) {
                        AbstractAuthFragmentActivity.this.webview = new WebView(AbstractAuthFragmentActivity.this);
                        view.addView(AbstractAuthFragmentActivity.this.webview);
                        AbstractAuthFragmentActivity.this.auth.setWebView(AbstractAuthFragmentActivity.this.webview);
                        // 8 is View.GONE, so the logout page loads without being shown.
                        AbstractAuthFragmentActivity.this.webview.setVisibility(8);
                        AbstractAuthFragmentActivity.this.webview.loadUrl(targetUrl);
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
     * Posts the removal of the logout WebView but reports DONE at once, so subclasses see DONE
     * before the view is detached.
     */
    public void hideWebView() {
        this.handler.post(new Runnable() {
            public void run() {
                ViewGroup view = (ViewGroup)AbstractAuthFragmentActivity.this.getWindow().getDecorView();
                if (view != null) {
                    view.removeView(AbstractAuthFragmentActivity.this.webview);
                    AbstractAuthFragmentActivity.this.webview = null;
                }
            }
        });
        this.setLogoutStatus(AbstractAuthActivity.LogoutStatus.DONE);
    }

    /**
     * These listener callbacks are empty here, so their events are ignored unless a subclass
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
