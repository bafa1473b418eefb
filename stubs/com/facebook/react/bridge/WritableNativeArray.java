/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array crossing the bridge; numbers are held as doubles, as JavaScript holds them. */
public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> mValues = new ArrayList<>();

    private <T> T typed(int index, Class<T> type) {
        Object value = mValues.get(index);
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value at " + index + " cannot be cast from "
                    + value.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
        return type.cast(value);
    }

    private <T> T nonNull(int index, Class<T> type) {
        T value = typed(index, type);
        if (value == null) {
            throw new UnexpectedNativeTypeException("Value at " + index + " is null");
        }
        return value;
    }

    @Override public int size() { return mValues.size(); }
    @Override public boolean isNull(int index) { return mValues.get(index) == null; }
    @Override public boolean getBoolean(int index) { return nonNull(index, Boolean.class); }
    @Override public double getDouble(int index) { return nonNull(index, Double.class); }
    @Override public int getInt(int index) { return nonNull(index, Double.class).intValue(); }
    @Override public String getString(int index) { return typed(index, String.class); }
    @Override public ReadableArray getArray(int index) { return typed(index, ReadableArray.class); }
    @Override public ReadableMap getMap(int index) { return typed(index, ReadableMap.class); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mValues) {
            result.add(WritableNativeMap.plain(value));
        }
        return result;
    }

    @Override public void pushNull() { mValues.add(null); }
    @Override public void pushBoolean(boolean value) { mValues.add(value); }
    @Override public void pushDouble(double value) { mValues.add(value); }
    @Override public void pushInt(int value) { mValues.add((double) value); }
    @Override public void pushString(String value) { mValues.add(value); }
    /**
     * This stub keeps any ReadableArray or ReadableMap by reference, while React Native accepts
     * only its native arrays and maps here and fails on others.
     */
    @Override public void pushArray(ReadableArray array) { mValues.add(array); }
    @Override public void pushMap(ReadableMap map) { mValues.add(map); }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
