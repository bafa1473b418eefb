/*
 * Registers this block's native pieces with React Native: the sign-in module and the analytics
 * module, plus one view manager for the video view. createNativeModules reads three sign-in
 * settings from string resources, so every call builds a fresh AuthConfig.
 */
package com.valdano.origin.auth_block;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.valdano.origin.vhl_block.VhlAnalytics;
import com.valdano.origin.video_block.OriginVideoViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The origin modules and the video view's manager for a React Native host. The sign-in module's
 * AuthConfig is filled from the app's sign-in settings (res/values/auth.xml).
 */
public class OriginPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        AuthConfig authConfig = new AuthConfig();
        // Only these three fields are set here. Every other AuthConfig field keeps its default,
        // including the cobranding color, width and height that TopAuth copies in its constructor.
        authConfig.mvpdConfigURL = reactContext.getString(R.string.tve_mvpd_config_url);
        authConfig.requestor = reactContext.getString(R.string.tve_requestor_id);
        authConfig.helpURL = reactContext.getString(R.string.tve_help_url);
        return Arrays.<NativeModule>asList(new AndroidAuth(reactContext, authConfig), new VhlAnalytics(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new OriginVideoViewManager());
    }
}
