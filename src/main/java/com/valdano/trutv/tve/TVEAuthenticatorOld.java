/*
 * Holds the state of one shared authenticator instance, created eagerly in a static field. The
 * status starts at unknown (-1) and the two other constants give 0 for not authenticated and 1 for
 * authenticated. The authorized provider and user IDs start empty, and the init flag starts false.
 * The Adobe authentication object and a logout web view are held in static fields. There is one
 * slot for each listener type in this package.
 */
package com.valdano.trutv.tve;

import android.content.Context;
import android.webkit.WebView;

import com.valdano.android.adobe.Authentication;

public class TVEAuthenticatorOld
{
    public static final int AUTH_STATUS_UNKNOWN = -1;
    public static final int AUTH_STATUS_NOT_AUTHENTICATED = 0;
    public static final int AUTH_STATUS_AUTHENTICATED = 1;

    private static final String TAG = "TVEAuthenticator";

    private static final TVEAuthenticatorOld mInstance = new TVEAuthenticatorOld();
    private static Authentication mAdobeAuthenticationInstance;
    private static WebView mLogoutWebView;

    private Context mContext;

    private String mCurrentAuthorizedMvpId = "";
    private String mCurrentAuthorizedUserId = "";

    private boolean mIsInit = false;
    private int mAuthStatus = AUTH_STATUS_UNKNOWN;

    private TVEInitListener mUserInitListener;
    private TVEProviderInfoListener mUserProviderInfoListener;
    private TVECheckAuthenticationListener mUserCheckAuthenticationListener;
    private TVECheckAuthorizationListener mUserCheckAuthorizationListener;
    private TVEAuthenticationFlowListener mUserAuthenticationFlowListener;
}
