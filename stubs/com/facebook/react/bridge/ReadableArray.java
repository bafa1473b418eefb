/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ArrayList<Object> toArrayList();
}
