/*
 * Loads the smoothstreamfragmentdescramblesample_jni library when the class initializes, then
 * exposes a native DRM setup call that takes a license URL.
 */
package com.pelvelia.smoothstreamfragmentdescramblesample;

public class SmoothStreamFragmentDRMManager {
    private static final String TAG = "SSFragmentDrmManager";

    static {
        System.loadLibrary("smoothstreamfragmentdescramblesample_jni");
    }

    public static native int initDRMManager(String licenseURL);
}
