/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.bridge;

/** The JavaScript promise a module method settles. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, Throwable throwable);
}
