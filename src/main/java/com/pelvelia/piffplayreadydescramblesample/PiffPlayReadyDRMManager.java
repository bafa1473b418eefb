/*
 * Loads the piffplayreadydescramblesample_jni library on class initialization and exposes its
 * native DRM setup taking a license URL.
 */
package com.pelvelia.piffplayreadydescramblesample;

public class PiffPlayReadyDRMManager {
    private static final String TAG = "SSPlayReadyDrmManager";

    static {
        System.loadLibrary("piffplayreadydescramblesample_jni");
    }

    public static native int initDRMManager(String licenseURL);
}
