/*
 * Stand-in for Appboy's com.appboy.ui.actions.UriAction (the Appboy SDK is not served): a link
 * that an Appboy message opens.
 */
package com.appboy.ui.actions;

import android.net.Uri;

public class UriAction {
    private final Uri uri;

    public UriAction(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
