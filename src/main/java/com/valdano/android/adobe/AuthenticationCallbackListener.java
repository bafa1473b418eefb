/*
 * Declares the callbacks that the authentication flow calls back into: setup result, sign-in
 * status, tokens, provider choice, web view navigation, MVPD config status and tracking data.
 * Implementers must provide most methods. Progress and metadata have empty defaults. The
 * MetadataStatus overload reduces the status to its simple result and passes it to the String
 * overload, so an implementer overrides just one of the two.
 */
package com.valdano.android.adobe;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;

import java.util.ArrayList;

/**
 * Receives the answers of Authentication, on the main thread. Statuses: 1 success, 0 failure.
 */
public interface AuthenticationCallbackListener {
    void setRequestorComplete(int status);

    void setAuthenticationStatus(int status, String errorCode);

    void setToken(String token, String resourceId);

    void tokenRequestFailed(String resourceId, String errorCode, String errorDescription);

    void selectedProvider(Provider provider);

    void displayProviderDialog(ArrayList<Provider> providers);

    void navigateToUrl(String targetUrl);

    void showWebView();

    void hideWebView();

    /** 1 config available, 2 updated, 3 update failed, 0 unavailable. */
    void setMvpdConfigStatus(int status);

    void onSendTrackingData(Event event, ArrayList<String> data);

    default void onWebviewProgressChanged(int progress) {
    }

    /** Listeners that take the plain result get it through setMetadataStatus(MetadataKey, String). */
    default void setMetadataStatus(MetadataKey key, MetadataStatus status) {
        // status must be non-null, since getSimpleResult is called on it directly.
        setMetadataStatus(key, status.getSimpleResult());
    }

    default void setMetadataStatus(MetadataKey key, String status) {
    }
}
