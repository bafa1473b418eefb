// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: the application-wide context native modules are created with.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
