/*
 * Loads the smoothstreampiffdescramblesample_jni library on class initialization and exposes one
 * native DRM setup call taking a license URL.
 */
package com.pelvelia.smoothstreampiffdescramblesample;

public class SmoothStreamPiffDRMManager {
    private static final String TAG = "SSPiffDrmManager";

    static {
        System.loadLibrary("smoothstreampiffdescramblesample_jni");
    }

    public static native int initDRMManager(String licenseURL);
}
