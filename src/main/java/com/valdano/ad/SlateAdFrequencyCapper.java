/*
 * Decides, for each clip about to play, whether a full-screen slate ad should be shown first. It
 * keeps one shared counter and timestamp, and compares them with capping values fetched from the
 * network. displaySlateAd looks up the single global capper and runs isTimeToShowSlateAd; on true
 * it starts SlateAdDisplayActivity for a result. isTimeToShowSlateAd counts the clip and then
 * applies either the time-only rules or the combined time and clip-count rules, and each of these
 * restarts the ad interval when it decides to show. Configuration keeps its thresholds in an
 * atomic reference that starts with built-in defaults and is replaced only when the fetch started
 * by Configuration.initialize returns a non-null result.
 */
package com.valdano.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valdano.ad.ui.SlateAdDisplayActivity;
import com.lanvenix.http.Data;
import com.lanvenix.http.HttpGetTask;
import com.lanvenix.http.IDataConverter;
import com.lanvenix.http.JSONObjectConverter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SlateAdFrequencyCapper {

    /**
     * Cappers by key, created lazily on first lookup; the public methods only ever ask for
     * GLOBAL_FREQUENCY_CAPPER_KEY, so in practice a single instance lives here.
     */
    private static Map<String, SlateAdFrequencyCapper> registry = new HashMap<String, SlateAdFrequencyCapper>();

    private static final String LOG_TAG = "SlateAdFrequencyCapper";
    /**
     * A zero maximum interval together with MIN_CLIP_COUNT_OFF for the clip count is the switch
     * that turns slate ads off entirely.
     */
    private static final int MAX_AD_INTERVAL_OFF = 0;
    private static final int MIN_CLIP_COUNT_OFF = 0;

    // -- This is a "global" frequency capper concept...
    // WHY?
    // Because slate ad display activity aggregates all streams to display the ad.
    private static final String GLOBAL_FREQUENCY_CAPPER_KEY = "globalFrequencyCapperKey"+9999;

    /**
     * Millisecond timestamp of the start of the current ad interval; 0 means no slate since
     * construction or the last clearState, and it is what marks the next clip as the first one.
     */
    long lastTimeShown = 0;
    /**
     * Clips counted in the current ad interval, including the clip that opened it.
     */
    int clipCount = 0;

    // -- Constructor --------------------------------------------------------

    private SlateAdFrequencyCapper() {
        Log.d(LOG_TAG, "Constructing SlateAdFrequencyCapper()");
    }

    // -- Public static implementation ---------------------------------------

    private static SlateAdFrequencyCapper getFrequencyCapper(String key) {
        SlateAdFrequencyCapper frequencyCapper = registry.get(key);
        if(frequencyCapper == null){
            frequencyCapper = new SlateAdFrequencyCapper();
            registry.put(key, frequencyCapper);
        }
        return frequencyCapper;
    }

    /**
     * Counts the current clip against the shared capper and starts SlateAdDisplayActivity only
     * when the rules say so; the caller then gets the outcome in onActivityResult under
     * activityForResultRequestCode, and when no slate is due nothing is launched and no result
     * arrives.
     */
    public static void displaySlateAd(Activity activity, int activityForResultRequestCode) {
         if(getFrequencyCapper(GLOBAL_FREQUENCY_CAPPER_KEY).isTimeToShowSlateAd()){
             Intent slateAdActivityIntent = new Intent(activity, SlateAdDisplayActivity.class);
             activity.startActivityForResult(slateAdActivityIntent, activityForResultRequestCode);
         }
    }

    /**
     * Zeroing the shared state makes the next displaySlateAd call count as the first clip, which
     * always shows a slate unless both thresholds are off.
     */
    public static void reset() {
        getFrequencyCapper(GLOBAL_FREQUENCY_CAPPER_KEY).clearState();
    }

    // -- Private implementation ---------------------------------------------

    /**
     * <pre>
     Decides whether the current clip should be preceded by a slate ad.

     Configuration:
     MinClipCount (clipCount)
     	 Clips to play in an ad interval before the clip count rules may show a slate
     MinClipCountInterval (Millis)
     	 Minimum time since the last slate before the clip count rules may show one
     MaxAdInterval (Millis)
     	 Time after which a slate is shown regardless of the clip count
     Both MinClipCount and MaxAdInterval set to 0 turns slate ads off.

     Tracked state:
     lastTimeShown (long, 0 when no slate was shown yet)
     clipCount (int)

     The first clip always shows a slate. When a slate is shown,
     lastTimeShown is set to now and clipCount starts again at 1.
     </pre>
     */
    private boolean isTimeToShowSlateAd() {
        boolean isFirstTimeShowingAd = (lastTimeShown == 0) ? true : false;
        // When both thresholds are zero, state is cleared on every such call, so if a later
        // fetched configuration turns slates back on, the next clip counts as the first and shows
        // one.
        boolean isNeverShowingAds = (Configuration.getInstance().minClipCount == MIN_CLIP_COUNT_OFF) && (Configuration.getInstance().maxAdInterval == MAX_AD_INTERVAL_OFF);
        boolean shouldShowCurrentAd = false;
        if(isNeverShowingAds){

            Log.d(LOG_TAG, "isNeverShowingAds");

            // -- Stop the insanity
            clearState();

        } else {

            // The clip is counted before any rule runs, so with the default minClipCount of 2 the
            // count rule can allow a slate at the earliest on the third clip of an interval.
            ++clipCount;

            // On this path clipCount has just gone from 0 to 1, which matches the value
            // setupNewAdInterval would set, so only the timestamp needs setting.
            if (isFirstTimeShowingAd) {

                Log.d(LOG_TAG, "isFirstTimeShowingAd");

                lastTimeShown = System.currentTimeMillis();
                shouldShowCurrentAd = true;
            } else {

                // -- After Minimum Clip Count -- Return true to indicate that current running stream should display ad.
                if (Configuration.getInstance().minClipCount <= MIN_CLIP_COUNT_OFF) {
                    // A zero or negative minClipCount leaves only the maximum interval able to
                    // trigger a slate.
                    shouldShowCurrentAd = applyMaxIntervalRulesOnly();
                } else {
                    shouldShowCurrentAd = applyMaxIntervalAndClipCountRules();
                }
            }
        }
        return shouldShowCurrentAd;
    }

    /**
     * Trace with the defaults (minClipCount 2, minClipCountInterval 30000, maxAdInterval 60000)
     * and an interval opened at time 0. A clip at 10 s has clipCount 2, which is not above 2, so
     * no slate. A clip at 40 s has clipCount 3, and 40000 > 30000, so a slate is shown and the
     * interval restarts. Any clip more than 60 s after the last slate shows one whatever the
     * count.
     */
    private boolean applyMaxIntervalAndClipCountRules() {
        boolean shouldShowCurrentAd;
        boolean maxAdIntervalExceeded = isMaxAdIntervalExceeded();
        if(maxAdIntervalExceeded){
            Log.d(LOG_TAG, "applyMaxIntervalAndClipCountRules -- maxAdIntervalExceeded");

            setupNewAdInterval();
            shouldShowCurrentAd = true;
        } else {
            Log.d(LOG_TAG, "applyMaxIntervalAndClipCountRules -- NOT maxAdIntervalExceeded");

            if (clipCount > Configuration.getInstance().minClipCount) {
                 Log.d(LOG_TAG, "applyMaxIntervalAndClipCountRules -- minClipCount EXCEEDED.");
                 if (isMinimumAdIntervalTimeFullfilled()) {
                     Log.d(LOG_TAG, "applyMaxIntervalAndClipCountRules -- minimumAdIntervalTimeFullfilled");

                     setupNewAdInterval();
                     shouldShowCurrentAd = true;
                 } else {
                     Log.d(LOG_TAG, "applyMaxIntervalAndClipCountRules -- NOT minimumAdIntervalTimeFullfilled");
                     shouldShowCurrentAd = false;
                 }
            } else {
                 Log.d(LOG_TAG, "applyMaxIntervalAndClipCountRules -- minClipCount NOT exceeded.");
                 shouldShowCurrentAd = false;
            }
        }
        return shouldShowCurrentAd;
    }

    /**
     * Used when the clip-count rule is off: a slate is shown only after maxAdInterval has passed
     * since the last one. A non-positive maxAdInterval clears state and returns false, which makes
     * the following clip count as a first clip.
     */
    private boolean applyMaxIntervalRulesOnly() {
        boolean shouldShowCurrentAd = false;

        if(Configuration.getInstance().maxAdInterval > MAX_AD_INTERVAL_OFF){
            if(isMaxAdIntervalExceeded()){
                Log.d(LOG_TAG, "applyMaxIntervalRulesOnly -- maxAdIntervalExceeded");
                setupNewAdInterval();
                shouldShowCurrentAd = true;
            } else {
                Log.d(LOG_TAG, "applyMaxIntervalRulesOnly -- false");
                shouldShowCurrentAd = false;
            }
        } else {
            clearState();
            shouldShowCurrentAd = false;
        }
        return shouldShowCurrentAd;
    }

    /**
     * The comparison is strict: with minClipCountInterval 30000, a clip exactly 30000 ms after the
     * last slate does not qualify.
     */
    private boolean isMinimumAdIntervalTimeFullfilled() {
        long now = System.currentTimeMillis();
        long durationSinceLastAdShown = now - lastTimeShown;
        return (durationSinceLastAdShown > Configuration.getInstance().minClipCountInterval);
    }

    /**
     * Exactly zero means the maximum never forces a slate; otherwise the elapsed milliseconds
     * since lastTimeShown must be strictly greater than maxAdInterval.
     */
    private boolean isMaxAdIntervalExceeded(){
        boolean isMaxAdIntervalExceeded = false;
        if(Configuration.getInstance().maxAdInterval == MAX_AD_INTERVAL_OFF){
            Log.d(LOG_TAG, "MAX_AD_INTERVAL_OFF");
        } else {
            long now = System.currentTimeMillis();
            long durationSinceLastAdShown = now - lastTimeShown;
            isMaxAdIntervalExceeded =  (durationSinceLastAdShown > Configuration.getInstance().maxAdInterval);
        }
        return isMaxAdIntervalExceeded;
    }

    private void setupNewAdInterval() {
        lastTimeShown = System.currentTimeMillis();
        clipCount = 1; // -- not zero... this is a newly starting ad inteval
    }

    /**
     * Returns to the never-shown state that isTimeToShowSlateAd treats as a first clip.
     */
    private void clearState(){
        lastTimeShown = 0;
        clipCount = 0;
    }


    // -- Private Classes ----------------------------------------------------

    /**
     * This class represents the SlateAdFrequencyCapper Configuration -- This pulls
     * down the properties file via network call to allow product, development
     * and QA to change slate ad frequency capping without hard-coding. *
     */
    public static class Configuration {

        private static final String CONFIGURATION_URL = "http://cdn.example/ipad/config.js";

        private static final String LOG_TAG = "SlateAdFrequencyCapper.Configuration";

        private static final String MIN_CLIP_COUNT_NAME = "vs_min_count";
        private static final int MIN_CLIP_COUNT_DEFAULT = 2;

        private static final String MIN_CLIP_COUNT_INTERVAL_NAME = "vs_min_interval";
        private static final int MIN_CLIP_COUNT_INTERVAL_DEFAULT = 30000;

        private static final String MAX_AD_INTERVAL_NAME = "vs_max_interval";
        private static final int MAX_AD_INTERVAL_DEFAULT = 60000;

        /**
         * Every reader goes through this reference, which starts with the built-in defaults and is
         * only ever set to non-null values, so getInstance always has a configuration before or
         * without a fetch. Replacing the whole object means a reader sees either the old set of
         * values or the new set.
         */
        private static final AtomicReference<Configuration> configAtomicReference = new AtomicReference<Configuration>(new Configuration(MIN_CLIP_COUNT_DEFAULT, MIN_CLIP_COUNT_INTERVAL_DEFAULT, MAX_AD_INTERVAL_DEFAULT));

        private int minClipCount = MIN_CLIP_COUNT_DEFAULT;
        private int minClipCountInterval = MIN_CLIP_COUNT_INTERVAL_DEFAULT;
        private int maxAdInterval = MAX_AD_INTERVAL_DEFAULT;

        /**
         * Used only by getJsonIntProperty during construction; it stays null for the defaults-only
         * instance.
         */
        private JSONObject jsonObject;

        private Configuration(int minClipCount, int minClipCountInterval,
                int maxAdInterval) {
            this.minClipCount = minClipCount;
            this.minClipCountInterval = minClipCountInterval;
            this.maxAdInterval = maxAdInterval;
        }

        /**
         * JSON intervals are read as seconds, so a vs_min_interval of 45 gives 45000 ms. A missing
         * key falls back to 30000 / 1000 = 30, and multiplying by 1000 restores the 30000 ms
         * default.
         */
        private Configuration(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
            if (jsonObject != null) {
                minClipCount = getJsonIntProperty(MIN_CLIP_COUNT_NAME,
                        MIN_CLIP_COUNT_DEFAULT);
                // -- JSON values are in seconds, the defaults in milliseconds
                minClipCountInterval = (1000 * getJsonIntProperty(
                        MIN_CLIP_COUNT_INTERVAL_NAME,
                        MIN_CLIP_COUNT_INTERVAL_DEFAULT / 1000)); // -- Convert to
                                                                  // milliseconds
                maxAdInterval = (1000 * getJsonIntProperty(
                        MAX_AD_INTERVAL_NAME, MAX_AD_INTERVAL_DEFAULT / 1000)); // -- Convert
                                                                                // to
                                                                                // milliseconds
            } else {
                Log.w(LOG_TAG,
                        "JsonObject is null.  Using Hard-Coded Default Configuration.");
                // -- All defaults (MIN_CLIP_COUNT_DEFAULT,
                // MIN_CLIP_COUNT_INTERVAL_DEFAULT,
                // MAX_AD_INTERVAL_DEFAULT) will apply for these properties
            }
        }

        public static Configuration getInstance() {
            Configuration config = configAtomicReference.get();
            return config;
        }

        /**
         * Starts an asynchronous fetch and returns at once; until it completes, getInstance keeps
         * returning the current values. Each call starts its own fetch, and each non-null result
         * replaces the configuration when it arrives.
         */
        public static void initialize(Context context) {
            new FetchConfigurationTask(context, CONFIGURATION_URL,
                    new Converter()).execute();
        }

        /**
         * A key that is absent or not convertible to an int raises JSONException and yields the
         * default instead.
         */
        private int getJsonIntProperty(String name, int defaultValue) {
            int value = defaultValue;
            try {
                value = jsonObject.getInt(name);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Missing property: " + name
                        + "Using default of: " + defaultValue);
            }
            return value;
        }

        @Override
        public String toString() {
            StringBuilder toStringBuilder = new StringBuilder(super.toString()).append('\n').append(", minClipCount=").append(
                    minClipCount).append('\n').append(
                            ", minClipCountInterval=").append(minClipCountInterval).append('\n').append(
                                    ", maxAdInterval=").append(maxAdInterval).append('\n').append(
                                            "]");
            return toStringBuilder.toString();
        }

        private static class FetchConfigurationTask extends
                HttpGetTask<Void, Configuration> {

            public FetchConfigurationTask(Context context, String url,
                    IDataConverter<Configuration> converter) {
                super(context, url, converter);
            }

            @Override
            protected void onPostExecute(Configuration result) {
                super.onPostExecute(result);
                // A null result leaves the configuration in place.
                if (result != null) {
                    configAtomicReference.set(result);
                }
                Log.i(LOG_TAG, getInstance().toString());
            }
        }
    }

    /**
     * Parses the fetched data into a JSONObject and wraps it in a Configuration; a null JSONObject
     * gives an all-default Configuration, and any exception from JSONObjectConverter propagates
     * out of convert.
     */
    public static class Converter implements IDataConverter<Configuration> {

        @Override
        public Configuration convert(Data data) throws Exception {
            JSONObject configJsonObject = JSONObjectConverter.instance.convert(data);

            Configuration config = new Configuration(configJsonObject);
            return config;
        }
    }
}
