/*
 * Plays a Playable on an Adobe TVSDK media player and turns the player's status and ad-break
 * events into the base class's content callbacks. prepareAndPlay builds a fresh player, adds its
 * view to the parent and hands it the resource with any Auditude settings. Status events then
 * drive prepareToPlay, play and the content reports. adBreakActive, set by the ad-break listeners,
 * keeps pauses and plays during a break from being reported as content. releasePlayer tears the
 * player down and resets every per-player flag; with no player, the other methods do nothing or
 * return a default.
 */
package com.valdano.android.videoplayer.adobe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adobe.mediacore.AdBreakCompletedEventListener;
import com.adobe.mediacore.AdBreakPlaybackEvent;
import com.adobe.mediacore.AdBreakStartedEventListener;
import com.adobe.mediacore.DefaultMediaPlayer;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.MediaPlayerItemConfig;
import com.adobe.mediacore.MediaPlayerStatus;
import com.adobe.mediacore.MediaPlayerStatusChangeEvent;
import com.adobe.mediacore.MediaResource;
import com.adobe.mediacore.StatusChangeEventListener;
import com.adobe.mediacore.metadata.Metadata;
import com.valdano.android.ads.AdManager;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.VideoTrackFormat;
import com.valdano.android.videoplayer.adobe.advertising.AdobeAdManager;
import com.valdano.android.videoplayer.playable.Playable;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link PlayerManager} that plays content on Adobe's TVSDK media player. Ads are inserted by the
 * media player itself from the Auditude settings of an {@link AdobeAdManager} set on this manager.
 */
public class AdobePlayerManager extends PlayerManager {

    private static final String PLAYER_TYPE = "AdobeTVSDK";
    private static final String PLAYER_VERSION = "1.4";

    /**
     * Non-null only from prepareAndPlay until releasePlayer; every method checks it first.
     */
    @Nullable private MediaPlayer mediaPlayer;
    /**
     * Set on PREPARED and cleared on release; isPrepared reads it.
     */
    private boolean prepared;
    /** True while the media player plays an ad break. */
    private boolean adBreakActive;
    /** True once content playback of the current media player has been reported. */
    private boolean contentPlayReported;

    private final StatusChangeEventListener statusListener = new StatusChangeEventListener() {
        @Override
        public void onStatusChanged(MediaPlayerStatusChangeEvent event) {
            onMediaPlayerStatus(event);
        }
    };

    /**
     * This listener and the next are added in prepareAndPlay, so they follow only the current
     * media player.
     */
    private final AdBreakStartedEventListener adBreakStartedListener = new AdBreakStartedEventListener() {
        @Override
        public void onAdBreakStarted(AdBreakPlaybackEvent event) {
            adBreakActive = true;
        }
    };

    /**
     * A PLAYING status that arrived while the break ran was skipped by reportPlaying, so the check
     * is made again when the break ends.
     */
    private final AdBreakCompletedEventListener adBreakCompletedListener = new AdBreakCompletedEventListener() {
        @Override
        public void onAdBreakCompleted(AdBreakPlaybackEvent event) {
            adBreakActive = false;
            // reported after the ad manager has ended the break
            handler.post(reportPlaying);
        }
    };

    public AdobePlayerManager(@NonNull Context context, @Nullable ViewGroup parent) {
        super(context, parent);
    }

    public AdobePlayerManager(@NonNull Context context) {
        super(context);
    }

    /** Returns the TVSDK media player of the current content, or null when there is none. */
    @Nullable
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Status events of a released player are ignored, since mediaPlayer is null by then.
     */
    private void onMediaPlayerStatus(MediaPlayerStatusChangeEvent event) {
        if (mediaPlayer == null) return;
        switch (event.getStatus()) {
            case INITIALIZED:
                Playable playable = getPlayable();
                // A positive saved position wins, e.g. 42000 gives 42000. Otherwise the playable's
                // start position is used, or 0 when there is no playable.
                long start = getSavedPosition() > 0 ? getSavedPosition() : playable != null ? playable.getStartPositionMillis() : 0;
                mediaPlayer.prepareToPlay(start);
                break;
            case PREPARED:
                prepared = true;
                onPrepared();
                // Playback starts here only when play-when-ready is set; otherwise it waits for
                // resumeContent or onStartInternal.
                if (isPlayWhenReady()) mediaPlayer.play();
                break;
            case PLAYING:
                // an ad break starts right after the status changes; content play is reported once
                // no break is running
                handler.post(reportPlaying);
                break;
            case PAUSED:
                // Pauses during an ad break belong to the ad, so only content pauses are reported.
                if (!adBreakActive) onContentPause();
                break;
            case COMPLETE:
                onContentComplete();
                break;
            case ERROR:
                // String.valueOf turns a null error message into "null". The player is then
                // released, so no further events are reported for it.
                onError(new PlayerError(PlayerError.ErrorCode.PLAYBACK_ERROR, PLAYER_TYPE, String.valueOf(event.getErrorMessage())));
                releasePlayer();
                break;
            default:
                break;
        }
    }

    /**
     * Main-looper handler; a reportPlaying posted to it runs after the events already queued on
     * that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable reportPlaying = new Runnable() {
        @Override
        public void run() {
            // The check is made again when it runs: a player released in the meantime, a status
            // that is no longer PLAYING or a running break all skip the report.
            if (mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayerStatus.PLAYING && !adBreakActive) {
                reportContentPlaying();
            }
        }
    };

    /** Reports the first content play of the media player, or a resume from pause. */
    private void reportContentPlaying() {
        // The first play of each player is always reported. Later plays are reported only when the
        // base class's playback status isn't already PLAYING, so a repeated PLAYING status or a
        // break ending mid-play reports once.
        if (!contentPlayReported || getPlaybackStatus() != PlaybackStatus.PLAYING) {
            contentPlayReported = true;
            onContentPlay();
        }
    }

    /**
     * Prefers the midroll manager; the preroll one is used only when the midroll isn't an
     * AdobeAdManager. Null means no Auditude settings.
     */
    @Nullable
    private AdobeAdManager getAdobeAdManager() {
        AdManager midroll = getMidrollAdManager();
        if (midroll instanceof AdobeAdManager) return (AdobeAdManager) midroll;
        AdManager preroll = getPrerollAdManager();
        return preroll instanceof AdobeAdManager ? (AdobeAdManager) preroll : null;
    }

    @Override
    protected void prepareAndPlay() {
        // Each call starts from a new media player, so any previous one is released first, with
        // its view and flags.
        releasePlayer();
        if (!shouldStartPlayback()) return;

        mediaPlayer = DefaultMediaPlayer.create(getContext());
        mediaPlayer.addEventListener(MediaPlayerEvent.STATUS_CHANGED, statusListener);
        mediaPlayer.addEventListener(MediaPlayerEvent.AD_BREAK_START, adBreakStartedListener);
        mediaPlayer.addEventListener(MediaPlayerEvent.AD_BREAK_COMPLETE, adBreakCompletedListener);
        mediaPlayer.setVolume(getVolume());
        if (parent != null) {
            // Index 0 puts the player view beneath the parent's other children.
            parent.addView(mediaPlayer.getView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                ViewGroup.LayoutParams.MATCH_PARENT));
        }

        MediaPlayerItemConfig config = new MediaPlayerItemConfig();
        AdobeAdManager adManager = getAdobeAdManager();
        // Without an AdobeAdManager the config carries no advertising settings.
        if (adManager != null) config.setAdvertisingSettings(adManager.createAuditudeSettings());

        onContentStarting();
        // The resource is set last, after the listeners are added, so its INITIALIZED status
        // reaches statusListener, which then calls prepareToPlay.
        mediaPlayer.replaceCurrentResource(MediaResource.createFromUrl(getPlayable().getUrl(), new Metadata()), config);
    }

    /** Releases the current media player and removes its view. */
    protected void releasePlayer() {
        if (mediaPlayer == null) return;
        MediaPlayer released = mediaPlayer;
        // The field is cleared and the flags reset before release, so events raised while
        // releasing hit the null checks in onMediaPlayerStatus and reportPlaying.
        mediaPlayer = null;
        prepared = false;
        adBreakActive = false;
        contentPlayReported = false;
        released.removeEventListener(MediaPlayerEvent.STATUS_CHANGED, statusListener);
        released.release();
        View view = released.getView();
        // The view is removed from whatever parent holds it, not only from parent.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        onReleased();
    }

    @Override
    protected void onStartInternal() {
        super.onStartInternal();
        // Across a configuration change the player is neither resumed here nor paused in
        // onStopInternal.
        if (isChangingConfigurations()) return;

        // Resumes only when the base class allows it and play-when-ready is set.
        if (mediaPlayer != null && shouldResumePlayback() && isPlayWhenReady()) mediaPlayer.play();
    }

    @Override
    protected void onStopInternal() {
        super.onStopInternal();
        if (!isChangingConfigurations() && mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void detach() {
        releasePlayer();
        super.detach();
    }

    @Override
    public void pauseContent() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    @Override
    public void resumeContent() {
        if (mediaPlayer != null) mediaPlayer.play();
    }

    /** The media player shows its ads in its own view, so the view stays visible through a break. */
    @Override
    protected void setSurfaceViewVisibility(boolean visible) {
    }

    @Override
    public void setVolume(int volume) {
        super.setVolume(volume);
        if (mediaPlayer != null) mediaPlayer.setVolume(volume);
    }

    @NonNull
    @Override
    public String getPlayerType() {
        return PLAYER_TYPE;
    }

    @NonNull
    @Override
    public String getPlayerVersion() {
        return PLAYER_VERSION;
    }

    @Override
    public boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    @Override
    public int getDuration() {
        // A negative player duration reads as 0; the long value is cast to int.
        return mediaPlayer != null ? (int) Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? (int) mediaPlayer.getCurrentTime() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer == null) return;
        // onContentSeek gets the time before the seek and the time read right after the seek call.
        long from = mediaPlayer.getCurrentTime();
        mediaPlayer.seek(position);
        onContentSeek(from, mediaPlayer.getCurrentTime());
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayerStatus.PLAYING;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Seeking in either direction follows the base class's isSeekAllowed.
        return isSeekAllowed();
    }

    @Override
    public boolean canSeekForward() {
        return isSeekAllowed();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void seekToLivePoint() {
        if (mediaPlayer != null) mediaPlayer.seek(MediaPlayer.LIVE_POINT);
    }

    @Override
    public void setZOrderOnTop() {
        // setZOrderOnTop exists only on SurfaceView; with any other player view nothing happens.
        if (mediaPlayer != null && mediaPlayer.getView() instanceof SurfaceView) {
            ((SurfaceView) mediaPlayer.getView()).setZOrderOnTop(true);
        }
    }

    /** The TVSDK player reports no separate audio tracks. */
    @Nullable
    @Override
    public List<String> getAudioTracks() {
        return new ArrayList<>();
    }

    /** The stream's closed captions are one track, shown or hidden. */
    @Nullable
    @Override
    public List<String> getTextTracks() {
        List<String> tracks = new ArrayList<>();
        // The single track sits at index 0, the value getSelectedTextTrack returns while captions
        // are visible.
        tracks.add("CC1");
        return tracks;
    }

    @Override
    public int getSelectedAudioTrack() {
        return -1;
    }

    @Override
    public int getSelectedTextTrack() {
        return mediaPlayer != null && mediaPlayer.getCCVisibility() == MediaPlayer.Visibility.VISIBLE ? 0 : -1;
    }

    @Override
    public List<VideoTrackFormat> getVideoTracks() {
        return new ArrayList<>();
    }

    @Override
    public void setSelectedAudioTrack(int index) {
        // no separate audio tracks
    }

    @Override
    public void setSelectedTextTrack(int index) {
        if (mediaPlayer != null) {
            // An index of 0 or more shows the captions and a negative one hides them, e.g. 0 gives
            // VISIBLE and -1 gives INVISIBLE.
            mediaPlayer.setCCVisibility(index >= 0 ? MediaPlayer.Visibility.VISIBLE : MediaPlayer.Visibility.INVISIBLE);
        }
    }

    /** Caption styling is left to the TVSDK player's defaults. */
    @Override
    public void setCaptionStyle(float scale, CaptioningManager.CaptionStyle subtitleStyle) {
    }

    /** Caption styling is left to the TVSDK player's defaults. */
    @Override
    public void setCaptionStyle(float scale, String subtitleStyle) {
    }
}
