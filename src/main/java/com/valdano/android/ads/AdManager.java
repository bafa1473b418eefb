package com.valdano.android.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.TimedKeyValueItem;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for ad integrations. It keeps the shared state (player, listener, request values, ad-break
 * flag, click handling), while subclasses supply playback through the abstract methods.
 */
public abstract class AdManager {

    /**
     * Keys read from the default SharedPreferences for IAB consent data, plus the key under which
     * the ad-break flag is saved in a Bundle.
     */
    private static final String KEY_IS_IN_AD_BREAK = "is_in_ad_break",
            GDPR_IAB_SUBJECT_TO_KEY = "IABConsent_SubjectToGDPR",
            GDPR_IAB_CONSENT_STRING_KEY = "IABConsent_ConsentString";

    /**
     * Public so callers can put the values from getGDPRSubjectTo and getGDPRConsentString into
     * request maps under these names.
     */
    public static final String GDPR_FW_SUBJECT_TO_KEY = "_fw_gdpr",
            GDPR_FW_CONSENT_KEY = "_fw_gdpr_consent";

    /**
     * Listener notified of ad playback events.
     *
     */
    public interface AdPlaybackListener {

        void onAdBreakEnd(AdInfo adInfo);

        void onAdBreakStart(AdInfo adInfo);

        void onAdEnd(AdInfo adInfo);

        void onAdError(@Nullable AdInfo adInfo, PlayerError error);

        void onAdProgress(AdInfo adInfo);

        void onAdStart(AdInfo adInfo);
    }

    @Nullable private PlayerManager playerManager;
    @Nullable private AdPlaybackListener adPlaybackListener;
    @Nullable private Map<String, Object> customRequestValues;
    /**
     * Click handling defaults to true; the ad-break flag defaults to false until set or restored.
     */
    private boolean isInAdBreak,
            shouldHandleAdClicks = true;

    /**
     * Sets the AdPlaybackListener.
     *
     * @param adPlaybackListener AdPlaybackListener.
     */
    public void setAdPlaybackListener(@Nullable AdPlaybackListener adPlaybackListener) {
        this.adPlaybackListener = adPlaybackListener;
    }

    /**
         * Gets the AdPlaybackListener.
         *
         * @return AdPlaybackListener.
         */
    @Nullable
    public AdPlaybackListener getAdPlaybackListener() {
        return adPlaybackListener;
    }

    /**
     * Returns the PlayerManager associated with the current ad manager.
     *
     * @return PlayerManager
     */
    @Nullable
    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    /**
     * Sets the PlayerManager associated with the current ad manager.
     *
     * @param playerManager PlayerManager
     */
    public void setPlayerManager(@Nullable PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    /**
     * Returns whether or not the ad should be restarted.
     *
     * @return should restart ad flag
     */
    public boolean shouldRestartAd() {
        // True while a break is marked active but no current ad is reported. This happens, for
        // example, after state restore, when only the flag survives in the Bundle.
        return isInAdBreak() &&
                (getAdInfo() == null);
    }

    /**
     * Returns true or false on whether or not an ad break is in progress.
     *
     * @return isInAdBreak tells whether an ad break is running or not.
     */
    public boolean isInAdBreak() {
        return isInAdBreak;
    }

    /**
     * Sets the ad break flag.
     *
     * @param inAdBreak sets this variable to true / false depending on ad break status.
     */
    public void setInAdBreak(boolean inAdBreak) {
        isInAdBreak = inAdBreak;
    }

    /**
     * Returns whether or not ad clicks should be handled.
     *
     * @return true if ad clicks should be handled, false otherwise.
     */
    public boolean shouldHandleAdClicks() {
        return shouldHandleAdClicks;
    }

    /**
     * Sets whether or not ad clicks should be handled.
     *
     * @param shouldHandleAdClicks ad clicks should be handled flag.
     */
    public void setShouldHandleAdClicks(boolean shouldHandleAdClicks) {
        this.shouldHandleAdClicks = shouldHandleAdClicks;
    }

    /**
     * Attaches the ad manager's view to a container.
     *
     * @param containerView container ViewGroup.
     */
    public abstract void attach(ViewGroup containerView);

    /**
     * Detaches the ad manager's view from a container (if attached).
     */
    public abstract void detach();

    /**
     * Pauses playback of an ad if currently playing.
     */
    public abstract void pause();

    /**
     * Starts playback of the content player only when the ad state is no longer in progress.
     */
    public abstract void playIfReady();

    /**
     * Requests an ad.
     */
    public abstract void requestAd(AdMetadata adMetadata, long seekTo, AdPlaybackListener adListener);

    /**
     * Resumes playback of an ad if paused.
     */
    public abstract void resume();

    /**
     * Sets the volume level of the ad player.
     *
     * @param volume volume level.
     */
    public abstract void setVolume(int volume);

    /**
     * Stops playback of an ad if currently playing.
     */
    public abstract void stop();

    /**
     * Returns whether or not an ad is paused.
     *
     * @return true if the ad is paused, false otherwise
     */
    public abstract boolean isPaused();

    /**
     * Returns whether or not an ad is playing.
     *
     * @return true if the ad is playing, false otherwise
     */
    public abstract boolean isPlaying();

    /**
     * Returns the AdInfo representing the current ad (can return null if an ad is not active).
     *
     * @return AdInfo if ad playing or null otherwise
     */
    public abstract AdInfo getAdInfo();

    /**
     * Notifies the ad the user clicked the screen.
     */
    public abstract void notifyAdClicked();

    /**
     * Lifecycle methods
     */
    public void onDestroy() { }
    /**
     * Empty hooks; subclasses override only the ones they need.
     */
    public void onPause() { }
    public void onResume() { }
    public void onRestart() { }
    public void onStart() { }
    public void onStop() { }

    /**
     * Returns the custom request values to be used for the overall ad.
     *
     * @return Map<String, Object>
     */
    @Nullable
    public Map<String, Object> getCustomRequestValues() {
        return customRequestValues;
    }

    /**
     * Sets the custom request values to be used for the overall ad.
     *
     * @param customRequestValues Map<String, Object>
     */
    public void setCustomRequestValues(@Nullable Map<String, Object> customRequestValues) {
        this.customRequestValues = customRequestValues;
    }

    /**
     * Callback hooks to listen for metadata cue points.
     */
    public void onTimedMetadata(List<TimedKeyValueItem> cuePoints) { }

    /**
     * Notifies the ad of a video-related event.
     */
    public void onVideoComplete() { }
    public void onVideoPause() { }
    public void onVideoPlay() { }
    public void onVideoProgress(PlaybackStats playbackStats) { }

    @CallSuper
    public void onRestoreInstanceState(Bundle bundle) {
        // A missing key reads as false, so a fresh Bundle leaves the manager out of an ad break.
        setInAdBreak(bundle.getBoolean(getBundleKey(KEY_IS_IN_AD_BREAK)));
    }

    /**
     * Subclasses that override this must call super, or the ad-break flag is not saved.
     */
    @CallSuper
    public void onSaveInstanceState(Bundle bundle) {
        // The key depends on the runtime class, so it must be restored by the same concrete
        // subclass.
        bundle.putBoolean(getBundleKey(KEY_IS_IN_AD_BREAK), isInAdBreak());
    }

    private String getBundleKey(String key) {
        // Prefixing with the canonical class name keeps keys from different managers apart in one
        // Bundle. getCanonicalName returns null for anonymous or local classes, which gives the
        // prefix "null".
        return getClass().getCanonicalName() + "." + key;
    }

    /**
     * Builds a map of required values used for nielsen.
     * @param advertisingId google advertising id.
     * @param isAdDoNotTrackEnabled user's ad do not track preference.
     * @param nielsenAppId application id for nielsen.
     * @param isTablet flag if app is running on a tablet device
     * @return Map[String, String]
     */
    public static Map<String, String> buildNielsenRequestValues(String advertisingId, boolean isAdDoNotTrackEnabled, String nielsenAppId, boolean isTablet) {

        // A new map is built on each call, so callers may change it freely.
        Map<String, String> nielsenRequestValues = new HashMap<>();
        nielsenRequestValues.put("_fw_did_google_advertising_id", advertisingId);
        // The opt-out flag is sent as the string "1" or "0", not as a boolean.
        nielsenRequestValues.put("optout", isAdDoNotTrackEnabled ? "1" : "0");
        nielsenRequestValues.put("_fw_nielsen_app_id", nielsenAppId);
        nielsenRequestValues.put("osgrouping", "ANDROID");
        nielsenRequestValues.put("platform", "MBL");

        //set the grouping to either "TAB" for tablet OR "PHN" for all other form factors.
        nielsenRequestValues.put("devicegrouping", isTablet ? "TAB" : "PHN");

        return nielsenRequestValues;
    }

    /**
     * Returns the GDPR consent string.
     *
     * @param context Context
     * @return GDPR consent string or null if not available
     */
    public String getGDPRConsentString(Context context) {

        // Any exception, including one from a value stored under the key with a non-String type,
        // is swallowed and reported as null.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Null when the key is absent.
            return prefs.getString(GDPR_IAB_CONSENT_STRING_KEY, null);
        } catch (Exception e) { }

        return null;
    }

    /**
     * Returns a value indicating whether the user is subject to GDPR data privacy.
     *
     * @param context Context
     * @return '1' if the user is subject to GDPR, '0' if not otherwise null
     */
    public String getGDPRSubjectTo(Context context) {

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // An absent key reads as "" and so falls through to null.
            String subjectTo = prefs.getString(GDPR_IAB_SUBJECT_TO_KEY, "");
            // Only the exact strings "0" and "1" are returned; every other value, including other
            // strings, gives null.
            if("0".equals(subjectTo) || "1".equals(subjectTo)) {
                return  subjectTo;
            }
        } catch(Exception e) { }

        return null;
    }
}
