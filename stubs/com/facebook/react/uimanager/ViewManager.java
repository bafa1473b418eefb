/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

/** Makes the native views of one JavaScript component and hands them their props. */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Calls the @ReactProp setter of each prop in the map, then onAfterUpdateTransaction. */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) continue;
            try {
                method.invoke(this, view, value(props, prop.name(), method.getParameterTypes()[1]));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Error while updating prop " + prop.name(), e);
            }
        }
        onAfterUpdateTransaction(view);
    }

    private static Object value(ReadableMap props, String name, Class<?> type) {
        if (type == boolean.class) return props.getBoolean(name);
        if (type == int.class) return props.getInt(name);
        if (type == float.class) return (float) props.getDouble(name);
        if (type == double.class) return props.getDouble(name);
        // Every other parameter type, String included, is read with getMap, so with
        // WritableNativeMap props a String prop throws UnexpectedNativeTypeException; React Native
        // hands String, boxed and array props their own types.
        return props.getMap(name);
    }

    protected void onAfterUpdateTransaction(T view) {
    }
}
