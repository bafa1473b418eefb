/*
 * Static-only and uninstantiable; v forwards the tag and message unchanged to Log.v.
 */
package tv.belsario.utils;

import android.util.Log;

/**
 * The library's logging, written to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
