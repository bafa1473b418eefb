/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.bridge;

/** A JavaScript function handed to a module method. */
public interface Callback {
    void invoke(Object... args);
}
