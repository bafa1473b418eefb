// Stand-in for React Native (com.facebook.react), whose only served build needs native libraries that do not load on the JVM: told when the host activity resumes, pauses or is destroyed.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
