// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: thrown when a map has no value under the key asked for.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String key) {
        super(key);
    }
}
