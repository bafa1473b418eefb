// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: base of the Java native modules.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
    @Override
    public void initialize() {
    }
}
