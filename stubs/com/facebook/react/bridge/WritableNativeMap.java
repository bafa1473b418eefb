/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map crossing the bridge; numbers are held as doubles, as JavaScript holds them. */
public class WritableNativeMap implements WritableMap {
    /**
     * Values live in this Java map, whereas React Native's WritableNativeMap keeps them in native
     * memory reached through JNI.
     */
    private final Map<String, Object> mValues = new LinkedHashMap<>();

    private Object value(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mValues.get(name);
    }

    private <T> T typed(String name, Class<T> type) {
        Object value = value(name);
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value for " + name + " cannot be cast from "
                    + value.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
        return type.cast(value);
    }

    private <T> T nonNull(String name, Class<T> type) {
        T value = typed(name, type);
        if (value == null) {
            throw new UnexpectedNativeTypeException("Value for " + name + " is null");
        }
        return value;
    }

    @Override public boolean hasKey(String name) { return mValues.containsKey(name); }
    @Override public boolean isNull(String name) { return value(name) == null; }
    @Override public boolean getBoolean(String name) { return nonNull(name, Boolean.class); }
    @Override public double getDouble(String name) { return nonNull(name, Double.class); }
    @Override public int getInt(String name) { return nonNull(name, Double.class).intValue(); }
    @Override public String getString(String name) { return typed(name, String.class); }
    @Override public ReadableArray getArray(String name) { return typed(name, ReadableArray.class); }
    @Override public ReadableMap getMap(String name) { return typed(name, ReadableMap.class); }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            result.put(entry.getKey(), plain(entry.getValue()));
        }
        return result;
    }

    static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override public void putNull(String key) { mValues.put(key, null); }
    @Override public void putBoolean(String key, boolean value) { mValues.put(key, value); }
    @Override public void putDouble(String key, double value) { mValues.put(key, value); }
    @Override public void putInt(String key, int value) { mValues.put(key, (double) value); }
    @Override public void putString(String key, String value) { mValues.put(key, value); }
    /**
     * putArray and putMap store any ReadableArray or ReadableMap as given, whereas React Native's
     * WritableNativeMap asserts a WritableNativeArray or WritableNativeMap and moves its contents
     * in, so the one passed can't be used again.
     */
    @Override public void putArray(String key, ReadableArray value) { mValues.put(key, value); }
    @Override public void putMap(String key, ReadableMap value) { mValues.put(key, value); }

    @Override
    public String toString() {
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            ordered.put(entry.getKey(), plain(entry.getValue()));
        }
        return ordered.toString();
    }
}
