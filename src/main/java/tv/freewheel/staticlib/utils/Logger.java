/*
 * Unlike the loader's Logger, nothing is filtered here: each method forwards straight to the
 * matching Log call under the owner's simple class name.
 */
package tv.freewheel.staticlib.utils;

import android.util.Log;

/**
 * Logs under the owner's class name, at the levels of android.util.Log.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Object owner) {
        return new Logger(owner.getClass().getSimpleName());
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
