// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: an interface whose calls go to the JavaScript side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
