/*
 * Mutable, Serializable record of one ad's state: its type, its index and count within an ad break
 * and among breaks, its pixel size, its playback position and durations, and optional id,
 * click-through and creative API strings. Times are stored only in milliseconds. The seconds
 * getters divide by 1000.0, and the seconds setters multiply by 1000 and truncate. No setter
 * checks ranges or the order of calls.
 */
package com.valdano.android.ads;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class AdInfo implements Serializable {

    /**
     * Constants are lowercase, so their name() strings are lowercase too.
     */
    public enum AdType {
        preroll,
        midroll
    }

    /**
     * Indices and counts start at 0. Width and height also default to 0 until set.
     */
    private int adBreakCount = 0,
            adBreakIndex = 0,
            adCount = 0,
            adIndex = 0,
            width,
            height;
    /**
     * The single millisecond store behind both the millis and seconds accessors, so the two views
     * can never disagree.
     */
    private long positionMillis,
            adDurationMillis,
            totalDurationMillis;
    /**
     * Stays null when the no-argument constructor is used, until setAdType is called.
     */
    @Nullable
    private AdType adType;
    /**
     * Each string is null until it is set.
     */
    @Nullable
    private String adId,
            clickThroughUrl,
            creativeApi;

    public AdInfo() {

    }

    public AdInfo(@Nullable AdType adType) {
        this.adType = adType;
    }

    public int getAdBreakCount() {
        return adBreakCount;
    }

    public int getAdBreakIndex() {
        return adBreakIndex;
    }

    public int getAdCount() {
        return adCount;
    }

    public long getAdDurationMillis() {
        return adDurationMillis;
    }

    /**
     * For example, 1500 ms returns 1.5.
     */
    public double getAdDurationSeconds() {
        return adDurationMillis / 1000.0;
    }

    @Nullable
    public String getAdId() {
        return adId;
    }

    public int getAdIndex() {
        return adIndex;
    }

    @Nullable
    public AdType getAdType() {
        return adType;
    }

    @Nullable
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    @Nullable
    public String getCreativeApi() {
        return creativeApi;
    }

    public int getHeight() {
        return height;
    }

    public long getPositionMillis() {
        return positionMillis;
    }

    public double getPositionSeconds() {
        return positionMillis / 1000.0;
    }

    public long getTotalDurationMillis() {
        return totalDurationMillis;
    }

    public double getTotalDurationSeconds() {
        return totalDurationMillis / 1000.0;
    }

    public int getWidth() {
        return width;
    }

    public void setAdBreakCount(int adBreakCount) {
        this.adBreakCount = adBreakCount;
    }

    public void setAdBreakIndex(int adBreakIndex) {
        this.adBreakIndex = adBreakIndex;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAdDurationMillis(long adDurationMillis) {
        this.adDurationMillis = adDurationMillis;
    }

    public void setAdDurationSeconds(double adDurationSeconds) {
        // The int cast truncates toward zero, so 1.2345 s becomes 1234 ms and reads back as 1.234.
        this.adDurationMillis = (int) (adDurationSeconds * 1000.0);
    }

    public void setAdId(@Nullable String adId) {
        this.adId = adId;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public void setAdType(@Nullable AdType adType) {
        this.adType = adType;
    }

    public void setClickThroughUrl(@Nullable String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public void setCreativeApi(@Nullable String creativeApi) {
        this.creativeApi = creativeApi;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPositionMillis(long positionMillis) {
        this.positionMillis = positionMillis;
    }

    public void setPositionSeconds(double positionSeconds) {
        // Truncates the same way as setAdDurationSeconds, so 0.0009 s stores as 0.
        this.positionMillis = (int) (positionSeconds * 1000.0);
    }

    public void setTotalDurationMillis(long totalDurationMillis) {
        this.totalDurationMillis = totalDurationMillis;
    }

    public void setTotalDurationSeconds(double totalDurationSeconds) {
        // Truncates the same way as setAdDurationSeconds before the value is stored as long.
        this.totalDurationMillis = (int) (totalDurationSeconds * 1000.0);
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
