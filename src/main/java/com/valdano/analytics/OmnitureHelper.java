/*
 * Sends app analytics through the ADMS_Measurement shared instance and reports foreground and
 * background changes to comScore, all through static methods with no instances. An init method
 * configures the measurement instance with the report suite id, the tracking server, SSL off and
 * offline tracking on. The longer init variant also builds a comScore object and caches the app's
 * version name and code in static fields. onResume and onPause bracket each screen's activity
 * tracking. Each tracking method clears the shared variables, fills a Hashtable of page context
 * plus numbered eVars, and sends it as a page view or a named event, with the cached build fields
 * feeding eVar35 each time.
 */
package com.valdano.analytics;

import android.content.Context;
import android.util.Log;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.comscore.analytics.comScore;

import java.util.Hashtable;

/**
 *
 * Class to encapsulate Omniture and Comscore lifecycle and tracking events
 *
 */
public class OmnitureHelper {
    private static final String TAG = "OmnitureHelper";

    /**
     * Set only by initAndInitComScore; the foreground and background notices in onResume and
     * onPause call static comScore methods, not this field.
     */
    private static comScore mComScore;
    /**
     * Version name and version code, joined into eVar35 by every tracking method. They start as
     * empty strings, so if only init runs and never initAndInitComScore, eVar35 reads as the
     * library version followed by two colons, "<lib>::".
     */
    private static String mBuildVersion = "";
    private static String mBuildNumber = "";

    /**
     * Configures measurement only: no comScore and no build info. The context-taking
     * sharedInstance call comes first; every later call in this class uses the no-arg form or
     * passes a context again. Hits go without SSL, and offline tracking is switched on.
     */
    public static void init(Context context, String rsid, String trackingServer) {
        ADMS_Measurement.sharedInstance(context);
        ADMS_Measurement.sharedInstance().setSSL(false);
        ADMS_Measurement.sharedInstance().configureMeasurement(rsid, trackingServer);
        ADMS_Measurement.sharedInstance().setOfflineTrackingEnabled(true);
    }

    /**
     * Does the same measurement setup as init, then configures comScore with the app name,
     * customer id and publisher secret, and finally reads the build info that eVar35 reports.
     */
    public static void initAndInitComScore(
        Context context,
        String rsid,
        String trackingServer,
        String comScoreAppName,
        String comScoreCustomerC2,
        String comScorePubSecret) {

        //omniture init
        ADMS_Measurement.sharedInstance(context);
        ADMS_Measurement.sharedInstance().setSSL(false);
        ADMS_Measurement.sharedInstance().configureMeasurement(rsid, trackingServer);
        ADMS_Measurement.sharedInstance().setOfflineTrackingEnabled(true);

        //comscore init
        mComScore = new comScore();
        // The application context, not the one passed in, is stored, so a static reference never
        // holds on to an Activity.
        mComScore.setAppContext(context.getApplicationContext());
        mComScore.setAppName(comScoreAppName);
        mComScore.setCustomerC2(comScoreCustomerC2);
        mComScore.setPublisherSecret(comScorePubSecret);

        //build version and number reported in eVar35, with fallbacks if the package info can't be read
        try {
            // The version code is an int, so concatenating it onto an empty string turns 42 into
            // "42"; the package info is fetched once for each field.
            mBuildVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            mBuildNumber = "" + context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
		} catch (Exception e) {
			mBuildVersion = "1.0";
            mBuildNumber = "1";
		}
    }

    /**
     * Call from each screen's resume. Vars are cleared so startActivity begins with no eVars left
     * over from the last tracking call; the comScore foreground notice is static and works without
     * the object built in initAndInitComScore.
     */
    public static void onResume(Context context) {
        ADMS_Measurement.sharedInstance().clearVars();

        //start omniture activity tracking
        ADMS_Measurement.sharedInstance(context).startActivity(context);

        //notify comscore of foreground
        comScore.onEnterForeground();
    }

    /**
     * Mirror of onResume: clear vars, stop activity tracking, then tell comScore the app left the
     * foreground; calling it from each pause keeps both libraries' foreground state paired with
     * onResume.
     */
    public static void onPause(Context context) {
        ADMS_Measurement.sharedInstance().clearVars();

        //stop omniture activity tracking
        ADMS_Measurement.sharedInstance(context).stopActivity();

        //notify comscore of background
        comScore.onExitForeground();
    }

    /**
     * Sends a page view. It clears vars, puts pageName, channel, a fixed server string and hier1
     * in the context data, and repeats page and channel as eVar26 and eVar27. It then sets fixed
     * and caller eVars, marks event26 and calls trackAppState. Every string argument is lowercased
     * with the default locale, so a null one throws NullPointerException before anything is sent.
     */
    public static void onPageView (String pageName, String channel, String hier1, String eVar28, String eVar31, String eVar34, String eVar56, String eVar57, String eVar59) {
        ADMS_Measurement.sharedInstance().clearVars();
        Hashtable<String, Object> data = new Hashtable<String, Object>();

        data.put("pageName", pageName.toLowerCase());
        data.put("channel", channel.toLowerCase());
        // The server value is the same literal in the data and in eVar29 across every method here;
        // change all copies together.
        data.put("server", "app:watchtrutv_android");
        data.put("hier1", hier1.toLowerCase());

        ADMS_Measurement.sharedInstance().setEvar(26, pageName.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(27, channel.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(29, "app:watchtrutv_android");
        ADMS_Measurement.sharedInstance().setEvar(28, eVar28.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(30, "tru");
        ADMS_Measurement.sharedInstance().setEvar(31, eVar31.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(33, "adbp:none");
        ADMS_Measurement.sharedInstance().setEvar(34, eVar34.toLowerCase());
        // eVar35 joins the measurement library version, version name and version code with colons;
        // with name "2.1" and code 42 it ends in ":2.1:42".
        ADMS_Measurement.sharedInstance().setEvar(35, ADMS_Measurement.sharedInstance().getVersion() + ":" + mBuildVersion + ":" + mBuildNumber);
        ADMS_Measurement.sharedInstance().setEvar(56, eVar56.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(57, eVar57.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(59, eVar59.toLowerCase());
        // setEvents runs after the eVars and before trackAppState, so event26 goes out with this
        // page view.
        ADMS_Measurement.sharedInstance().setEvents("event26");
        ADMS_Measurement.sharedInstance().trackAppState("pageView", data);
    }

    /**
     * Same hit as onPageView, differing only in eVar33, which is the fixed "adbp:article read"
     * instead of "adbp:none"; keep the two methods in step when changing either.
     */
    public static void onAboutPageView (String pageName, String channel, String hier1, String eVar28, String eVar31, String eVar34, String eVar56, String eVar57, String eVar59) {
        ADMS_Measurement.sharedInstance().clearVars();
        Hashtable<String, Object> data = new Hashtable<String, Object>();

        data.put("pageName", pageName.toLowerCase());
        data.put("channel", channel.toLowerCase());
        data.put("server", "app:watchtrutv_android");
        data.put("hier1", hier1.toLowerCase());

        ADMS_Measurement.sharedInstance().setEvar(26, pageName.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(27, channel.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(29, "app:watchtrutv_android");
        ADMS_Measurement.sharedInstance().setEvar(28, eVar28.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(30, "tru");
        ADMS_Measurement.sharedInstance().setEvar(31, eVar31.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(33, "adbp:article read");
        ADMS_Measurement.sharedInstance().setEvar(34, eVar34.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(35, ADMS_Measurement.sharedInstance().getVersion() + ":" + mBuildVersion + ":" + mBuildNumber);
        ADMS_Measurement.sharedInstance().setEvar(56, eVar56.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(57, eVar57.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(59, eVar59.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvents("event26");
        ADMS_Measurement.sharedInstance().trackAppState("pageView", data);
    }

    /**
     * Sends a named click event with trackEvents instead of a page view. Compared with onPageView
     * it adds eVar4 and eVar20 and drops eVar31 and eVar33, with no events string set. The event
     * name is passed through as given, not lowercased.
     */
    public static void onGlobalClickEvent(String event, String pageName, String channel, String hier1, String eVar4, String eVar20, String eVar28, String eVar34, String eVar56, String eVar57, String eVar59) {
        ADMS_Measurement.sharedInstance().clearVars();

        Hashtable<String, Object> data = new Hashtable<String, Object>();

        data.put("pageName", pageName.toLowerCase());
        data.put("channel", channel.toLowerCase());
        data.put("server", "app:watchtrutv_android");

        ADMS_Measurement.sharedInstance().setEvar(4, eVar4.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(20, eVar20.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(26, pageName.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(27, channel.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(29, "app:watchtrutv_android");
        ADMS_Measurement.sharedInstance().setEvar(28, eVar28.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(30, "tru");
        ADMS_Measurement.sharedInstance().setEvar(34, eVar34.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(35, ADMS_Measurement.sharedInstance().getVersion() + ":" + mBuildVersion + ":" + mBuildNumber);
        ADMS_Measurement.sharedInstance().setEvar(56, eVar56.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(57, eVar57.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(59, eVar59.toLowerCase());

        ADMS_Measurement.sharedInstance().trackEvents(event, data);
    }

    /**
     * Social click event: like onGlobalClickEvent but without eVar4, and with eVar31 taken from
     * the caller and lowercased.
     */
    public static void onSocialClickEvent (String event, String pageName, String channel, String eVar20, String eVar28, String eVar31, String eVar34, String eVar56, String eVar57, String eVar59) {
        ADMS_Measurement.sharedInstance().clearVars();

        Hashtable<String, Object> data = new Hashtable<String, Object>();

        data.put("pageName", pageName.toLowerCase());
        data.put("channel", channel.toLowerCase());
        data.put("server", "app:watchtrutv_android");

        ADMS_Measurement.sharedInstance().setEvar(26, pageName.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(27, channel.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(29, "app:watchtrutv_android");
        ADMS_Measurement.sharedInstance().setEvar(20, eVar20.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(28, eVar28.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(30, "tru");
        ADMS_Measurement.sharedInstance().setEvar(31, eVar31.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(34, eVar34.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(35, ADMS_Measurement.sharedInstance().getVersion() + ":" + mBuildVersion + ":" + mBuildNumber);
        ADMS_Measurement.sharedInstance().setEvar(56, eVar56.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(57, eVar57.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(59, eVar59.toLowerCase());

        ADMS_Measurement.sharedInstance().trackEvents(event, data);
    }

    /**
     * Video event with the widest eVar set here, adding eVar1, 41, 42, 54 and 58. eVar33 is fixed
     * to "adbp:video start" whatever event name is passed, so it reads the same for every video
     * event.
     */
    public static void onVideoEvent (String event, String pageName, String channel, String eVar1, String eVar28, String eVar31, String eVar34, String eVar41, String eVar42, String eVar54, String eVar56, String eVar57, String eVar58, String eVar59) {
        ADMS_Measurement.sharedInstance().clearVars();
        Log.d(TAG, "onVideoEvent - " + event + " FIYAAAAAH");

        Hashtable<String, Object> data = new Hashtable<String, Object>();

        data.put("pageName", pageName.toLowerCase());
        data.put("channel", channel.toLowerCase());
        data.put("server", "app:watchtrutv_android");

        ADMS_Measurement.sharedInstance().setEvar(26, pageName.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(27, channel.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(29, "app:watchtrutv_android");
        ADMS_Measurement.sharedInstance().setEvar(1, eVar1.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(28, eVar28.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(30, "tru");
        ADMS_Measurement.sharedInstance().setEvar(31, eVar31.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(33, "adbp:video start");
        ADMS_Measurement.sharedInstance().setEvar(34, eVar34.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(35, ADMS_Measurement.sharedInstance().getVersion() + ":" + mBuildVersion + ":" + mBuildNumber);
        ADMS_Measurement.sharedInstance().setEvar(41, eVar41.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(42, eVar42.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(54, eVar54.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(56, eVar56.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(57, eVar57.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(58, eVar58.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(59, eVar59.toLowerCase());

        ADMS_Measurement.sharedInstance().trackEvents(event, data);
    }

    /**
     * TVE event: sets eVar4 but neither eVar28 nor eVar31, unlike the click and social events, and
     * puts only pageName, channel and server in the data.
     */
    public static void onTVEEvent(String event, String pageName, String channel, String hier1, String eVar4, String eVar34, String eVar56, String eVar57, String eVar59) {
        ADMS_Measurement.sharedInstance().clearVars();

        Hashtable<String, Object> data = new Hashtable<String, Object>();

        data.put("pageName", pageName.toLowerCase());
        data.put("channel", channel.toLowerCase());
        data.put("server", "app:watchtrutv_android");

        ADMS_Measurement.sharedInstance().setEvar(4, eVar4.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(26, pageName.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(27, channel.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(29, "app:watchtrutv_android");
        ADMS_Measurement.sharedInstance().setEvar(30, "tru");
        ADMS_Measurement.sharedInstance().setEvar(34, eVar34.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(35, ADMS_Measurement.sharedInstance().getVersion() + ":" + mBuildVersion + ":" + mBuildNumber);
        ADMS_Measurement.sharedInstance().setEvar(56, eVar56.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(57, eVar57.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(59, eVar59.toLowerCase());

        ADMS_Measurement.sharedInstance().trackEvents(event, data);
    }

    /**
     * Channel is fixed to "tve" in both the data and eVar27, so callers pass no channel; eVar28
     * and the other caller values are still lowercased, and a null one throws before trackEvents.
     */
    public static void onTVEPickerClickEvent(String event, String pageName, String eVar4, String eVar28, String eVar34, String eVar56, String eVar57, String eVar59) {
        ADMS_Measurement.sharedInstance().clearVars();

        Hashtable<String, Object> data = new Hashtable<String, Object>();

        data.put("pageName", pageName.toLowerCase());
        data.put("channel", "tve");
        data.put("server", "app:watchtrutv_android");

        ADMS_Measurement.sharedInstance().setEvar(26, pageName.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(27, "tve");
        ADMS_Measurement.sharedInstance().setEvar(28, eVar28.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(29, "app:watchtrutv_android");
        ADMS_Measurement.sharedInstance().setEvar(30, "tru");
        ADMS_Measurement.sharedInstance().setEvar(4, eVar4.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(34, eVar34.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(35, ADMS_Measurement.sharedInstance().getVersion() + ":" + mBuildVersion + ":" + mBuildNumber);
        ADMS_Measurement.sharedInstance().setEvar(56, eVar56.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(57, eVar57.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(59, eVar59.toLowerCase());

        ADMS_Measurement.sharedInstance().trackEvents(event, data);

    }

    /**
     * Homepage click: channel "home" and eVar28 "home:home" are fixed, leaving pageName, eVar4,
     * 34, 56, 57 and 59 to the caller. The order of the setEvar calls does not matter, because all
     * of them run before trackEvents sends the hit.
     */
    public static void onHomepageClickEvent(String event, String pageName, String eVar4, String eVar34, String eVar56, String eVar57, String eVar59) {
        ADMS_Measurement.sharedInstance().clearVars();

        Hashtable<String, Object> data = new Hashtable<String, Object>();

        data.put("pageName", pageName.toLowerCase());
        data.put("channel", "home");
        data.put("server", "app:watchtrutv_android");

        ADMS_Measurement.sharedInstance().setEvar(26, pageName.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(27, "home");
        ADMS_Measurement.sharedInstance().setEvar(28, "home:home");
        ADMS_Measurement.sharedInstance().setEvar(29, "app:watchtrutv_android");
        ADMS_Measurement.sharedInstance().setEvar(30, "tru");
        ADMS_Measurement.sharedInstance().setEvar(4, eVar4.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(34, eVar34.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(35, ADMS_Measurement.sharedInstance().getVersion() + ":" + mBuildVersion + ":" + mBuildNumber);
        ADMS_Measurement.sharedInstance().setEvar(56, eVar56.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(57, eVar57.toLowerCase());
        ADMS_Measurement.sharedInstance().setEvar(59, eVar59.toLowerCase());

        ADMS_Measurement.sharedInstance().trackEvents(event, data);

    }
}
