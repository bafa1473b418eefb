/*
 * Stand-in for the old AdMob SDK's com.admob.android.ads.AdManager, which isn't served (an ad
 * service): the global settings the renderers set. There is no ad network here, so a request gets
 * an ad only in test mode (a test device set, the emulator counting as one), and that ad is a test
 * ad; any other request fails as "no ad".
 */
package com.admob.android.ads;

import java.util.Arrays;
import java.util.GregorianCalendar;

public class AdManager {
    public enum Gender { MALE, FEMALE }

    private static String publisherId;
    private static String interstitialPublisherId;
    /**
     * Birthday, gender, postal code, test action and the location flag are only stored and never
     * read here, while the SDK sends them with its ad requests.
     */
    private static GregorianCalendar birthday;
    private static Gender gender;
    private static String postalCode;
    private static String[] testDevices;
    private static String testAction;
    private static boolean allowUseOfLocation;

    public static void setPublisherId(String id) {
        publisherId = checked(id);
    }

    public static void setInterstitialPublisherId(String id) {
        interstitialPublisherId = checked(id);
    }

    public static void setBirthday(GregorianCalendar date) {
        birthday = date;
    }

    public static void setGender(Gender g) {
        gender = g;
    }

    public static void setPostalCode(String code) {
        postalCode = code;
    }

    public static void setTestDevices(String[] ids) {
        testDevices = ids;
    }

    public static void setTestAction(String action) {
        testAction = action;
    }

    public static void setAllowUseOfLocation(boolean allow) {
        allowUseOfLocation = allow;
    }

    /** A publisher id is "a" and 14 hex digits. */
    private static String checked(String id) {
        if (id == null || !id.matches("a[0-9a-f]{14}")) {
            throw new IllegalArgumentException("Incorrect AdMob publisher ID: " + id);
        }
        return id;
    }

    static boolean servesAd(boolean interstitial) {
        String id = interstitial ? interstitialPublisherId : publisherId;
        return id != null && testDevices != null && Arrays.asList(testDevices).contains("emulator");
    }
}
