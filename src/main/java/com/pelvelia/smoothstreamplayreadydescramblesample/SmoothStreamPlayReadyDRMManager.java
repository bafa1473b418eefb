/*
 * Loads the smoothstreamplayreadydescramblesample_jni library when the class initializes, then
 * exposes a native DRM setup call that takes a license URL.
 */
package com.pelvelia.smoothstreamplayreadydescramblesample;

public class SmoothStreamPlayReadyDRMManager {
    private static final String TAG = "SSPlayReadyDrmManager";

    static {
        System.loadLibrary("smoothstreamplayreadydescramblesample_jni");
    }

    public static native int initDRMManager(String licenseURL);
}
