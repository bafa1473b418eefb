/*
 * Stand-in for comScore's old com.comscore.analytics library (the comScore class), which no
 * registry serves (Maven Central has only the later com.comscore API). It keeps the app settings
 * and writes foreground changes to the log under the tag "comScore"; nothing is sent.
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public class comScore {
    private static final String TAG = "comScore";
    private static Context appContext;
    private static String appName;
    private static String customerC2;
    private static String publisherSecret;
    private static int foregroundCount;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setCustomerC2(String c2) {
        customerC2 = c2;
    }

    public static void setPublisherSecret(String secret) {
        publisherSecret = secret;
    }

    public static void onEnterForeground() {
        foregroundCount++;
        Log.i(TAG, "enter foreground app=" + appName + " c2=" + customerC2 + " count=" + foregroundCount);
    }

    public static void onExitForeground() {
        foregroundCount = Math.max(0, foregroundCount - 1);
        Log.i(TAG, "exit foreground app=" + appName + " c2=" + customerC2 + " count=" + foregroundCount);
    }
}
