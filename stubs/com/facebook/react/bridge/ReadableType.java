// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: the type of a value in a bridge map or array.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
