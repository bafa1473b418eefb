/*
 * Loads the registerdlapiexsample_jni library on class initialization and exposes one native setup
 * call taking a license URL.
 */
package com.pelvelia.registerdlapiexsample;

public class RegisterDLAPIExManager {
    private static final String TAG = "GetKeyExtManager";

    static {
        System.loadLibrary("registerdlapiexsample_jni");
    }

    public static native int initDLAPIExManager(String licenseURL);
}
