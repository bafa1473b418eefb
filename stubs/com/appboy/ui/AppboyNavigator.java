/*
 * Stand-in for Appboy's com.appboy.ui.AppboyNavigator (the Appboy SDK is not served): its default
 * handling of a link, which opens the URI with an ACTION_VIEW intent, and the navigator the app
 * hands Appboy at start for the links and news feed its messages open.
 */
package com.appboy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appboy.IAppboyNavigator;
import com.appboy.ui.actions.UriAction;

public class AppboyNavigator {
    private static IAppboyNavigator appboyNavigator;

    public static void setAppboyNavigator(IAppboyNavigator navigator) {
        appboyNavigator = navigator;
    }

    public static IAppboyNavigator getAppboyNavigator() {
        return appboyNavigator;
    }

    public static void executeUriAction(Context context, UriAction action) {
        Intent intent = new Intent(Intent.ACTION_VIEW, action.getUri());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
