// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: a module the JavaScript side calls by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();
}
