/*
 * Writes sign-in event items to the debug log through one shared instance.
 */
package com.valdano.android.adobe;

import android.util.Log;

import java.util.HashMap;

/**
 * Logs the sign-in flow's Aspen event items (name and values).
 */
public class AuthAspenLogger {
    private static final String TAG = "AuthAspenLogger";
    private static final AuthAspenLogger instance = new AuthAspenLogger();

    public static AuthAspenLogger getInstance() {
        return instance;
    }

    public void postAspenEventItem(String eventName, HashMap values) {
        // A null map logs the name alone; otherwise the map's text follows after a space.
        Log.d(TAG, eventName + (values == null ? "" : " " + values));
    }
}
