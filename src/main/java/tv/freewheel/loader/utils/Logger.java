/*
 * Each owner gets its own instance, tagged with its simple class name. log compares the call's
 * level with the shared static logLevel and writes through Log.println only at or above it.
 */
package tv.freewheel.loader.utils;

import android.util.Log;

/**
 * Logs under the owner's class name; messages below the log level (android.util.Log's levels) are
 * dropped. The level is also handed to the ad manager the loader builds.
 */
public class Logger {
    private static int logLevel = Log.INFO;
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Object owner) {
        return new Logger(owner.getClass().getSimpleName());
    }

    public static int getLogLevel() {
        return logLevel;
    }

    private void log(int level, String message) {
        // With the default INFO (4), verbose (2) and debug (3) are dropped, while info (4) and
        // error (6) are written.
        if (level >= logLevel) {
            Log.println(level, tag, message);
        }
    }

    public void verbose(String message) {
        log(Log.VERBOSE, message);
    }

    public void debug(String message) {
        log(Log.DEBUG, message);
    }

    public void info(String message) {
        log(Log.INFO, message);
    }

    public void error(String message) {
        log(Log.ERROR, message);
    }
}
