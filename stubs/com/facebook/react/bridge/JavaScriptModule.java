/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.bridge;

/** A module implemented on the JavaScript side, reached through ReactContext.getJSModule. */
public interface JavaScriptModule {
}
