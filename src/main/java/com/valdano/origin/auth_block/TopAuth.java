/*
 * Declares the sign-in module's bridge surface. Subclasses implement the abstract methods, and
 * thin wrappers turn JavaScript arguments (a Promise, a ReadableMap or a String) into the typed
 * calls. Events go to JavaScript through the device event emitter, with no payload, an array or a
 * map. The context, activity and config are captured once in the constructor and shared with
 * subclasses.
 */
package com.valdano.origin.auth_block;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.valdano.android.utils.auth.ContentMetadata;

/**
 * The TV-provider sign-in module as JavaScript sees it (NativeModules.TopAuth): the bridge methods
 * and the AuthEvents sent back, each under its own name. A platform implementation does the work.
 */
public abstract class TopAuth extends ReactContextBaseJavaModule {
    enum AuthEvent {
        INITIALIZED, AUTHENTICATION_STATUS, LOGOUT_REQUESTED, LOGOUT_SUCCEED, AUTHORIZATION_TOKEN_RECEIVED,
        AUTHORIZATION_TOKEN_FAILED, TRACKING_DATA_RECEIVED
    }

    enum MetadataType { AUTHN, AUTHZ }

    protected final ReactApplicationContext m_context;
    protected final Activity m_activity;
    protected final AuthConfig m_authConfig;
    protected final String m_cobrandingImageColor;
    protected final int m_cobrandingImageWidth;
    protected final int m_cobrandingImageHeight;

    TopAuth(ReactApplicationContext reactContext, AuthConfig authConfig) {
        super(reactContext);
        m_context = reactContext;
        // The activity is read only once. If none is current when the module is built, m_activity
        // stays null for the module's whole life.
        m_activity = reactContext.getCurrentActivity();
        m_authConfig = authConfig;
        // The cobranding values are copied out at construction, so later changes to authConfig do
        // not reach these fields.
        m_cobrandingImageColor = authConfig.cobrandingImageColor;
        m_cobrandingImageWidth = authConfig.cobrandingImageWidth;
        m_cobrandingImageHeight = authConfig.cobrandingImageHeight;
    }

    @Override
    public String getName() {
        // Uses TopAuth.class rather than getClass(), so every subclass registers under the same
        // JavaScript name, TopAuth.
        return TopAuth.class.getSimpleName();
    }

    public abstract void setMvpdConfigStatus(int nStatus);

    @ReactMethod
    public abstract void checkAuthentication();

    @ReactMethod
    public abstract void checkAuthenticationStatus();

    public abstract boolean isAuthenticated();

    @ReactMethod
    public void isAuthenticated(Promise promise) {
        // Resolves with whatever the synchronous isAuthenticated returns at the moment of the
        // call; the promise is never rejected here.
        promise.resolve(isAuthenticated());
    }

    @ReactMethod
    public abstract void logout();

    public abstract void checkAuthorization(ContentMetadata metadata);

    /** A null map checks the requestor's own resource; otherwise the content's title, guid and rating. */
    @ReactMethod
    public void checkAuthorization(ReadableMap metadata) {
        // Keys missing from the map become null fields. For example, a map holding only guid gives
        // a ContentMetadata with a null title, that guid and a null rating.
        checkAuthorization(metadata == null ? null : new ContentMetadata(string(metadata, "title"),
                string(metadata, "guid"), string(metadata, "rating")));
    }

    public abstract void getMetadata(MetadataType type, Callback resolve);

    /** type is "AUTHN" or "AUTHZ". */
    @ReactMethod
    public void getMetadata(String type, Callback resolve) {
        // valueOf is case-sensitive, so "authn" or any unknown string throws
        // IllegalArgumentException and the callback is never called.
        getMetadata(MetadataType.valueOf(type), resolve);
    }

    @ReactMethod
    public abstract void getUserMetadata(String metadataName, Callback resolve);

    private static String string(ReadableMap map, String key) {
        // The hasKey check turns a missing key into null instead of calling getString on a key
        // that is absent.
        return map.hasKey(key) ? map.getString(key) : null;
    }

    protected void sendEvent(AuthEvent event) {
        emit(event, null);
    }

    protected void sendEvent(AuthEvent event, WritableArray params) {
        emit(event, params);
    }

    protected void sendEventObject(AuthEvent event, WritableMap params) {
        emit(event, params);
    }

    private void emit(AuthEvent event, Object params) {
        // The emitter module is looked up on every send. The event name is the constant's name,
        // for example AUTHENTICATION_STATUS, so renaming a constant renames the JavaScript event.
        m_context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event.name(), params);
    }
}
