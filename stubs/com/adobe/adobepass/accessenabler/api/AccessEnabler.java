// Stand-in for Adobe Pass AccessEnabler (a TV-provider sign-in service SDK, which isn't served).
// It keeps the provider list it is given, sends the app to the chosen provider's sign-in page and
// signs in when the app asks again once that page is open (from the main thread's next turn), sends
// it to the sign-out page on logout, and answers authentication, authorization and metadata from
// that state. Answers go to the delegate at once, on the caller's thread.
package com.adobe.adobepass.accessenabler.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccessEnabler {
    public static final int ACCESS_ENABLER_STATUS_ERROR = 0;
    public static final int ACCESS_ENABLER_STATUS_SUCCESS = 1;
    public static final String USER_NOT_AUTHENTICATED_ERROR = "User Not Authenticated Error";
    public static final String USER_NOT_AUTHORIZED_ERROR = "User Not Authorized Error";
    public static final String PROVIDER_NOT_SELECTED_ERROR = "Provider not Selected Error";

    /**
     * These lengths are fixed here, 24 hours for a sign-in and one hour for an authorization,
     * whereas the service sets them per provider.
     */
    private static final long AUTHN_TTL_MS = 24L * 60 * 60 * 1000;
    private static final long AUTHZ_TTL_MS = 60L * 60 * 1000;
    private static final String REDIRECT_URL = "adobepass://android.app";

    private IAccessEnablerDelegate delegate;
    private String requestorId;
    private String spUrl;
    private ArrayList<Mvpd> mvpds = new ArrayList<>();
    private final String deviceId = UUID.randomUUID().toString();
    private Mvpd provider;
    /** The provider whose sign-in page the app was sent to, and whether that page is open yet. */
    private Mvpd pending;
    private boolean pageOpen;
    private String userId;
    private long authnExpiry;
    private final HashMap<String, Long> authzExpiry = new HashMap<>();

    public void setDelegate(IAccessEnablerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRequestor(String requestorId, List<String> spUrls, List<Mvpd> mvpds) {
        this.requestorId = requestorId;
        this.mvpds = new ArrayList<>(mvpds);
        boolean ok = requestorId != null && !requestorId.isEmpty() && spUrls != null && !spUrls.isEmpty();
        spUrl = ok ? spUrls.get(0) : null;
        delegate.setRequestorComplete(ok ? ACCESS_ENABLER_STATUS_SUCCESS : ACCESS_ENABLER_STATUS_ERROR);
    }

    /** Asked again once the provider's sign-in page is open, the pending provider signs in. */
    private boolean isSignedIn() {
        if (pending != null && pageOpen) {
            signOut();
            provider = pending;
            pending = null;
            // The user id is a name-based UUID of the provider and device ids, so one provider
            // always gets the same id on this instance; the service takes the user id from the
            // provider's sign-in.
            userId = UUID.nameUUIDFromBytes((provider.getId() + "|" + deviceId).getBytes(StandardCharsets.UTF_8)).toString();
            authnExpiry = System.currentTimeMillis() + AUTHN_TTL_MS;
            track(Event.EVENT_AUTHN_DETECTION, "true", provider.getId(), userId, "false");
        }
        if (provider != null && System.currentTimeMillis() >= authnExpiry) {
            signOut();
        }
        return provider != null;
    }

    private void signOut() {
        provider = null;
        userId = null;
        authzExpiry.clear();
    }

    public void checkAuthentication() {
        if (isSignedIn()) {
            delegate.setAuthenticationStatus(ACCESS_ENABLER_STATUS_SUCCESS, "");
        } else {
            delegate.setAuthenticationStatus(ACCESS_ENABLER_STATUS_ERROR, USER_NOT_AUTHENTICATED_ERROR);
        }
    }

    /** Signed in: reports it. Otherwise asks for a provider from the list. */
    public void getAuthentication() {
        if (isSignedIn()) {
            track(Event.EVENT_AUTHN_DETECTION, "true", provider.getId(), userId, "true");
            delegate.setAuthenticationStatus(ACCESS_ENABLER_STATUS_SUCCESS, "");
        } else {
            delegate.displayProviderDialog(new ArrayList<>(mvpds));
        }
    }

    /** A known provider id opens its sign-in page; null (or an unknown id) drops the attempt. */
    public void setSelectedProvider(String mvpdId) {
        pending = null;
        pageOpen = false;
        for (Mvpd mvpd : mvpds) {
            if (mvpd.getId().equals(mvpdId)) pending = mvpd;
        }
        if (pending == null) {
            if (!isSignedIn()) {
                delegate.setAuthenticationStatus(ACCESS_ENABLER_STATUS_ERROR, PROVIDER_NOT_SELECTED_ERROR);
            }
            return;
        }
        track(Event.EVENT_MVPD_SELECTION, pending.getId());
        final Mvpd chosen = pending;
        delegate.navigateToUrl(spUrl + "/authenticate?requestor_id=" + requestorId + "&mso_id=" + chosen.getId()
                + "&redirect_url=" + REDIRECT_URL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                pageOpen = pending == chosen;
            }
        });
    }

    public void getSelectedProvider() {
        delegate.selectedProvider(isSignedIn() ? provider : null);
    }

    public void logout() {
        pending = null;
        signOut();
        delegate.navigateToUrl(spUrl + "/logout?requestor_id=" + requestorId + "&redirect_url=" + REDIRECT_URL);
    }

    public void checkAuthorization(String resourceId) {
        authorize(resourceId);
    }

    public void getAuthorization(String resourceId) {
        authorize(resourceId);
    }

    private void authorize(String resourceId) {
        if (!isSignedIn()) {
            delegate.tokenRequestFailed(resourceId, USER_NOT_AUTHENTICATED_ERROR, "Sign in with your TV provider first.");
            return;
        }
        String id = channelTitle(resourceId);
        // Access is decided here by the provider object's own grants on the resource id, with no
        // request to the provider as the service would make.
        boolean granted = provider.grants(id);
        track(Event.EVENT_AUTHZ_DETECTION, String.valueOf(granted), provider.getId(), userId, "false",
                granted ? "" : USER_NOT_AUTHORIZED_ERROR, granted ? "" : resourceId);
        if (!granted) {
            delegate.tokenRequestFailed(resourceId, USER_NOT_AUTHORIZED_ERROR,
                    provider.getDisplayName() + " does not include " + id + ".");
            return;
        }
        long expiry = System.currentTimeMillis() + AUTHZ_TTL_MS;
        authzExpiry.put(id, expiry);
        String token = requestorId + "|" + provider.getId() + "|" + userId + "|" + resourceId + "|" + expiry;
        // The token is only Base64 of these joined fields and carries no signature, unlike the
        // service's short media token, which is signed.
        delegate.setToken(Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), resourceId);
    }

    /** A resource given as MRSS names its resource id in the channel title; a plain one is the id. */
    private static String channelTitle(String resource) {
        // From an MRSS resource only the channel title is kept, with its four entities undone, so
        // <rss><channel><title>A&amp;B</title> gives A&B; the service sends the whole resource on
        // instead.
        Matcher m = Pattern.compile("<channel>\\s*<title>(.*?)</title>", Pattern.DOTALL).matcher(resource);
        if (!resource.startsWith("<rss") || !m.find()) return resource;
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    public void getMetadata(MetadataKey key) {
        String simple = null;
        Object user = null;
        switch (key.getKey()) {
            case MetadataKey.METADATA_KEY_TTL_AUTHN:
                if (isSignedIn()) simple = String.valueOf(authnExpiry);
                break;
            case MetadataKey.METADATA_KEY_TTL_AUTHZ:
                String resource = key.getArgument("resource_id");
                Long expiry = isSignedIn() && resource != null ? authzExpiry.get(channelTitle(resource)) : null;
                if (expiry != null) simple = String.valueOf(expiry);
                break;
            case MetadataKey.METADATA_KEY_DEVICE_ID:
                simple = deviceId;
                break;
            case MetadataKey.METADATA_KEY_USER_META:
                String name = key.getArgument("user_metadata_name");
                if (isSignedIn() && "userID".equals(name)) user = userId;
                else if (isSignedIn() && "mvpd".equals(name)) user = provider.getId();
                break;
            default:
                break;
        }
        delegate.setMetadataStatus(key, new MetadataStatus(simple, user));
    }

    private void track(int type, String... values) {
        ArrayList<String> data = new ArrayList<>(Arrays.asList(values));
        // Fixed device values end every tracking list here, where the library reports the actual
        // device.
        data.addAll(Arrays.asList("phone", "android", "Android"));
        delegate.sendTrackingData(new Event(type), data);
    }
}
