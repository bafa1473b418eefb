/*
 * Reports the Auditude ad breaks and ads that an Adobe TVSDK media player inserts on its own. The
 * player manager calls createAuditudeSettings and passes the settings to the player along with the
 * content. requestAd then attaches four ad listeners to that player manager's current media
 * player; they turn each break and ad event into AdInfo values for the request listener and the ad
 * playback listener. breakInfo and adInfo hold the break and ad in progress, so pause, resume and
 * the status queries touch the media player only while a break runs. stop detaches the listeners
 * and resets the break count.
 */
package com.valdano.android.videoplayer.adobe.advertising;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adobe.mediacore.AdBreakCompletedEventListener;
import com.adobe.mediacore.AdBreakPlaybackEvent;
import com.adobe.mediacore.AdBreakStartedEventListener;
import com.adobe.mediacore.AdCompletedEventListener;
import com.adobe.mediacore.AdPlaybackEvent;
import com.adobe.mediacore.AdStartedEventListener;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.MediaPlayerStatus;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.timeline.advertising.AuditudeSettings;
import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.adobe.AdobePlayerManager;
import com.valdano.android.videoplayer.playable.AdMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Auditude ads for an {@link AdobePlayerManager}: gives the media player the Auditude settings it
 * inserts ads by, and reports the breaks and ads the media player plays.
 */
public class AdobeAdManager extends AdManager {

    private static final String TARGETING_KEY_STREAM = "stream";

    private final String domain;
    private final String mediaId;
    private final String zoneId;
    @Nullable private final String stream;
    @Nullable private Activity activity;
    private boolean partialAdBreakInsertionEnabled;
    private boolean creativeRepackagingEnabled;
    private boolean fallbackOnInvalidCreativeEnabled;
    /**
     * Both preroll flags are on unless turned off.
     */
    private boolean livePrerollEnabled = true;
    private boolean prerollEnabled = true;
    @Nullable private Map<String, ?> auditudeParameters;

    /**
     * Taken from the AdobePlayerManager in requestAd; this class never releases it and only
     * removes its own listeners.
     */
    @Nullable private MediaPlayer mediaPlayer;
    @Nullable private AdPlaybackListener requestListener;
    @Nullable private AdInfo breakInfo;
    @Nullable private AdInfo adInfo;
    /**
     * Breaks seen since the last stop; it numbers breaks and decides which one is a preroll.
     */
    private int breakCount;

    private final AdBreakStartedEventListener adBreakStarted = new AdBreakStartedEventListener() {
        @Override
        public void onAdBreakStarted(AdBreakPlaybackEvent event) {
            AdBreak adBreak = event.getAdBreak();
            // A break is a preroll only when it sits at time 0 and is also the first one seen. For
            // example, a first break at 0 is a preroll; a second break at 0, or a first one at
            // 600000, is a midroll.
            breakInfo = new AdInfo(adBreak.getTime() == 0 && breakCount == 0 ? AdInfo.AdType.preroll : AdInfo.AdType.midroll);
            // The index is the count before this break and the count is the value after it, so the
            // third break reads index 2 of 3. The count covers only breaks seen so far.
            breakInfo.setAdBreakIndex(breakCount++);
            breakInfo.setAdBreakCount(breakCount);
            breakInfo.setAdCount(adBreak.size());
            breakInfo.setTotalDurationMillis(adBreak.getDuration());
            breakInfo.setPositionMillis(adBreak.getTime());
            for (AdPlaybackListener listener : listeners()) listener.onAdBreakStart(breakInfo);
        }
    };

    private final AdStartedEventListener adStarted = new AdStartedEventListener() {
        @Override
        public void onAdStarted(AdPlaybackEvent event) {
            // Ads outside a known break are not reported.
            if (breakInfo == null) return;
            Ad ad = event.getAd();
            adInfo = new AdInfo(breakInfo.getAdType());
            adInfo.setAdId(ad.getId());
            adInfo.setClickThroughUrl(ad.getClickUrl());
            adInfo.setAdDurationMillis(ad.getDuration());
            // adIndex is the ad's position within its break, as indexOf gives it.
            adInfo.setAdIndex(event.getAdBreak().indexOf(ad));
            adInfo.setAdCount(event.getAdBreak().size());
            adInfo.setAdBreakIndex(breakInfo.getAdBreakIndex());
            adInfo.setAdBreakCount(breakInfo.getAdBreakCount());
            adInfo.setTotalDurationMillis(event.getAdBreak().getDuration());
            for (AdPlaybackListener listener : listeners()) listener.onAdStart(adInfo);
        }
    };

    private final AdCompletedEventListener adCompleted = new AdCompletedEventListener() {
        @Override
        public void onAdCompleted(AdPlaybackEvent event) {
            // Each ad end is reported once; adInfo is cleared before the listeners run.
            if (adInfo == null) return;
            AdInfo ended = adInfo;
            adInfo = null;
            for (AdPlaybackListener listener : listeners()) listener.onAdEnd(ended);
        }
    };

    private final AdBreakCompletedEventListener adBreakCompleted = new AdBreakCompletedEventListener() {
        @Override
        public void onAdBreakCompleted(AdBreakPlaybackEvent event) {
            // ended is null when no start was seen for this break, such as when the listeners were
            // added mid-break.
            AdInfo ended = breakInfo;
            breakInfo = null;
            adInfo = null;
            for (AdPlaybackListener listener : listeners()) listener.onAdBreakEnd(ended);
        }
    };

    /**
     * @param domain Auditude domain
     * @param mediaId Auditude media id
     * @param zoneId Auditude zone id
     * @param stream value of the "stream" targeting parameter
     */
    public AdobeAdManager(String domain, String mediaId, String zoneId, @Nullable String stream) {
        this.domain = domain;
        this.mediaId = mediaId;
        this.zoneId = zoneId;
        this.stream = stream;
    }

    public void setActivity(@Nullable Activity activity) {
        this.activity = activity;
    }

    public void setPartialAdBreakInsertionEnabled(boolean enabled) {
        partialAdBreakInsertionEnabled = enabled;
    }

    public void setCreativeRepackagingEnabled(boolean enabled) {
        creativeRepackagingEnabled = enabled;
    }

    public void setFallbackOnInvalidCreativeEnabled(boolean enabled) {
        fallbackOnInvalidCreativeEnabled = enabled;
    }

    public void setLivePrerollEnabled(boolean enabled) {
        livePrerollEnabled = enabled;
    }

    public void setPrerollEnabled(boolean enabled) {
        prerollEnabled = enabled;
    }

    /** Extra targeting parameters sent to Auditude with each request. */
    public void setAuditudeParameters(@Nullable Map<String, ?> auditudeParameters) {
        this.auditudeParameters = auditudeParameters;
    }

    /** The Auditude settings the media player inserts ads by. */
    @NonNull
    public AuditudeSettings createAuditudeSettings() {
        AuditudeSettings settings = new AuditudeSettings();
        settings.setDomain(domain);
        settings.setMediaId(mediaId);
        settings.setZoneId(zoneId);
        Map<String, String> targeting = new HashMap<>();
        // Targeting starts with the stream value. An auditudeParameters entry with the key
        // "stream" replaces it, because the entries are added afterwards.
        if (stream != null) targeting.put(TARGETING_KEY_STREAM, stream);
        if (auditudeParameters != null) {
            for (Map.Entry<String, ?> entry : auditudeParameters.entrySet()) {
                // Null values are skipped and the rest are stringified, e.g. 3 becomes "3".
                if (entry.getValue() != null) targeting.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        settings.setTargetingParameters(targeting);
        Map<String, String> custom = new HashMap<>();
        // Custom parameters come from the base class's custom request values, with the same
        // skipping of null values.
        if (getCustomRequestValues() != null) {
            for (Map.Entry<String, Object> entry : getCustomRequestValues().entrySet()) {
                if (entry.getValue() != null) custom.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        settings.setCustomParameters(custom);
        settings.setPrerollEnabled(prerollEnabled);
        settings.setLivePrerollEnabled(livePrerollEnabled);
        settings.setPartialAdBreakInsertionEnabled(partialAdBreakInsertionEnabled);
        settings.setCreativeRepackagingEnabled(creativeRepackagingEnabled);
        settings.setFallbackOnInvalidCreativeEnabled(fallbackOnInvalidCreativeEnabled);
        return settings;
    }

    /**
     * The request listener comes first. The playback listener is added only if it is a different
     * object, so a listener set both ways is called once per event.
     */
    private List<AdPlaybackListener> listeners() {
        List<AdPlaybackListener> listeners = new ArrayList<>(2);
        if (requestListener != null) listeners.add(requestListener);
        if (getAdPlaybackListener() != null && getAdPlaybackListener() != requestListener) listeners.add(getAdPlaybackListener());
        return listeners;
    }

    /** The ads come with the content: this follows the ad events of the player manager's media player. */
    @Override
    public void requestAd(AdMetadata adMetadata, long durationMillis, AdPlaybackListener adListener) {
        // stop detaches from any earlier media player and resets the break count before the new
        // one is followed.
        stop();
        // Kept even if the steps below return early.
        requestListener = adListener;
        PlayerManager playerManager = getPlayerManager();
        if (!(playerManager instanceof AdobePlayerManager)) return;
        // The player manager must already have created its media player; with none, no ad events
        // are followed.
        mediaPlayer = ((AdobePlayerManager) playerManager).getMediaPlayer();
        if (mediaPlayer == null) return;
        mediaPlayer.addEventListener(MediaPlayerEvent.AD_BREAK_START, adBreakStarted);
        mediaPlayer.addEventListener(MediaPlayerEvent.AD_START, adStarted);
        mediaPlayer.addEventListener(MediaPlayerEvent.AD_COMPLETE, adCompleted);
        mediaPlayer.addEventListener(MediaPlayerEvent.AD_BREAK_COMPLETE, adBreakCompleted);
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.removeEventListener(MediaPlayerEvent.AD_BREAK_START, adBreakStarted);
            mediaPlayer.removeEventListener(MediaPlayerEvent.AD_START, adStarted);
            mediaPlayer.removeEventListener(MediaPlayerEvent.AD_COMPLETE, adCompleted);
            mediaPlayer.removeEventListener(MediaPlayerEvent.AD_BREAK_COMPLETE, adBreakCompleted);
        }
        mediaPlayer = null;
        breakInfo = null;
        adInfo = null;
        breakCount = 0;
    }

    @Override
    public void attach(ViewGroup containerView) {
        // the media player draws its ads in its own view
    }

    @Override
    public void detach() {
        // the media player draws its ads in its own view
    }

    @Override
    public void pause() {
        // Acts only while a break runs, so the ad manager never pauses or resumes content
        // playback.
        if (breakInfo != null && mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    public void resume() {
        if (breakInfo != null && mediaPlayer != null) mediaPlayer.play();
    }

    @Override
    public void playIfReady() {
        // Resumes a break in progress; outside a break it does nothing.
        resume();
    }

    @Override
    public void setVolume(int volume) {
        // This is the media player's own volume, so it covers the content too.
        if (mediaPlayer != null) mediaPlayer.setVolume(volume);
    }

    @Override
    public boolean isPaused() {
        return breakInfo != null && mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayerStatus.PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return breakInfo != null && mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayerStatus.PLAYING;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** Opens the current ad's click-through and pauses the ad, when this manager handles clicks. */
    @Override
    public void notifyAdClicked() {
        // Needs click handling turned on, a current ad with a click-through URL and an activity to
        // start from. The ad is paused before the VIEW intent starts.
        if (!shouldHandleAdClicks() || adInfo == null || adInfo.getClickThroughUrl() == null || activity == null) return;
        pause();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getClickThroughUrl())));
    }

    @Override
    public void onDestroy() {
        stop();
        // Unlike stop, destroy also drops the request listener.
        requestListener = null;
    }
}
