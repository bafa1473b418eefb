/*
 * A lazily created, process-wide instance holds the application context. Each getter calls adInfo,
 * which asks Play services for fresh advertising info and returns null when it can't get it; the
 * getter then maps null to UNKNOWN. init must run before the getters, or they answer UNKNOWN.
 * Nothing is cached between calls, so every getter call repeats the blocking lookup.
 */
package tv.belsario.utils.model.session.app;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

/**
 * The app session's device facts. The advertising id and limit-ad-tracking choice are read from
 * Google Play services on each call (a blocking call: not on the main thread); "UNKNOWN" when
 * they can't be read. The platform argument names the id scheme; only "android" is known.
 */
public class AppSessionModel {

    private static final String UNKNOWN = "UNKNOWN";
    private static AppSessionModel appSessionModel;
    private Context context;

    public static AppSessionModel getInstance() {
        if (appSessionModel == null) {
            appSessionModel = new AppSessionModel();
        }
        return appSessionModel;
    }

    @VisibleForTesting
    public static void setInstance(AppSessionModel instance) {
        // Lets a test install a stub whose getters answer without Play services; passing null
        // makes the next getInstance build a new instance.
        appSessionModel = instance;
    }

    /** Where the app starts: the context the Play services lookups run with. */
    public void init(Context context) {
        // Only the application context is kept, so this long-lived singleton keeps no Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public String getLimitAdTracking(String platform) {
        AdvertisingIdClient.Info info = adInfo(platform);
        // String.valueOf turns the boolean into "true" or "false".
        return info == null ? UNKNOWN : String.valueOf(info.isLimitAdTrackingEnabled());
    }

    public String getDeviceIDFAWithUpperCase(String platform) {
        AdvertisingIdClient.Info info = adInfo(platform);
        // Locale.US keeps the upper-casing the same on every device locale; under Turkish rules,
        // for example, a lower-case i would become a dotted capital İ.
        return info == null || info.getId() == null ? UNKNOWN : info.getId().toUpperCase(Locale.US);
    }

    private AdvertisingIdClient.Info adInfo(String platform) {
        // Null before init, or for any platform other than exactly "android" (case matters); the
        // getters report null as UNKNOWN.
        if (context == null || !"android".equals(platform)) {
            return null;
        }
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            return null;
        }
    }
}
