// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: a JavaScript promise handed to a module method.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, String message, Throwable throwable);

    void reject(Throwable throwable);
}
