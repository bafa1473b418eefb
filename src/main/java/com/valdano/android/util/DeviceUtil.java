/*
 * Checks the build's manufacturer and model to recognise one device.
 */
package com.valdano.android.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    /** Model of the Amazon Fire TV Stick 4K. */
    private static final String FIRE_TV_STICK_4K_MODEL = "AFTMM";

    /**
     * Whether this is an Amazon Fire TV Stick 4K, which can't use a placeholder (dummy) surface.
     */
    public static boolean isFireFourK(Context context) {
        // The manufacturer match ignores case, but the model must match exactly; context is not
        // read.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && FIRE_TV_STICK_4K_MODEL.equals(Build.MODEL);
    }
}
