package com.valdano.android.analytics;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.playable.Playable;

import java.util.Map;

/**
 * Base for analytics clients. Every callback is a no-op by default, so a subclass overrides only
 * the events it reports.
 */
public abstract class AnalyticsManager {

    public enum VideoMode {
        live,
        vod,
        clip
    }

    /**
     * Both fields are null until set. No copy is made, so later changes to the map passed in show
     * through getCustomParameters.
     */
    @Nullable private Map<String, String> customParameters;
    @Nullable private Playable playable;
    /**
     * Both tracking options default to true. This class only stores them; whether they are honored
     * depends on the subclass.
     */
    private boolean isTrackPrerolls = true,
            isTrackMidrolls = true;

    /**
     * Gets the playable associated with the current analytics client.
     *
     * @return Playable
     */
    @Nullable
    public Playable getPlayable() {
        return playable;
    }

    /**
     * Sets the playable associated with the current analytics client.
     *
     * @param playable Playable
     */
    public void setPlayable(@Nullable Playable playable) {
        // The reference is stored as given, and null clears it.
        this.playable = playable;
    }

    /**
     * Sets custom parameters associated with the analytics client.
     *
     * @param customParameters a nullable Map<String, String>
     */
    public void setCustomParameters(@Nullable Map<String, String> customParameters) {
        // The map passed in is kept by reference.
        this.customParameters = customParameters;
    }

    /**
     * Gets the custom parameters associated with the analytics client.
     *
     * @return Map<String, String>
     */
    @Nullable
    public Map<String, String> getCustomParameters() {
        return customParameters;
    }

    /**
     * Whether or not pre-roll analytics should be tracked.
     *
     * @return boolean
     */
    public boolean isTrackPrerolls() {
        return isTrackPrerolls;
    }

    /**
     * Set the option for tracking pre-rolls separately.
     *
     * @param isTrackPrerolls whether or not prerolls should be tracked separately
     */
    public void setTrackPrerolls(boolean isTrackPrerolls) {
        this.isTrackPrerolls = isTrackPrerolls;
    }

    /**
     * Whether or not mid-roll analytics should be tracked.
     *
     * @return whether or not mid-roll analytics should be tracked
     */
    public boolean isTrackMidrolls() {
        return isTrackMidrolls;
    }

    /**
     * Set the option for tracking mid-rolls separately.
     *
     * @param isTrackMidrolls whether or not midrolls should be tracked separately
     */
    public void setTrackMidrolls(boolean isTrackMidrolls) {
        this.isTrackMidrolls = isTrackMidrolls;
    }

    /**
     * Attaches the analytics manager's view to a container.
     *
     * @param containerView container ViewGroup.
     */
    public void attach(ViewGroup containerView) { }

    /**
     * Notifies the analytics manager that an ad break ends.
     *
     * @param playbackStats playback stats.
     * @param adInfo current ad information
     */
    public void onAdBreakEnd(PlaybackStats playbackStats, AdInfo adInfo) { }

    /**
     * Notifies the analytics manager that an ad break is starting.
     *
     * @param playbackStats playback stats.
     * @param adInfo current ad information
     */
    public void onAdBreakStart(PlaybackStats playbackStats, AdInfo adInfo) { }

    /**
     * Notifies the analytics manager that the ad player has successfully buffered data.
     *
     * @param playbackStats playback stats.
     */
    public void onAdBufferComplete(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager that the ad player is buffering data.
     *
     * @param playbackStats playback stats.
     */
    public void onAdBufferStart(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager that an ad is ending.
     *
     * @param playbackStats playback stats.
     * @param adInfo current ad information
     */
    public void onAdEnd(PlaybackStats playbackStats, AdInfo adInfo) { }

    /**
     * Notifies the analytics manager of an ad error.
     *
     * @param playbackStats playback stats.
     * @param adInfo current ad information
     * @param playerError error description.
     */
    public void onAdError(PlaybackStats playbackStats, AdInfo adInfo, PlayerError playerError) { }

    /**
     * Notifies the analytics manager of ad progress.
     *
     * @param playbackStats playback stats.
     * @param adInfo current ad information
     */
    public void onAdProgress(PlaybackStats playbackStats, AdInfo adInfo) { }

    /**
     * Notifies the analytics manager that an ad is starting.
     *
     * @param playbackStats playback stats.
     * @param adInfo current ad information
     */
    public void onAdStart(PlaybackStats playbackStats, AdInfo adInfo) { }

    /**
     * Notifies the analytics manager that the current content player has successfully buffered data.
     *
     * @param playbackStats playback stats.
     */
    public void onBufferComplete(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager that the current content player is buffering data.
     *
     * @param playbackStats playback stats.
     */
    public void onBufferStart(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager that the current content media has played to completion.
     *
     * @param playbackStats playback stats.
     */
    public void onContentComplete(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager that the current content media is paused.
     *
     * @param playbackStats playback stats.
     */
    public void onContentPause(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager that the current content media playback should begin.
     *
     * @param playbackStats playback stats.
     */
    public void onContentPlay(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager of current playback progress.
     *
     * @param playbackStats playback stats.
     */
    public void onContentProgress(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager that the current content media is playing.
     *
     * @param playbackStats playback stats.
     */
    public void onContentResume(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager of the current content player seek event.
     *
     * @param playbackStats playback stats.
     * @param fromTimeMillis time in millisecond from seek event.
     * @param toTimeMillis time in millisecond to seek event.
     */
    public void onContentSeek(PlaybackStats playbackStats, long fromTimeMillis, long toTimeMillis) { }

    /**
     * Notifies the analytics manager that the current content media will be starting soon.
     *
     * @param playbackStats playback stats.
     */
    public void onContentStarting(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager that the current content media will stop playback.
     *
     * @param playbackStats playback stats.
     */
    public void onContentStop(PlaybackStats playbackStats) { }

    /**
     * Notifies the analytics manager of an error.
     *
     * @param playbackStats playback stats.
     * @param playerError error description.
     */
    public void onError(PlaybackStats playbackStats, PlayerError playerError) { }

    /**
     * Notifies the analytics manager that the current content media is requesting play.
     *
     * @param playbackStats playback stats.
     */
    public void onPlayRequested(PlaybackStats playbackStats) { }

    /**
     * Lifecycle hooks; each is empty by default.
     */
    public void onPause() { }

    public void onResume() { }

    public void onDestroy() { }
}
