/*
 * Stand-in for the Krux Android SDK (com.krux.androidsdk), which no registry serves. It keeps the
 * config id and writes fired events to the log under the tag "Krux"; nothing is sent.
 */
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class KruxEventAggregator {
    private static final String TAG = "Krux";
    private static String configId;

    /**
     * The segments callback is never called and debug is ignored, where the Krux SDK fetches the
     * user's segments and hands them to that callback.
     */
    public static void initialize(Context context, String id, Object segmentsCallback, boolean debug) {
        configId = id;
    }

    public static void fireEvent(String eventId, Bundle attributes) {
        Log.i(TAG, "event " + eventId + " config=" + configId + " " + attributes);
    }
}
