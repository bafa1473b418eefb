/*
 * Formats a second count for the player's time labels.
 */
package com.valdano.android.playerDefaultUI;

import java.util.Locale;

class Utils {

    /**
     * Formats seconds as mm:ss, or h:mm:ss from one hour on: 75 gives 01:15, 3725 gives 1:02:05.
     */
    static String stringForTime(int timeSec) {
        // For 3600, seconds is 0, minutes is 0 and hours is 1, giving "1:00:00"; for 59 the result
        // is "00:59".
        int seconds = timeSec % 60;
        int minutes = (timeSec / 60) % 60;
        int hours = timeSec / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
