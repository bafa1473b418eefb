// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: a map passed from the JavaScript side.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    HashMap<String, Object> toHashMap();
}
