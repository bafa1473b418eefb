// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: a JavaScript callback handed to a module method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
