/*
 * Stand-in for Appboy's com.appboy.IAppboyNavigator (the Appboy SDK is not served): the navigator
 * an app gives Appboy for the links and news feed its messages open.
 */
package com.appboy;

import android.content.Context;

import com.appboy.ui.actions.NewsfeedAction;
import com.appboy.ui.actions.UriAction;

public interface IAppboyNavigator {
    void gotoUri(Context context, UriAction action);

    void gotoNewsFeed(Context context, NewsfeedAction action);
}
