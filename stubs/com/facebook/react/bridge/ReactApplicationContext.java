/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.bridge;

import android.content.Context;

/** The ReactContext that native modules get, wrapping the application context. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
