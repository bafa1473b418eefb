/*
 * Stores the help screen and its extras in static fields shared by the whole process. The picker's
 * help button reads them, so setHelpActivityClassAndBundle must run before the picker is shown for
 * help to open.
 */
package com.valdano.android.adobe.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Holds the screen the picker's help button opens, and the extras it is given.
 */
public class TvePickerUtils {
    /**
     * null until set; while null, startHelpActivity does nothing.
     */
    private static Class<? extends Activity> helpActivityClass;
    private static Bundle helpBundle;

    public static void setHelpActivityClassAndBundle(Class<? extends Activity> activityClass, Bundle bundle) {
        helpActivityClass = activityClass;
        helpBundle = bundle;
    }

    /** Opens the help screen; false when none is set. */
    public static boolean startHelpActivity(Activity from) {
        if (helpActivityClass == null) return false;
        Intent intent = new Intent(from, helpActivityClass);
        // The bundle's entries are copied into the intent as extras.
        if (helpBundle != null) intent.putExtras(helpBundle);
        // Started without a result, so the picker stays open underneath.
        from.startActivity(intent);
        return true;
    }
}
