package com.valdano.android.analytics;

import androidx.annotation.Nullable;

import com.valdano.android.videoplayer.PlayerManager;

import java.util.Locale;

/**
 * Mutable snapshot of player metrics passed to analytics callbacks. Times are held in
 * milliseconds, and each Seconds getter divides by 1000.0 without rounding.
 */
public class PlaybackStats {

    /**
     * Null until set.
     */
    @Nullable private PlayerManager.PlaybackStatus playbackStatus;
    private boolean ccAvailable, ccEnabled;
    private int currentBitrate,
            maxBitrate,
            volume,
            videoHeight,
            videoWidth;
    /**
     * All times default to 0 until set, so a 0 value cannot be told apart from an unset one.
     */
    private long contentDurationMillis,
            currentPositionMillis,
            prepareTimeMillis,
            totalBufferTimeMillis,
            totalPlayTimeMillis;
    private float currentFps;
    /**
     * May be null. toString prints null as an empty string.
     */
    private Object playerManagerTag;

    public PlaybackStats() {

    }

    /**
     * Gets the PlaybackStatus description.
     * 
     * @return PlaybackStatus
     */
    @Nullable
    public PlayerManager.PlaybackStatus getPlaybackStatus() {
        return playbackStatus;
    }

    /**
     * Sets the PlaybackStatus description.
     *
     * @param playbackStatus
     */
    public void setPlaybackStatus(@Nullable PlayerManager.PlaybackStatus playbackStatus) {
        this.playbackStatus = playbackStatus;
    }

    /**
     * Returns the duration of the current content in milliseconds.
     *
     * @return current content duration in milliseconds.
     */
    public long getContentDurationMillis() {
        return contentDurationMillis;
    }

    /**
     * Returns the duration of the current content in seconds.
     *
     * @return current content duration in seconds.
     */
    public double getContentDurationSeconds() {
        // 90500 ms returns 90.5.
        return toSeconds(contentDurationMillis);
    }

    /**
     * Sets the duration of the current content.
     *
     *  @param contentDurationMillis content duration (in milliseconds).
     */
    public void setContentDurationMillis(long contentDurationMillis) {
        this.contentDurationMillis = contentDurationMillis;
    }

    /**
     * Returns the bitrate of the media being played.
     *
     * @return bitrate of the media being played.
     */
    public int getCurrentBitrate() {
        return currentBitrate;
    }

    /**
     * Sets the bitrate of the media being played.
     *
     *  @param currentBitrate current video bitrate.
     */
    public void setCurrentBitrate(int currentBitrate) {
        this.currentBitrate = currentBitrate;
    }

    /**
     * Returns the number of frames per second for video.
     *
     * @return frames per second of the media being played.
     */
    public float getCurrentFps() {
        return currentFps;
    }

    /**
     * Sets the number of frames per second.
     *
     *  @param currentFps frames per second.
     */
    public void setCurrentFps(float currentFps) {
        this.currentFps = currentFps;
    }

    /**
     * Returns the pixel resolution of the video (ie: 640x480).
     *
     * @return pixel resolution of the video.
     */
    public String getPlaybackResolution() {
        // Locale.US keeps ASCII digits whatever the device locale is. Width 640 and height 480
        // give "640x480", and an unset resolution gives "0x0".
        return String.format(Locale.US, "%dx%d", videoWidth, videoHeight);
    }

    /**
     * Sets the video resolution using width / height.
     *
     * @param width video width
     * @param height video height
     */
    public void setVideoResolution(int width, int height) {
        // Width and height are set together, so the two values always come from the same call.
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Returns the video height.
     *
     * @return video height.
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Returns the video width.
     *
     * @return video width.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Returns the time taken in milliseconds to prepare the content.
     *
     * @return time taken in milliseconds to prepare the content.
     */
    public long getPrepareTimeMillis() {
        return prepareTimeMillis;
    }

    /**
     * Returns the time taken in seconds to prepare the content.
     *
     * @return time taken in seconds to prepare the content.
     */
    public double getPrepareTimeSeconds() {
        return toSeconds(prepareTimeMillis);
    }

    /**
     * Sets the prepare time of current playback.
     *
     *  @param prepareTimeMillis prepare time (in milliseconds).
     */
    public void setPrepareTimeMillis(long prepareTimeMillis) {
        this.prepareTimeMillis = prepareTimeMillis;
    }

    /**
     * Returns the total buffer time in milliseconds during the current playback.
     *
     * @return total buffer time in milliseconds during the current playback.
     */
    public long getTotalBufferTimeMillis() {
        return totalBufferTimeMillis;
    }

    /**
     * Returns the total buffer time in seconds during the current playback.
     *
     * @return total buffer time in seconds during the current playback.
     */
    public double getTotalBufferTimeSeconds() {
        return toSeconds(totalBufferTimeMillis);
    }

    /**
     * Sets the total buffer time of current playback.
     *
     *  @param totalBufferTimeMillis buffer time (in milliseconds).
     */
    public void setTotalBufferTimeMillis(long totalBufferTimeMillis) {
        this.totalBufferTimeMillis = totalBufferTimeMillis;
    }

    /**
     * Returns the total play time in milliseconds.
     *
     * @return total play time in milliseconds.
     */
    public long getTotalPlayTimeMillis() {
        return totalPlayTimeMillis;
    }

    /**
     * Returns the total play time in seconds.
     *
     * @return total play time in seconds.
     */
    public double getTotalPlayTimeSeconds() {
        return toSeconds(totalPlayTimeMillis);
    }

    /**
     * Sets the total play time of current playback.
     *
     *  @param totalPlayTimeMillis playback time (in milliseconds).
     */
    public void setTotalPlayTimeMillis(long totalPlayTimeMillis) {
        this.totalPlayTimeMillis = totalPlayTimeMillis;
    }

    /**
     * Whether or not closed captions are available for this video.
     *
     * @return isCcAvailable flag
     */
    public boolean isCcAvailable() {
        return ccAvailable;
    }

    /**
     * Sets the closed caption is available flag.
     *
     *  @param isCcAvailable isCcAvailable flag
     */
    public void setCcAvailable(boolean isCcAvailable) {
        this.ccAvailable = isCcAvailable;
    }

    /**
     * Return the current closed captions state.
     *
     * @return isCcEnabled (true or false)
     */
    public boolean isCcEnabled() {
        return ccEnabled;
    }

    /**
     * Sets the closed captions enabled flag.
     *
     * @param isCcEnabled
     */
    public void setCcEnabled(boolean isCcEnabled) {
        this.ccEnabled = isCcEnabled;
    }

    /**
     * @return currentPositionMillis current playback position in milliseconds.
     */
    public long getCurrentPositionMillis() {
        return currentPositionMillis;
    }

    /**
     * @return currentPositionSeconds current playback position in seconds.
     */
    public double getCurrentPositionSeconds() {
        return toSeconds(currentPositionMillis);
    }

    /**
     * Sets the currentPositionMillis of the current playback.
     *
     * @param currentPositionMillis
     */
    public void setCurrentPositionMillis(long currentPositionMillis) {
        this.currentPositionMillis = currentPositionMillis;
    }

    /**
     * Returns the max bitrate to use for video playback.
     *
     * @return max bitrate to use for video playback
     */
    public int getMaxBitrate() {
        return maxBitrate;
    }

    /**
     * Sets the max bitrate to use for video playback.
     *
     *  @param maxBitrate max bitrate to use for video playback
     */
    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    /**
     * Gets the player manager volume.
     *
     * @return Volume.
     */
    public int getVolume() {
        return volume;
    }

    /**
     * Sets the player manager volume to use for playback.
     *
     * @param volume
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * @return playerManagerTag the tag of the PlayerManager associated with the current playback.
     */
    public Object getPlayerManagerTag() {
        return playerManagerTag;
    }

    /**
     * Sets the playerManagerTag of the current playback.
     *
     * @param playerManagerTag
     */
    public void setPlayerManagerTag(Object playerManagerTag) {
        this.playerManagerTag = playerManagerTag;
    }

    /**
     * @return String representation of the playback stats.
     */
    @Override
    public String toString() {

        // Uses Locale.US so the digits and the decimal point in fps stay fixed. Times are printed
        // as raw milliseconds, and fps uses two decimals, so 29.97 is printed as "29.97".
        return String.format(Locale.US, "playerManagerTag: %s, currentPosition: %d, duration: %d, bitrate: %d, maxBitrate: %d, fps: %.2f, resolution: %s, prepareTime: %d, playTime: %d, bufferTime: %d",
                playerManagerTag == null ? "" : playerManagerTag.toString(),
                currentPositionMillis,
                contentDurationMillis,
                currentBitrate,
                maxBitrate,
                currentFps,
                getPlaybackResolution(),
                prepareTimeMillis,
                totalPlayTimeMillis,
                totalBufferTimeMillis);
    }

    /**
     * Floating-point division keeps the fraction: 1 ms returns 0.001, not 0.
     */
    private static double toSeconds(long timeMillis) {
        return timeMillis / 1000.0;
    }
}
