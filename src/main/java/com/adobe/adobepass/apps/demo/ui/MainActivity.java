/*
 * Demo screen that drives authentication through the inherited auth object. Buttons start login or
 * logout, authorization, provider lookup and metadata requests, and the overridden callbacks
 * report results as toasts, log lines or status text. Callbacks that touch views or show toasts
 * post their work to the main looper, so they may arrive on any thread. Until
 * setAuthenticationStatus reports a status of 1, only the login/logout and config buttons show;
 * after that, four more appear. The view fields stay null until onCreate assigns them.
 */
package com.adobe.adobepass.apps.demo.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.utils.SerializableNameValuePair;
import com.adobe.adobepass.apps.demo.R;
import com.valdano.android.adobe.ui.AbstractAuthActivity;
import com.valdano.android.adobe.Provider;

import java.util.ArrayList;

public class MainActivity extends AbstractAuthActivity {
    private static final String TAG = "AuthenticationMainActivity";

    private Button loginLogoutButton;
    private Button updateMvpdConfigButton;
    private Button authZButton;
    private Button providerButton;
    private Button authZTokenButton;
    private Button authNTokenButton;
    private TextView statusText;

    View.OnClickListener updateMvpdConfigListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            auth.updateMvpdConfig();
        }
    };
    View.OnClickListener loginLogoutListener = new View.OnClickListener() {
        public void onClick(View v) {
            // One button toggles: the inherited isAuthenticated flag picks login when it is false
            // and logout when it is true.
            if (!isAuthenticated) {
                auth.getAuthentication();
            } else {
                auth.logout();
            }
        }
    };
    View.OnClickListener authZListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Authorization is requested for the fixed resource id "TNT", the same value
            // authZTokenListener passes as its resource_id argument.
            auth.getAuthorization("TNT");
        }
    };
    View.OnClickListener providerListener = new View.OnClickListener() {
        public void onClick(View v) {
            auth.getSelectedProvider();
        }
    };


    View.OnClickListener authNTokenListener = new View.OnClickListener() {
        public void onClick(View v) {
            MetadataKey metadataKey = new MetadataKey(0);
            auth.getMetadata(metadataKey);
        }
    };

    View.OnClickListener keyDeviceIDListener = new View.OnClickListener() {
        public void onClick(View v) {
            MetadataKey metadataKey = new MetadataKey(2);
            auth.getMetadata(metadataKey);
        }
    };

    View.OnClickListener authZTokenListener = new View.OnClickListener() {
        public void onClick(View v) {
            MetadataKey metadataKey = new MetadataKey(1);
            // The resource_id argument names the same "TNT" resource that authZListener
            // authorizes, so both buttons refer to one resource.
            SerializableNameValuePair resPair = new SerializableNameValuePair("resource_id", "TNT");
            metadataKey.addArgument(resPair);

            auth.getMetadata(metadataKey);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Setup the button callbacks
        loginLogoutButton = (Button) findViewById(R.id.loginLogout);
        updateMvpdConfigButton = (Button) findViewById(R.id.updateMvpdConfig);
        updateMvpdConfigButton.setOnClickListener(updateMvpdConfigListener);
        loginLogoutButton.setOnClickListener(loginLogoutListener);

        authZButton = (Button) findViewById(R.id.authZ);
        statusText = (TextView) findViewById(R.id.statusText);

        loginLogoutButton.setOnClickListener(loginLogoutListener);
        authZButton.setOnClickListener(authZListener);
        // The action buttons start hidden and are shown only by setAuthenticationStatus when it
        // receives a status of 1.
        authZButton.setVisibility(View.GONE);

        providerButton = (Button) findViewById(R.id.provider);
        providerButton.setOnClickListener(providerListener);
        providerButton.setVisibility(View.GONE);


        authZTokenButton = (Button) findViewById(R.id.authZToken);
        authZTokenButton.setOnClickListener(authZTokenListener);
        authZTokenButton.setVisibility(View.GONE);


        authNTokenButton = (Button) findViewById(R.id.authNToken);
        authNTokenButton.setOnClickListener(authNTokenListener);
        authNTokenButton.setVisibility(View.GONE);

        // This text stays until setRequestorComplete posts a replacement.
        statusText.setText("Adobe not initialized");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showUserMsg(final String msg) {
        // Posting through a main-looper Handler lets this be called from any thread; the toast
        // appears later on the UI thread, not before this method returns.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // AbstractAuthActivity overrides

    @Override
    protected String getAuthProviderUrl() {
        // The provider URL comes from a string resource, so pointing the screen at another
        // environment means changing that resource or this line.
        return getResources().getString(R.string.sp_url_production);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected void onAuthException(String rawString) {
        // The raw exception text is shown to the user unchanged in a short toast.
        showUserMsg(rawString);
    }

    @Override
    public void onWebviewProgressChanged(int i) {
    }

    @Override
    public void setRequestorComplete(final int status) {
        Log.v(TAG, "setRequestorComplete=status" + status);
        super.setRequestorComplete(status);

        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Only a status of exactly 1 counts as initialized; any other value, such as 0 or
                // -1, shows the error text.
                if (status == 1) {
                    statusText.setText("Adobe is initialized");
                } else {
                    statusText.setText("Adobe not initialized - Error|setRequestor failed");
                }
            }
        });
    }

    @Override
    public void setAuthenticationStatus(final int status, final String errorCode) {
        super.setAuthenticationStatus(status, errorCode);

        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Status 1 shows the four action buttons and relabels the toggle to Logout. Any
                // other status hides them and relabels it Login, so a status of 0 after logout
                // resets the screen to its starting layout.
                if (status == 1) {
                    loginLogoutButton.setText("Logout");
                    authZButton.setVisibility(View.VISIBLE);
                    providerButton.setVisibility(View.VISIBLE);
                    authZTokenButton.setVisibility(View.VISIBLE);
                    authNTokenButton.setVisibility(View.VISIBLE);

                } else {
                    loginLogoutButton.setText("Login");
                    authZButton.setVisibility(View.GONE);
                    providerButton.setVisibility(View.GONE);
                    authZTokenButton.setVisibility(View.GONE);
                    authNTokenButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setToken(String token, String resourceId) {
        // Only the token is shown; resourceId is not used here.
        showUserMsg("token=" + token);
    }

    @Override
    public void tokenRequestFailed(final String resourceId, String errorCode,
                                   String errorDescription) {
        showUserMsg("tokenRequestFailed|resourceId=" + resourceId + "|errorDescription="
                + errorDescription);
    }

    @Override
    public void selectedProvider(Provider mvpd) {
        // A null mvpd, or one whose getMvpd() returns null, makes this callback throw a
        // NullPointerException.
        showUserMsg("selectedProvider=" + mvpd.getMvpd().getDisplayName() + "|coBrandingLogoUrl=" + mvpd.getCoBrandingLogoUrl());
    }

    @Override
    public void setMetadataStatus(MetadataKey key,  String data) {
        // No separator comes before "result=", so a key printed as 5 with data "x" reads
        // "key=5result=x".
        showUserMsg("MetadataStatus|key=" + key.getKey() + "result=" + data);
    }

    @Override
    public void setMvpdConfigStatus(int mvpdAvailable) {
        // Codes 1, 2 and 3 log available, updated and update failed. Any other value, including 0,
        // falls through to unavailable. The status is only logged and the UI does not change.
        if (mvpdAvailable == 1)
            Log.v(TAG, "------------Mvpd.config is available");
        else if (mvpdAvailable == 2)
         Log.v(TAG, "----------Mvpd.config is updated");
        else if (mvpdAvailable == 3)
            Log.v(TAG,"----------Mvpd.config update failed");
        else {
            Log.v(TAG,"-----------Mvpd.config is unavailable");
        }
    }


    @Override
    public void onSendTrackingData(Event event, ArrayList<String> data) {
        // Each entry is logged with its index, for example data[0]=...; the event argument is not
        // used.
        for(int i=0; i < data.size(); i++) {
            Log.v(TAG,"data["+i+"]="+data.get(i));
        }
    }

}
