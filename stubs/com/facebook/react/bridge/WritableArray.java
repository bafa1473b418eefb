// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: an array built to pass to the JavaScript side.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushArray(WritableArray array);

    void pushMap(WritableMap map);
}
