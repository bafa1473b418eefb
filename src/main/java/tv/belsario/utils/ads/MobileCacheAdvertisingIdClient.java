/*
 * Keeps one shared copy of the ad-tracking flag and device advertising id, read from
 * AppSessionModel. After listenForAppStateChanges registers it with AppStateMonitor, each
 * foreground event refreshes these values on a background thread. The getters only return the last
 * cached values, which stay "UNKNOWN" until a refresh succeeds.
 */
package tv.belsario.utils.ads;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.AppStateListener;
import tv.belsario.utils.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;

/**
 * MobileCacheAdvertisingIdClient is a client class as an interface between AppSessionModel (singleton) to
 * grab and cache ad id information (advertising id and limitAdTracking) via AppStateMonitor (singleton).
 */
public class MobileCacheAdvertisingIdClient implements AdvertisingIdClientInterface, AppStateListener {

    private static final String LOG_TAG = MobileCacheAdvertisingIdClient.class.getSimpleName();

    private static MobileCacheAdvertisingIdClient mobileCacheAdvertisingIdClient;

    private String limitAdTracking = "UNKNOWN";
    private String idfa = "UNKNOWN";

    public static MobileCacheAdvertisingIdClient getInstance() {
        if (mobileCacheAdvertisingIdClient == null) {
            mobileCacheAdvertisingIdClient = new MobileCacheAdvertisingIdClient();
        }
        return mobileCacheAdvertisingIdClient;
    }

    public void listenForAppStateChanges() {
        // Registers the instance held in the static field, so getInstance must run first or a null
        // listener is passed.
        AppStateMonitor.getInstance().addListener(mobileCacheAdvertisingIdClient);
    }

    public void fetchAndCacheAdId() {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread, so getters called right after fetchAndCacheAdId may
                // still return the previous values.
                limitAdTracking = AppSessionModel.getInstance().getLimitAdTracking("android");
                if (limitAdTracking != "UNKNOWN") {
                    idfa = AppSessionModel.getInstance().getDeviceIDFAWithUpperCase("android");
                    Logger.v(LOG_TAG, "Updated idfa: " + idfa);
                }
            }
        });
    }

    @Override
    public void onForeground() {
        Logger.v(LOG_TAG, "App is in foreground!");
        // Each return to the foreground starts a new background read.
        fetchAndCacheAdId();
    }

    @Override
    public void onBackground() {
        Logger.v(LOG_TAG, "App is in background!");
    }

    @Override
    public String getLimitAdTracking() { return limitAdTracking; }

    @Override
    public String getDeviceIDFA() { return idfa; }
}
