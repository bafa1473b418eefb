/*
 * Wraps android.util.Log behind one process-wide switch.
 */
package com.valdano.android.util;

import android.util.Log;

/**
 * The player libraries' log: verbose and debug lines are written only while logging is enabled;
 * errors always are.
 */
public class Logger {

    /**
     * volatile, so a change made on one thread is seen by logging calls on others. Logging is off
     * until enabled.
     */
    private static volatile boolean loggingEnabled = false;

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void v(String tag, String message) {
        if (loggingEnabled) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (loggingEnabled) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
