/*
 * Both values come back as strings, so a true/false choice and an id share one UNKNOWN fallback.
 */
package tv.belsario.utils.ads;

/**
 * Gives the advertising id and the user's limit-ad-tracking choice, as strings, "UNKNOWN" while
 * not known.
 */
public interface AdvertisingIdClientInterface {

    String getLimitAdTracking();

    String getDeviceIDFA();
}
