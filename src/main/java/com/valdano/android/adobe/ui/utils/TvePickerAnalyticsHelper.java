/*
 * A single shared instance that forwards named events to the Aspen logger.
 */
package com.valdano.android.adobe.ui.utils;

import com.valdano.android.adobe.AuthAspenLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the picker's analytics events (a name and its values) through the Aspen logger.
 */
public class TvePickerAnalyticsHelper {
    private static final TvePickerAnalyticsHelper instance = new TvePickerAnalyticsHelper();

    public static TvePickerAnalyticsHelper getInstance() {
        return instance;
    }

    public void putEvent(String eventName, Map values) {
        // The map is copied, so later changes to the caller's map aren't posted. The copy is
        // shallow, and null is passed on as null.
        AuthAspenLogger.getInstance().postAspenEventItem(eventName, values == null ? null : new HashMap(values));
    }
}
