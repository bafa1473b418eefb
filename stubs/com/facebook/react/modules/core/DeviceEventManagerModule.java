/* Stand-in for React Native's bridge (com.facebook.react), whose only served build needs native libraries that don't load on the JVM. */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * Holds only the emitter interface; React Native's DeviceEventManagerModule is a full native
 * module.
 */
public class DeviceEventManagerModule {
    /** The JavaScript module that receives events sent to the whole app. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
