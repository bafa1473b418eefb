/*
 * Stand-in for Adobe's ADMS measurement library (com.adobe.adms.measurement, AppMeasurement 3.x),
 * which no registry serves. It keeps the vars set for the next hit and writes each tracked hit
 * (state or events, eVars, context data) to the log under the tag "ADMS_Measurement"; nothing is
 * sent anywhere.
 */
package com.adobe.adms.measurement;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

public class ADMS_Measurement {
    private static final String TAG = "ADMS_Measurement";
    private static ADMS_Measurement instance;

    private Context context;
    private boolean ssl = true;
    private boolean offlineTracking;
    private String reportSuiteIds;
    private String trackingServer;
    private final Map<Integer, String> evars = new TreeMap<Integer, String>();
    private String events;

    public static synchronized ADMS_Measurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public static ADMS_Measurement sharedInstance(Context context) {
        ADMS_Measurement measurement = sharedInstance();
        if (context != null) {
            measurement.context = context.getApplicationContext();
        }
        return measurement;
    }

    /**
     * Always "3.0" here, whatever the library would report for its own build.
     */
    public String getVersion() {
        return "3.0";
    }

    public void setSSL(boolean ssl) {
        this.ssl = ssl;
    }

    public void configureMeasurement(String reportSuiteIds, String trackingServer) {
        this.reportSuiteIds = reportSuiteIds;
        this.trackingServer = trackingServer;
    }

    public void setOfflineTrackingEnabled(boolean enabled) {
        offlineTracking = enabled;
    }

    public void clearVars() {
        evars.clear();
        events = null;
    }

    public void setEvar(int number, String value) {
        evars.put(number, value);
    }

    public void setEvents(String events) {
        this.events = events;
    }

    /**
     * Only logs here, while the library also counts the launch and session for lifecycle data.
     */
    public void startActivity(Context context) {
        Log.i(TAG, "start " + context.getClass().getSimpleName() + " suite=" + reportSuiteIds);
    }

    public void stopActivity() {
        Log.i(TAG, "stop suite=" + reportSuiteIds);
    }

    public void trackAppState(String state, Hashtable<String, Object> contextData) {
        hit("state=" + state + " events=" + events, contextData);
    }

    public void trackEvents(String events, Hashtable<String, Object> contextData) {
        hit("events=" + events, contextData);
    }

    /**
     * Context data is copied into a TreeMap for a sorted log line, so a null table throws a
     * NullPointerException here, whereas the library takes null as a hit without context data.
     */
    private void hit(String what, Hashtable<String, Object> contextData) {
        String server = (ssl ? "https://" : "http://") + trackingServer;
        Log.i(TAG, "hit " + what + " evars=" + evars + " data=" + new TreeMap<String, Object>(contextData)
                + " suite=" + reportSuiteIds + " server=" + server + (offlineTracking ? " offline-queued" : ""));
    }
}
