package com.valdano.android.videoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.MediaController;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.analytics.AnalyticsManager;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.util.Logger;
import com.valdano.android.videoplayer.playable.AdMetadata;
import com.valdano.android.videoplayer.playable.CuePoint;
import com.valdano.android.videoplayer.playable.CuePointEvent;
import com.valdano.android.videoplayer.playable.CuePointEventListener;
import com.valdano.android.videoplayer.playable.Playable;
import com.valdano.android.videoplayer.playable.PlayablePromise;
import com.valdano.android.videoplayer.playable.PlayablePromiseResolver;
import com.valdano.android.videoplayer.playable.PlayablePromiseResolverFactory;
import com.valdano.android.videoplayer.playable.PlayerManagerStatusListener;
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise;
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromiseResolver;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Playback orchestration: keeps player instances, playables, ad managers, lifecycle and analytics in sync.
 */
public abstract class PlayerManager implements MediaController.MediaPlayerControl {

    /**
     * A PlayerManager can move through these states based on the requests to play content and the
     * resulting processing of content, ads, and playback.
     */
    public enum PlayerManagerStatus {
        /** Initial state of a player manager at creation or after it has been destroyed. */
        UNINITIALIZED,
        /** State after a {@link PlayablePromise} has been requested, while a {@link Playable} is created via the {@link PlayablePromiseResolverFactory}. */
        PROCESSING,
        /** Preparing for playback. */
        PREPARING,
        /** Prepared for playback. */
        READY,
        /** Playback of main content or ads has started. */
        PLAYING,
        /** Releasing the current playback. */
        DESTROYING
    }

    /**
     * A PlayerManager can move through these states based on the current playback state of the video
     * as set by the underlying {@link VideoPlayer}
     */
    public enum PlaybackStatus {
        /** Playback has stopped, due to error, resolution, etc. */
        STOPPED,
        /** Playback is ongoing. */
        PLAYING,
        /** Playback is paused due to player buffering. */
        BUFFERING,
        /** Buffering has completed while the player is not playing. */
        BUFFERED,
        /** Playback is paused due to app lifecycle or player pause. */
        PAUSED
    }

    private enum LifecycleState {
        STOPPED,
        STARTING,
        STARTED;
    }

    public static final int BITRATE_NO_VALUE = 0;
    private static final String TAG = "PlayerManager";
    private static final String VENDOR_NAME = "TOP";

    public interface OnTouchListener {
        void onTouch();
    }

    /** Current status of this player manager. */
    @NonNull
    private PlayerManagerStatus playerManagerStatus = PlayerManagerStatus.UNINITIALIZED;

    /** Current status of playback. */
    private PlaybackStatus playbackStatus;

    /** Package name used to prefix the keys of the saved instance state. */
    private static final String PACKAGE_NAME = PlayerManager.class.getPackage().getName();

    /** Used for retention of the playable on orientation change. */
    private static final String KEY_PLAYABLE = PACKAGE_NAME + ".playable";

    /** Used for retention of needsResume on orientation change. */
    private static final String KEY_NEEDS_RESUME = PACKAGE_NAME + ".needs_resume";

    /** Used for retention of seekToPos on orientation change. */
    private static final String KEY_SEEK_TO_POS = PACKAGE_NAME + ".seek_to_pos";

    /** Used for retention of selectedTextTrack on orientation change. */
    private static final String KEY_TEXT_TRACK = PACKAGE_NAME + ".text_track";

    /** Used for retention of selectedAudioTrack on orientation change. */
    private static final String KEY_AUDIO_TRACK = PACKAGE_NAME + ".audio_track";

    /** Used for retention of volume on orientation change. */
    private static final String KEY_VOLUME = PACKAGE_NAME + ".volume";

    /** Used for retention of playWhenReady on orientation change. */
    private static final String KEY_PLAY_WHEN_READY = PACKAGE_NAME + ".play_when_ready";

    /** Used for retention of isReady on orientation change. */
    private static final String KEY_IS_READY = PACKAGE_NAME + ".is_ready";

    /** Used for retention of playStartTime on orientation change. */
    private static final String KEY_PLAY_START_TIME = PACKAGE_NAME + ".play_start_time";

    /** Used for retention of pauseStartTime on orientation change. */
    private static final String KEY_PAUSE_START_TIME = PACKAGE_NAME + ".pause_start_time";

    /** Used for retention of bufferStartTime on orientation change. */
    private static final String KEY_BUFFER_START_TIME = PACKAGE_NAME + ".buffer_start_time";

    /** Used for retention of prepareTime on orientation change. */
    private static final String KEY_PREPARE_TIME = PACKAGE_NAME + ".prepare_time";

    /** Used for retention of totalPlayTime on orientation change. */
    private static final String KEY_TOTAL_PLAY_TIME = PACKAGE_NAME + ".total_play_time";

    /** Used for retention of totalPauseTime on orientation change. */
    private static final String KEY_TOTAL_PAUSE_TIME = PACKAGE_NAME + ".total_pause_time";

    /** Used for retention of totalBufferTime on orientation change. */
    private static final String KEY_TOTAL_BUFFER_TIME = PACKAGE_NAME + ".total_buffer_time";

    /** Audio volume when the app has lost audio focus and may duck. */
    private static final int VOLUME_DUCKED = 20;

    /** Audio volume when the app has gained audio focus and can set to max. */
    private static final int VOLUME_DEFAULT = 100;

    /** Playable containing the url for the main video content to be streamed. */
    private Playable playable;

    /** The PlayablePromise to resolve into a Playable. */
    private PlayablePromise playablePromise;

    /** The PlayablePromiseResolver used to asynchronously resolve playablePromise. Held onto so it can be canceled if the content is stopped before the Playable is provided. */
    private PlayablePromiseResolver<PlayablePromise> playablePromiseResolver;

    /** The {@link PlayablePromiseResolverFactory} when playing from a playable promise. */
    private PlayablePromiseResolverFactory resolverFactory;

    /** Periodic task reporting playback progress and cue points. */
    private PlayerManager.PlaybackRunnable playbackHeartbeatRunnable;

    /** Stores data about the current playback.  New values are sent at every playback heartbeat. */
    private PlaybackStats playbackStats;

    /** Parent viewgroup for the video. */
    protected ViewGroup parent;

    /** True while the host is going through a configuration change. */
    private boolean isChangingConfigurations;

    /** A convenience reference to a listener for touch events */
    protected PlayerManager.OnTouchListener touchListener;

    /** A convenience reference to a listener for playback events */
    @Nullable
    protected PlaybackListener playbackListener;
    private PlayerManagerStatusListener playerManagerStatusListener;

    /** True if closed captions should use local file on disk. */
    protected boolean useLocalCaptions;

    /** URL for local captions file (optional). */
    protected String localCaptionUrl;

    /** Absolute highest bitrate the stream will ever be. */
    private int maxBitrate = BITRATE_NO_VALUE;

    /** Largest time in milliseconds allowed to be considered live. */
    private long liveEdgeToleranceMillis = -1;

    private boolean isAudioFocusHandlingEnabled = true;

    private boolean isClosedCaptionsHandlingEnabled = true;

    /** Whether playback should resume after a lifecycle change. */
    private boolean shouldResumePlayback;

    /** Track selected for preferences */
    private int savedTextTrack;

    /** Track selected for preferences */
    private int savedAudioTrack;

    /** True once the player has reported that it is ready. */
    private boolean isReady;

    /** True if the player should play once ready, false if it should stay paused. */
    private boolean playWhenReady = true;

    /** Requested volume level. Defaults to 100, but lowered when we need to duck temporarily. */
    private int volume = VOLUME_DEFAULT;

    /** Flag to restore playback status after audio focus changes */
    private boolean isAudioFocusLost;

    private long playStartTime;
    private long prepareStartTime;
    private long pauseStartTime;
    private long bufferStartTime;
    private long prepareTime;
    private long totalPlayTime;
    private long totalPauseTime;
    private long totalBufferTime;

    private AdManager prerollAdManager;
    private AdManager midrollAdManager;

    private int savedPosition;

    protected CaptioningChangeListener captioningChangeListener;

    // used for analytics
    private Set<AnalyticsManager> analyticsManagers;
    private Object tag;

    @NonNull
    private Context appContext;

    private LifecycleState lifecycleState;

    /** Forwards touch-down events to the touch listener and treats touch-up events as clicks. */
    private View.OnTouchListener playerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_UP goes to performClick. Only touch-down reaches
            // touchListener. Returning true takes every touch event.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (touchListener != null) touchListener.onTouch();
            }

            return true;
        }
    };

    private CuePointEventListener cuePointEventListener;

    /**
     * Default constructor for a PlayerManager.
     * @param context
     * @param parent
     */
    public PlayerManager(@NonNull Context context, @Nullable ViewGroup parent) {

        // The application context is kept so the manager does not hold on to an Activity.
        appContext = context.getApplicationContext();
        analyticsManagers = new HashSet<>();

        playbackHeartbeatRunnable = new PlaybackRunnable(this);
        prepareStartTime = System.currentTimeMillis();
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackStats = newPlaybackStats();
        shouldResumePlayback = true;
        // -1 marks that no text track is saved yet. 0 and above are track indexes.
        savedTextTrack = -1;
        volume = VOLUME_DEFAULT;
        lifecycleState = LifecycleState.STOPPED;

        // Runs create() from the constructor, before subclass fields are set, so overrides must
        // not rely on them.
        create(parent);
    }

    /**
     * Default constructor for a PlayerManager.
     * @param context
     */
    public PlayerManager(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Sets the volume. 0 is min, 100 is max.
     *
     * @param volume
     */
    @CallSuper
    public void setVolume(int volume) {
        this.volume = volume;

        if (prerollAdManager != null) prerollAdManager.setVolume(volume);
        if (midrollAdManager != null) midrollAdManager.setVolume(volume);
    }

    /**
     * Returns the player volume, 0 - 100
     * @return
     */
    public int getVolume() {
        return volume;
    }

    /**
     * Handles modifying the player when buffering due to an ad.
     */
    public void pauseForAd() {
        pauseContent();

        if (playbackListener != null) playbackListener.onAdBreakStart(this);

        onBufferStart(true);
    }

    public void resumeForAd() {
        resumeContent();
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        Logger.setLoggingEnabled(loggingEnabled);
    }

    /**
     * Create the player with a parent view to place the video into and a max bitrate
     */
    @CallSuper
    public void create(ViewGroup parent, int maxBitrate) {

        this.maxBitrate = maxBitrate;
        this.parent = parent;

        // Keeps the screen awake for as long as the view shows the player.
        if (this.parent != null)  this.parent.setKeepScreenOn(true);

        setOnTouchListener(touchListener);

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.attach(parent);
        }
    }

    /**
     * Create the player with a parentView for the video to be placed into
     */
    public void create(@Nullable ViewGroup parentView) {
        create(parentView, maxBitrate);
    }

    /**
     * Returns the application context.
     * @return
     */
    @NonNull
    public Context getContext() {
        return appContext;
    }

    /**
     * Returns the playable.
     * @return
     */
    @Nullable
    public Playable getPlayable() {
        return playable;
    }

    /**
     * Returns the preroll ad manager.
     * @return
     */
    public AdManager getPrerollAdManager() { return prerollAdManager; }

    /**
     * Returns the midroll ad manager.
     * @return
     */
    public AdManager getMidrollAdManager() { return midrollAdManager; }

    /**
     * Stops playback by clearing the current playable.
     */
    public void stop() {
        play(null);
    }

    /**
     * Sets the factory used to resolve playable promises to playables. Do this before URLs can be requested.
     * @param playablePromiseResolverFactory
     */
    public void setPromiseResolverFactory(PlayablePromiseResolverFactory playablePromiseResolverFactory) {
        resolverFactory = playablePromiseResolverFactory;
    }

    /**
     * Plays the given {@link PlayablePromise}. The associated {@link PlayablePromiseResolverFactory}
     * will be used to resolve a playable given the contents of the playablePromise, so the type is known.
     * For example if the PlayablePromise is for an asset to be played as SMIL, the
     * PlayablePromiseResolverFactory must be ready to provide a PlayablePromiseResolver for that type.
     *
     * @param playablePromise
     */
    public void playPromise(PlayablePromise playablePromise) {

        // store the playable promise in case it needs to be retried, and remove any outstanding resolver
        this.playablePromise = playablePromise;
        // Clears the earlier resolver before the early returns, so a stale resolver is not
        // cancelled in onStop or reused.
        this.playablePromiseResolver = null;

        // While stopped, the promise is only kept. onStartInternal calls playPromise again with
        // the stored promise.
        if (playablePromise == null || lifecycleState == LifecycleState.STOPPED) return;

        if (resolverFactory == null) {
            throw new IllegalStateException("No playable promise resolver factory set.");
        }

        // before resolving, lets clean up resources
        release();

        // set the player manager status and do it
        setPlayerManagerStatus(PlayerManagerStatus.PROCESSING, null);

        playablePromiseResolver = resolverFactory.resolver(playablePromise);
        if (playablePromiseResolver == null) {
            onError(new PlayerError(PlayerError.ErrorCode.PLAYABLE_ERROR,
                                    "No resolver found for " + playablePromise.getContentType()));
            return;
        }

        playablePromiseResolver.resolve(playablePromise, new PlayablePromiseResolver.PlayablePromiseResolverListener() {
            @Override
            public void onComplete(@NonNull Playable playable) {

                // resolver no longer needed
                PlayerManager.this.playablePromise = null;
                PlayerManager.this.playablePromiseResolver = null;

                // let the manager know it is preparing the manager for playback
                setPlayerManagerStatus(PlayerManagerStatus.PREPARING, playable);
                // A resolver can finish after onStop. Its playable is then only stored, not
                // played, until the next start.
                if (lifecycleState != LifecycleState.STARTED) {
                    setRequestedPlayable(playable);
                } else {
                    play(playable);
                }
            }

            @Override
            public void onError(@NonNull PlayerError error) {

                // get rid of the reference for reuse
                PlayerManager.this.playablePromise = null;
                PlayerManager.this.playablePromiseResolver = null;

                // handles the error in the player manager and passes it through to the playback listeners
                PlayerManager.this.onError(error);

                // set the player manager status to uninitialized
                setPlayerManagerStatus(PlayerManagerStatus.UNINITIALIZED, null);
            }
        });
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        touchListener = onTouchListener;

        // The view touch listener is only attached while a listener is set. A null listener
        // removes it, so touches then pass through.
        if (parent != null) {
            if (touchListener != null) {
                parent.setOnTouchListener(playerTouchListener);
            } else {
                parent.setOnTouchListener(null);
            }
        }
    }

    public void setPlaybackListener(@Nullable PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setPlayerManagerStatusListener(PlayerManagerStatusListener playerManagerStatusListener) {
        this.playerManagerStatusListener = playerManagerStatusListener;
    }

    public void setLocalCaptionUrl(boolean enabled, String localCaptionUrl) {
        this.localCaptionUrl = localCaptionUrl;
    }

    /**
     * Get local closed caption track.
     * @return url
     */
    public String getLocalCaptionUrl() {
        return localCaptionUrl;
    }

    /**
     * If closed captions should use local file on disk.
     * @param enabled True if local captions are used vs. the CC Url from the playable.
     * @param url Location on disk of the captions.
     */
    public void setUseLocalCaptions(boolean enabled, String url) {
        useLocalCaptions = enabled;
        localCaptionUrl = url;
    }

    /**
     * Returns the current status of the player manager.
     * @return
     */
    @NonNull
    public PlayerManagerStatus getPlayerManagerStatus() {
        return playerManagerStatus;
    }

    /**
     * Updates the player manager status to the given status.  Handles callbacks to the {@link PlayerManagerStatusListener} at
     * appropriate state changes.
     * NOTE: Callback to the playback listeners is handled elsewhere.
     * @param playerManagerStatus The new status for the player.
     * @param playable The playable that was used (if applicable to the new status)
     */
    protected void setPlayerManagerStatus(PlayerManagerStatus playerManagerStatus, Playable playable) {

        // Listener callbacks fire only on an actual change. Setting the same status again notifies
        // nothing, though the field is still written.
        if (this.playerManagerStatus != playerManagerStatus && playerManagerStatusListener != null) {
            switch (playerManagerStatus) {

                case UNINITIALIZED:
                    // ready to be reused.  if it was previously destroying, tell the listener
                    if (this.playerManagerStatus == PlayerManagerStatus.DESTROYING) {
                        playerManagerStatusListener.onPlayerDestroyComplete(this);
                    }
                    break;

                case PROCESSING:
                    // starting to resolve a promise to a playable
                    playerManagerStatusListener.onInitializeStart(this);
                    playerManagerStatusListener.onPlayableProcessStart(this);
                    break;

                case PREPARING:
                    // the playable resolver has provided a playable
                    playerManagerStatusListener.onPlayableProcessComplete(this, playable);
                    // let the listener know that the player setup is starting once the playable is ready
                    playerManagerStatusListener.onPlayerProcessStart(this);
                    break;

                /** status is coming from preparing for playback, now ready for playback */
                case READY:
                    // READY gives initialize-complete callbacks only when coming from PREPARING.
                    // Returning to READY after content completes, from PLAYING, notifies nothing.
                    if (this.playerManagerStatus == PlayerManagerStatus.PREPARING) {
                        playerManagerStatusListener.onPlayerProcessComplete(this);
                        playerManagerStatusListener.onInitializeComplete(this);
                    }
                    break;

                /** player manager playback started */
                case PLAYING:
                    playerManagerStatusListener.onPlaybackStart(this);
                    break;

                case DESTROYING:
                    // playback was ongoing, so it is complete now
                    if (this.playerManagerStatus == PlayerManagerStatus.PLAYING) {
                        playerManagerStatusListener.onPlaybackComplete(this);
                    }
                    playerManagerStatusListener.onPlayerDestroyStart(this);
                    break;
            }

        }

        this.playerManagerStatus = playerManagerStatus;
    }

    /**
     * Sets the preroll ad manager.
     * @param adManager
     */
    public void setPrerollAdManager(@Nullable AdManager adManager) {
        prerollAdManager = adManager;

        if (prerollAdManager != null) {
            prerollAdManager.setPlayerManager(this);
            prerollAdManager.setVolume(getVolume());
        }
    }

    /**
     * Sets the midroll ad manager.
     * @param adManager
     */
    public void setMidrollAdManager(@Nullable AdManager adManager) {

        midrollAdManager = adManager;

        if (midrollAdManager != null) {
            midrollAdManager.setPlayerManager(this);
            midrollAdManager.setVolume(getVolume());
        }
    }

    /**
     * Returns the saved maxBitrate.
     * @return
     */
    public int getMaxBitrate() {
        return maxBitrate;
    }

    /**
     * Get live edge tolerance in millis.
     * @return tolerance in millis
     */
    public long getLiveEdgeToleranceMillis() {
        return liveEdgeToleranceMillis;
    }

    /**
     * Set live edge tolerance in millis. Set to less than 0 to disable - this is the default.
     * @param liveEdgeToleranceMillis tolerance in millis OR less than 0 to disable
     */
    public void setLiveEdgeToleranceMillis(long liveEdgeToleranceMillis) {
        this.liveEdgeToleranceMillis = liveEdgeToleranceMillis;
    }

    /**
     * Sets the cuePointListener.
     * @param cuePointListener
     */
    public void setCuePointEventListener(CuePointEventListener cuePointListener) {
        this.cuePointEventListener = cuePointListener;
    }

    /**
     * Returns true when the seek position is within the
     * liveEdgeToleranceMillis time to the end of the video.
     */
    public boolean isAtLiveEdge() {
        // no live edge tolerance set
        if (liveEdgeToleranceMillis < 0) return true;

        long durationFromEnd = getDuration() - getCurrentPosition();

        return durationFromEnd <= liveEdgeToleranceMillis;
    }

    /**
     * Notify the adManager that currently playing ad was clicked.
     */
    public void onAdClick() {

        if (prerollAdManager != null && prerollAdManager.isInAdBreak()) {
            prerollAdManager.notifyAdClicked();
        } else if (midrollAdManager != null && midrollAdManager.isInAdBreak()) {
            midrollAdManager.notifyAdClicked();
        }
    }

    /**
     * Returns the playback status.
     * @return
     */
    public PlaybackStatus getPlaybackStatus() {
        return playbackStatus;
    }

    /**
     * Sets the public playback status.
     * @param status
     */
    private void setPlaybackStatus(PlaybackStatus status) {
        switch(status) {
            case STOPPED:
                Logger.v(TAG, "Status is now STOPPED");
                break;
            case PLAYING:
                Logger.v(TAG, "Status is now PLAYING");
                break;
            case BUFFERING:
                Logger.v(TAG, "Status is now BUFFERING");
                break;
            case BUFFERED:
                Logger.v(TAG, "Status is now BUFFERED");
                break;
            case PAUSED:
                Logger.v(TAG, "Status is now PAUSED");
                break;
        }
        playbackStatus = status;
    }

    /** Return true if prerollAdManager or midrollAdManager are currently playing an ad. */
    public boolean isAdPlaying() {
        return
            (prerollAdManager != null && prerollAdManager.isPlaying()) ||
            (midrollAdManager != null && midrollAdManager.isPlaying());
    }

    /** Return true if any ad has been paused */
    public boolean isAdPaused() {
        return
            (prerollAdManager != null && prerollAdManager.isPaused()) ||
            (midrollAdManager != null && midrollAdManager.isPaused());
    }

    /** Return true if this is currently in an ad break (playing or not) */
    public boolean isShowingAd() {
        return
            (prerollAdManager != null && prerollAdManager.isInAdBreak()) ||
            (midrollAdManager != null && midrollAdManager.isInAdBreak());
    }

    /**
     * Updates whether or not the current video stream should play or be paused.
     * @param playWhenReady
     */
    public void setPlayWhenReady(boolean playWhenReady) {

        // Repeating the same value does nothing, so start() while already set to play does not
        // resume a paused ad.
        if (this.playWhenReady == playWhenReady) return;

        this.playWhenReady = playWhenReady;

        // Before the player reports ready, only the flag is stored. Nothing is paused or resumed
        // until then.
        if (isReady) {
            if (playWhenReady) {
                // With preroll ad info present or content prepared, the active ad or content is
                // resumed. Otherwise a preroll that needs restarting plays again.
                if ((prerollAdManager != null && prerollAdManager.getAdInfo() != null) || isPrepared()) {
                    resumeAll();
                } else if(prerollAdManager != null && prerollAdManager.shouldRestartAd()) {
                    prerollAdManager.playIfReady();
                } else {
                    resumeContent();
                }
            } else {
                pauseAll();
            }
        }
    }

    @Override
    public void start() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    /**
     * Returns true if this should play once ready.
     * @return
     */
    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Returns true if the player has reported that it is ready.
     * @return
     */
    public boolean isReady() {
        return isReady;
    }

    /**
     * Handles state related to the player being ready for interaction by the user.
     */
    public void onReady() {

        if (isReady) return;

        isReady = true;
        setPlayerManagerStatus(PlayerManagerStatus.READY, null);
        if (playbackListener != null) playbackListener.onPlaybackReady(this);
    }

    /**
     * Pauses the underlying player.
     */
    public void onPause() {
        onPause(false);
    }

    /**
     * Pauses the underlying player.
     * @param isChangingConfigurations True if the activity is being destroyed due to a configuration change.
     */
    public void onPause(boolean isChangingConfigurations) {
        Logger.d(TAG, "onPause");

        this.isChangingConfigurations = isChangingConfigurations;

        if (prerollAdManager != null) prerollAdManager.onPause();

        if (midrollAdManager != null) midrollAdManager.onPause();
    }

    /**
     * Stops the underlying player.
     */
    protected void onStopInternal() {

        // A configuration change keeps the resolver, heartbeat, analytics and audio focus running,
        // so playback carries across rotation. Ad managers are told to stop in both cases.
        if (! isChangingConfigurations) {
            Logger.d(TAG, "onStop");

            // State is saved before the resolver is cancelled and the heartbeat stopped, while the
            // current position and tracks can still be read.
            saveState();

            lifecycleState = LifecycleState.STOPPED;

            // cancel pending playable resolver tasks
            if (playablePromiseResolver != null) {
                playablePromiseResolver.cancel();
            }

            // stop the playback logic on lifecycle change
            if (playbackHeartbeatRunnable != null) playbackHeartbeatRunnable.stop();

            for (AnalyticsManager analyticsManager : analyticsManagers) {
                analyticsManager.onPause();
            }

            abandonAudioFocus();
        }

        if (prerollAdManager != null) prerollAdManager.onStop();

        if (midrollAdManager != null) midrollAdManager.onStop();
    }

    public final void onStop() {
        onStopInternal();
    }

    /**
     * Destroys the player, resuming is now impossible.
     */
    public void onDestroy() {

        // Content that is still playing is reported as stopped before the destroy callbacks, so
        // analytics see a stop ahead of onDestroy.
        boolean playbackComplete = playerManagerStatus == PlayerManagerStatus.PLAYING;
        if (playbackComplete) {
            onContentStop();
        }

        setPlayerManagerStatus(PlayerManagerStatus.DESTROYING, null);

        if (prerollAdManager != null) prerollAdManager.onDestroy();

        if (midrollAdManager != null) midrollAdManager.onDestroy();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onDestroy();
        }

        // Ends in UNINITIALIZED, which triggers onPlayerDestroyComplete because the previous
        // status is DESTROYING.
        setPlayerManagerStatus(PlayerManagerStatus.UNINITIALIZED, null);
    }

    public boolean isChangingConfigurations() {
        return isChangingConfigurations;
    }

    /**
     * Starts/Resumes the underlying player.
     */
    protected void onStartInternal() {

        if (prerollAdManager != null) prerollAdManager.onStart();

        if (midrollAdManager != null) midrollAdManager.onStart();

        if (!isChangingConfigurations) {
            Logger.d(TAG, "onStart");

            // STARTING means playPromise runs, since only STOPPED returns early, but a promise
            // that resolves synchronously stores its playable instead of playing it. STARTED is
            // set at the end.
            lifecycleState = LifecycleState.STARTING;

            // restore the playable
            playPromise(playablePromise);

            // playable is ready now?
            if (playable != null) {
                requestAudioFocus();
            }

            // resume playback if it was playing before
            if (playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSED) {
                onContentResume();
            }

            // resume logic for stopped playback
            if (playbackHeartbeatRunnable != null) playbackHeartbeatRunnable.start();

            for (AnalyticsManager analyticsManager : analyticsManagers) {
                analyticsManager.onResume();
            }

            boolean restarted = false;
            if (playable != null && playable.getAdMetadata() != null) {
                // restart preroll if needed
                if (prerollAdManager != null && prerollAdManager.shouldRestartAd() && getSavedPosition() == 0) {
                    setSurfaceViewVisibility(true);
                    play(playable);
                    restarted = true;
                } else if (midrollAdManager != null && midrollAdManager.shouldRestartAd()) {
                    // restart midroll if needed
                    midrollAdManager.requestAd(playable.getAdMetadata(), playable.getDurationMillis(), adRequestListener);
                }
            }

            // Set last so that plays requested during this method are only stored, not started.
            lifecycleState = LifecycleState.STARTED;

            // A playable stored while stopped or starting, and not yet prepared or in an ad break,
            // is played now.
            if (!restarted && playable != null && !isPrepared() && !isShowingAd()) play(playable);
        }
    }

    public final void onStart() {
        onStartInternal();
    }

    /**
     * Resumes the player manager.
     */
    public void onResume() {
        Logger.d(TAG, "onResume");

        if (prerollAdManager != null) prerollAdManager.onResume();
        if (midrollAdManager != null) midrollAdManager.onResume();

        isChangingConfigurations = false;
    }

    /**
     * Handles restarting ads after return.
     */
    public void onRestart() {
        if (prerollAdManager != null) prerollAdManager.onRestart();
        if (midrollAdManager != null) midrollAdManager.onRestart();
    }

    /**
     * Saves relevant preferences when a lifecycle change occurs
     */
    private void saveState() {
        // Read before stopping so onStart can tell whether playback was running. A position of 0
        // is not saved, which keeps the last nonzero resume point.
        shouldResumePlayback = isPlaying();
        if (getCurrentPosition() != 0) {
            setSavedPosition(getCurrentPosition());
        }
        setSavedTextTrack(getSelectedTextTrack());
        setSavedAudioTrack(getSelectedAudioTrack());
    }

    /**
     * Saves relevant video state
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {
        final String methodName = "onSaveInstanceState";
        Logger.d(TAG, methodName);

        saveState();

        outState.putParcelable(KEY_PLAYABLE, getPlayable());
        outState.putBoolean(KEY_NEEDS_RESUME, shouldResumePlayback());
        outState.putInt(KEY_SEEK_TO_POS, getSavedPosition());
        outState.putInt(KEY_TEXT_TRACK, getSavedTextTrack());
        outState.putInt(KEY_AUDIO_TRACK, getSavedAudioTrack());
        outState.putInt(KEY_VOLUME, volume);
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady);
        outState.putBoolean(KEY_IS_READY, isReady);
        outState.putLong(KEY_PLAY_START_TIME, playStartTime);
        outState.putLong(KEY_PAUSE_START_TIME, pauseStartTime);
        outState.putLong(KEY_BUFFER_START_TIME, bufferStartTime);
        outState.putLong(KEY_PREPARE_TIME, prepareTime);
        outState.putLong(KEY_TOTAL_PLAY_TIME, totalPlayTime);
        outState.putLong(KEY_TOTAL_PAUSE_TIME, totalPauseTime);
        outState.putLong(KEY_TOTAL_BUFFER_TIME, totalBufferTime);

        // persist ad state
        if (prerollAdManager != null) prerollAdManager.onSaveInstanceState(outState);
        if (midrollAdManager != null) midrollAdManager.onSaveInstanceState(outState);
    }

    /**
     * Recovers saved state from before a lifecycle change (mostly after a rotation)
     * @param savedInstanceState
     */
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        final String methodName = "onRestoreInstanceState";
        Logger.d(TAG, methodName);

        // Keys missing from the bundle fall back to 0 or false, including volume. Restoring state
        // from a bundle without them mutes playback and clears playWhenReady.
        playable = savedInstanceState.getParcelable(KEY_PLAYABLE);
        shouldResumePlayback = savedInstanceState.getBoolean(KEY_NEEDS_RESUME, shouldResumePlayback);
        savedPosition = savedInstanceState.getInt(KEY_SEEK_TO_POS);
        savedTextTrack = savedInstanceState.getInt(KEY_TEXT_TRACK);
        savedAudioTrack = savedInstanceState.getInt(KEY_AUDIO_TRACK);
        volume = savedInstanceState.getInt(KEY_VOLUME);
        playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
        isReady = savedInstanceState.getBoolean(KEY_IS_READY);
        playStartTime = savedInstanceState.getLong(KEY_PLAY_START_TIME);
        pauseStartTime = savedInstanceState.getLong(KEY_PAUSE_START_TIME);
        bufferStartTime = savedInstanceState.getLong(KEY_BUFFER_START_TIME);
        prepareTime = savedInstanceState.getLong(KEY_PREPARE_TIME);
        totalPlayTime = savedInstanceState.getLong(KEY_TOTAL_PLAY_TIME);
        totalPauseTime = savedInstanceState.getLong(KEY_TOTAL_PAUSE_TIME);
        totalBufferTime = savedInstanceState.getLong(KEY_TOTAL_BUFFER_TIME);

        // restore ad state
        if (prerollAdManager != null) {
            prerollAdManager.onRestoreInstanceState(savedInstanceState);
            // Ad managers are brought to the restored volume after their own state restore, which
            // could otherwise leave a different level.
            prerollAdManager.setVolume(volume);
        }

        if (midrollAdManager != null) {
            midrollAdManager.onRestoreInstanceState(savedInstanceState);
            midrollAdManager.setVolume(volume);
        }

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.setPlayable(playable);
        }
    }

    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            if (isAudioFocusHandlingEnabled()) {

                // Focus callbacks can come on a non-main thread. Pause and resume are posted to
                // the main looper, while stop() and setVolume() run on the calling thread.
                final Handler handler = new Handler(Looper.getMainLooper());

                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

                    // stop playing now, but tell the gain handler to resume when possible
                    isAudioFocusLost = true;

                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        pauseAll();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pauseAll();
                            }
                        });
                    }

                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {

                    // Permanent loss clears the playable through play(null) instead of pausing.
                    stop();

                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

                    // Ducks only from the default level, so a volume the user chose is left alone.
                    // The gain branch restores only the exact ducked value.
                    if (volume == VOLUME_DEFAULT) setVolume(VOLUME_DUCKED);

                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

                    if (volume == VOLUME_DUCKED) setVolume(VOLUME_DEFAULT);

                    // Playback resumes only after a transient loss that paused it.
                    // isAudioFocusLost is cleared by onContentPlay/onContentResume, not here.
                    if (isAudioFocusLost) {

                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            resumeAll();
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    resumeAll();
                                }
                            });
                        }
                    }
                }
            }

            // post any audio focus change to the playback listener
            if (playbackListener != null) {
                playbackListener.onAudioFocusChange(PlayerManager.this, focusChange);
            }
        }
    };

    /**
     * Detaches this from its parent view.
     */
    @CallSuper
    public void detach() {
        parent = null;
    }

    /**
     * Sets the interval in ms at which content progress events are expected on any providing AnalyticsManager instances.
     * @param interval milliseconds between content progress events
     */
    public void setRunnableInterval(long interval) {
        playbackHeartbeatRunnable.setInterval(interval);
    }

    /**
     * Adds an analytics manager for this player.  Note: this should be set BEFORE you
     * request your url for best results
     * @param analyticsManager
     */
    public void addAnalyticsManager(AnalyticsManager analyticsManager) {

        // An analytics manager added after a playable or parent is set catches up on them, but
        // misses events that already happened.
        if (playable != null) analyticsManager.setPlayable(playable);
        if (parent != null) analyticsManager.attach(parent);

        analyticsManagers.add(analyticsManager);
    }

    /**
     * Removes an analytics manager
     * @param analyticsManager
     */
    public void removeAnalyticsManager(AnalyticsManager analyticsManager) {
        analyticsManagers.remove(analyticsManager);
    }

    /**
     * Should be called before starting playback, either manually from the host activity or onPrepare
     * @return
     */
    protected boolean shouldStartPlayback() {

        // if currently playing preroll, don't start playback
        if (prerollAdManager != null && prerollAdManager.isInAdBreak()) {
            Logger.d(TAG, "Currently playing preroll.");
            return false;
        }

        // No url set
        if (playable == null || TextUtils.isEmpty(playable.getUrl())) {
            Logger.d(TAG, "No video url set.");
            return false;
        }

        System.gc();
        // Collects garbage before playback starts.
        return true;
    }

    /**
     * Returns true if playback should be resumed after the activity resumes.
     * @return
     */
    protected boolean shouldResumePlayback() {
        return shouldResumePlayback;
    }

    /**
     * Returns the resume position.
     * @return
     */
    protected int getSavedPosition() {
        return savedPosition;
    }

    /**
     * Sets the resume position.
     * @param savedPosition
     */
    protected void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    /**
     * Returns an index for text track that should be selected.
     * @return
     */
    protected int getSavedTextTrack() {
        return savedTextTrack;
    }

    /**
     * Sets the default text track index for this content stream.
     * @param savedTextTrack
     */
    protected void setSavedTextTrack(int savedTextTrack) {
        this.savedTextTrack = savedTextTrack;
    }

    /**
     * Returns the saved audio track.
     * @return index of audio track
     */
    protected int getSavedAudioTrack() {
        return savedAudioTrack;
    }

    /**
     * Sets the default audio track index for this content stream.
     * @param savedAudioTrack index of audio track
     */
    protected void setSavedAudioTrack(int savedAudioTrack) {
        this.savedAudioTrack = savedAudioTrack;
    }

    /**
     * Performs set up of the underlying player after it is available.
     * {@link PlayerManager#playPromise(PlayablePromise)} or {@link PlayerManager#play(Playable)}
     */
    protected void onPrepared() {
        Logger.d(TAG, "onPrepared()");

        playbackHeartbeatRunnable.start();

        if (isClosedCaptionsHandlingEnabled()) {
            setCaptioningManagerListener();
        }

        onReady();

        if (playbackListener != null) playbackListener.onPrepared(this);
    }

    protected void onReleased() {
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.STOPPED);

        playbackHeartbeatRunnable.stop();
        removeCaptioningManagerListener();

        if (playbackListener != null) {
            playbackListener.onReleased(this);
        }
    }

    /**
     * Should be called when external errors occur e.g. in activity
     * @param playerError an error corresponding to a player problem
     */
    protected void onError(PlayerError playerError) {

        final String methodName = "onError";

        Logger.d(TAG, methodName + "(): " + playerError);

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onError(playbackStats, playerError);
        }

        if (playerManagerStatusListener != null) {
            // send to the proper status listener
            switch (playerManagerStatus) {

                case PROCESSING:
                    playerManagerStatusListener.onPlayableProcessError(this, playerError);
                    break;

                case PREPARING:
                    playerManagerStatusListener.onPlayerProcessError(this, playerError);
                    break;

                case PLAYING:
                    playerManagerStatusListener.onPlaybackError(this, playerError);
                    break;

                default:
                    // ignore errors on other states
            }
        }

        if (playbackListener != null) {
            playbackListener.onError(this, playerError);
        }

        setRequestedPlayable(null);
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackStats = newPlaybackStats();

        if (prerollAdManager != null) prerollAdManager.onVideoComplete();
        if (midrollAdManager != null) midrollAdManager.onVideoComplete();
    }

    /**
     * Gets called when play requested.
     */
    protected void onContentStarting() {
        Logger.d(TAG, "onContentStarting");

        playbackStats = newPlaybackStats();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentStarting(playbackStats);
        }
    }

    /**
     * Gets called when content playback starts; treated as a resume when paused.
     */
    protected void onContentPlay() {
        setPlayerManagerStatus(PlayerManagerStatus.PLAYING, null);

        // A play event while paused is handled as a resume, so onContentStart and prepareTime are
        // only produced on a real start.
        if (playbackStatus == PlaybackStatus.PAUSED) {
            onContentResume();
            return;
        }

        Logger.d(TAG, "onContentPlay()");

        isAudioFocusLost = false;
        // Elapsed time is added to the total for the old status before the status changes.
        // Swapping these two lines would add the time to the wrong total.
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.PLAYING);

        playStartTime = System.currentTimeMillis();
        // prepareTime is measured once per playable, since play() sets it to 0. E.g.
        // prepareStartTime 1000 and a first play at 3500 gives 2500.
        if (prepareTime == 0) prepareTime = System.currentTimeMillis() - prepareStartTime;

        playbackStats = newPlaybackStats();

        if (prerollAdManager != null) prerollAdManager.onVideoPlay();
        if (midrollAdManager != null) midrollAdManager.onVideoPlay();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentPlay(playbackStats);
        }

        if (playbackListener != null) {
            playbackListener.onContentStart(this, playbackStats.getVideoWidth(), playbackStats.getVideoHeight());
        }
    }

    /**
     * Gets called when pauseContent requested.
     */
    protected void onContentPause() {
        Logger.d(TAG, "onContentPause()");

        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.PAUSED);

        pauseStartTime = System.currentTimeMillis();

        playbackStats = newPlaybackStats();

        if (prerollAdManager != null) prerollAdManager.onVideoPause();
        if (midrollAdManager != null) midrollAdManager.onVideoPause();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentPause(playbackStats);
        }

        if (playbackListener != null) {
            playbackListener.onContentPause(this);
        }
    }

    /**
     * Gets called when resumeContent requested.
     */
    protected void onContentResume() {
        Logger.d(TAG, "onContentResume()");

        isAudioFocusLost = false;
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.PLAYING);

        playStartTime = System.currentTimeMillis();

        playbackStats = newPlaybackStats();

        if (playbackListener != null) {
            playbackListener.onContentResume(this);
        }

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentResume(playbackStats);
        }
    }

    protected void onContentSeek(long oldPosition, long newPosition) {
        Logger.d(TAG, "onContentSeek()");
        // A seek while stopped is treated as playback starting, so analytics get a play before the
        // seek.
        if (playbackStatus == PlaybackStatus.STOPPED) onContentPlay();
        playbackStats = newPlaybackStats();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentSeek(playbackStats, oldPosition, newPosition);
        }

        if (playbackListener != null) {
            playbackListener.onContentSeek(this, oldPosition, newPosition);
        }
    }

    protected void onContentStop() {
        Logger.d(TAG, "onContentStop()");

        abandonAudioFocus();
        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackStats = newPlaybackStats();

        if (prerollAdManager != null) prerollAdManager.onVideoComplete();
        if (midrollAdManager != null) midrollAdManager.onVideoComplete();
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentStop(playbackStats);
        }

        if (playbackListener != null) {
            playbackListener.onContentStop(this);
        }

        // Cleared here; play() takes a new prepare start time for the next playable.
        prepareStartTime = 0;
    }

    protected void onContentComplete() {
        Logger.d(TAG, "onContentComplete()");

        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.STOPPED);
        playbackStats = newPlaybackStats();

        if (prerollAdManager != null) prerollAdManager.onVideoComplete();
        if (midrollAdManager != null) midrollAdManager.onVideoComplete();
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentComplete(playbackStats);
        }

        // playback has finished, the player is ready again
        setPlayerManagerStatus(PlayerManagerStatus.READY, null);

        if (playbackListener != null) {
            playbackListener.onContentComplete(this);
        }
    }

    protected void onBufferStart(boolean isAd) {
        Logger.d(TAG, "onBufferStart()");

        updateTimeStats();
        setPlaybackStatus(PlaybackStatus.BUFFERING);

        bufferStartTime = System.currentTimeMillis();

        playbackStats = newPlaybackStats();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if (isAd) {
                analyticsManager.onAdBufferStart(playbackStats);
            } else {
                analyticsManager.onBufferStart(playbackStats);
            }
        }

        if (playbackListener != null) {
            playbackListener.onBufferStart(this);
        }
    }

    protected void onBufferComplete(boolean isAd) {
        Logger.d(TAG, "onBufferComplete()");

        updateTimeStats();

        // paused playback can buffer.  When it completes, we don't necessarily start playing,
        // but when our playback status is playing, we keep it playing on post bufferComplete
        setPlaybackStatus(isPlaying() ? PlaybackStatus.PLAYING : PlaybackStatus.BUFFERED);

        // Resets the play timer so buffering time is not counted as play time when the status
        // returns to PLAYING.
        playStartTime = System.currentTimeMillis();
        playbackStats = newPlaybackStats();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if (isAd) {
                analyticsManager.onAdBufferComplete(playbackStats);
            } else {
                analyticsManager.onBufferComplete(playbackStats);
            }
        }

        if (playbackListener != null) {
            playbackListener.onBufferComplete(this);
        }
    }

    protected void onContentProgress() {
        Logger.v(TAG, "onContentProgress()");
        playbackStats = newPlaybackStats();

        if (prerollAdManager != null) prerollAdManager.onVideoProgress(playbackStats);
        if (midrollAdManager != null) midrollAdManager.onVideoProgress(playbackStats);

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.onContentProgress(playbackStats);
        }

        if (playbackListener != null) {
            playbackListener.onContentProgress(this, playbackStats);
        }
    }

    /**
     * Notifies listener and ad managers of timed metadata.
     */
    protected void onTimedMetadata(@NonNull List<TimedKeyValueItem> group) {
        if (playbackListener != null) {
            playbackListener.onTimedMetadata(this, group);
        }

        if (prerollAdManager != null) prerollAdManager.onTimedMetadata(group);
        if (midrollAdManager != null) midrollAdManager.onTimedMetadata(group);
    }

    /**
     * Prepares the content player for the current playable and starts playback.
     */
    protected abstract void prepareAndPlay();

    /**
     * Gets called when the content player should be paused.
     */
    public abstract void pauseContent();

    /**
     * Gets called when the content player should be resumed.
     */
    public abstract void resumeContent();

    /** Called when we should position the content player to show the surface view. */
    protected abstract void setSurfaceViewVisibility(boolean visible);

    /**
     * Marks the matching ad manager as in an ad break and notifies the analytics managers.
     */
    public void onAdBreakStart(@NonNull AdInfo adInfo) {
        Logger.d(TAG, "onAdBreakStart()");

        playbackStats = newPlaybackStats();

        if (prerollAdManager != null && adInfo.getAdType() == AdInfo.AdType.preroll) {
            prerollAdManager.setInAdBreak(true);
        }

        if (midrollAdManager != null && adInfo.getAdType() == AdInfo.AdType.midroll) {
            midrollAdManager.setInAdBreak(true);
        }

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls())
                    || (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdBreakStart(playbackStats, adInfo);
            }
        }

        setPlayerManagerStatus(PlayerManagerStatus.PLAYING, null);
    }

    public void onAdStart(@NonNull AdInfo adInfo) {
        Logger.d(TAG, "onAdStart()");
        playbackStats = newPlaybackStats();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls())
                    || (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdStart(playbackStats, adInfo);
            }
        }
    }

    public void onAdEnd(@NonNull AdInfo adInfo) {
        Logger.d(TAG, "onAdEnd()");
        playbackStats = newPlaybackStats();

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls())
                    || (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdEnd(playbackStats, adInfo);
            }
        }
    }

    public void onAdBreakEnd(@NonNull AdInfo adInfo) {
        Logger.d(TAG, "onAdBreakEnd()");
        playbackStats = newPlaybackStats();

        if (prerollAdManager != null && adInfo.getAdType() == AdInfo.AdType.preroll) {
            prerollAdManager.setInAdBreak(false);
        }
        if (midrollAdManager != null && adInfo.getAdType() == AdInfo.AdType.midroll) {
            midrollAdManager.setInAdBreak(false);
        }

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls())
                    || (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdBreakEnd(playbackStats, adInfo);
            }
        }
    }

    public void onAdProgress(@NonNull AdInfo adInfo) {
        Logger.d(TAG, "onAdProgress()");
        playbackStats = newPlaybackStats();
        if (prerollAdManager != null && prerollAdManager.getAdPlaybackListener() != null &&
                adInfo.getAdType() == AdInfo.AdType.preroll) {
            prerollAdManager.getAdPlaybackListener().onAdProgress(adInfo);
        }

        if (midrollAdManager != null && midrollAdManager.getAdPlaybackListener() != null &&
                adInfo.getAdType() == AdInfo.AdType.midroll) {
            midrollAdManager.getAdPlaybackListener().onAdProgress(adInfo);
        }

        for (AnalyticsManager analyticsManager : analyticsManagers) {
            if ((adInfo.getAdType() == AdInfo.AdType.preroll && analyticsManager.isTrackPrerolls())
                    || (adInfo.getAdType() == AdInfo.AdType.midroll && analyticsManager.isTrackMidrolls())) {
                analyticsManager.onAdProgress(playbackStats, adInfo);
            }
        }
    }

    /**
     * Resumes the player for a live stream.
     */
    protected void resumeToLive() {
        if (isLive() && !isAtLiveEdge()) {
            seekToLivePoint();
        }
    }

    /**
     * Returns true if the current playable is not a linear stream.
     * @return
     */
    protected boolean isSeekAllowed() {
        return getPlayable() != null ? (getPlayable().getPlaybackType() != Playable.PlaybackType.LINEAR) : false;
    }

    protected boolean isLive() {
        return getPlayable() != null ? (getPlayable().getPlaybackType() == Playable.PlaybackType.LINEAR) : false;
    }

    @CallSuper
    @NonNull
    protected PlaybackStats newPlaybackStats() {
        PlaybackStats stats = new PlaybackStats();

        stats.setPlayerManagerTag(tag);
        // Captions count as available whenever the track list is not null, even if it is empty.
        stats.setCcAvailable(getTextTracks() != null);
        // Text track index 0 or above means a track is selected, so captions count as enabled
        // from 0. CaptioningChangeListener selects track 0 on enable.
        stats.setCcEnabled(getSelectedTextTrack() >= 0);
        stats.setMaxBitrate(getMaxBitrate());
        stats.setPlaybackStatus(playbackStatus);
        stats.setCurrentPositionMillis(getCurrentPosition());

        // Brings totals up to the current moment and resets the running timers before the snapshot
        // is taken. Each new PlaybackStats therefore moves the timers forward.
        updateTimeStats();

        stats.setTotalPlayTimeMillis(totalPlayTime);
        stats.setTotalBufferTimeMillis(totalBufferTime);
        stats.setPrepareTimeMillis(prepareTime);

        stats.setVolume(getVolume());

        return stats;
    }

    /**
     * Plays the given URL.
     * @param url The URL of the video to be played.
     * @param adMetadata
     * @param durationMillis Indicates a duration for this video if available. When 0, it's a LINEAR stream.
     */
    @Deprecated
    public void play(String url, String adMetadata, long durationMillis) {

        // create the playable promise
        UrlPlayablePromiseResolver resolver = new UrlPlayablePromiseResolver();
        // A duration of 0 marks the stream as LINEAR, which turns off seeking (isSeekAllowed) and
        // turns on live edge handling.
        UrlPlayablePromise playablePromise = new UrlPlayablePromise("", "",
                                                                    durationMillis == 0 ? Playable.PlaybackType.LINEAR : Playable.PlaybackType.NONLINEAR,
                                                                    url,
                                                                    durationMillis,
                                                                    0L,
                                                                    new AdMetadata(adMetadata));
        resolver.resolve(playablePromise, new PlayablePromiseResolver.PlayablePromiseResolverListener() {
            @Override
            public void onComplete(@NonNull Playable playable) {

                // only start playback once started, otherwise just keep the playable
                if (lifecycleState != LifecycleState.STARTED) {
                    setRequestedPlayable(playable);
                } else {
                    play(playable);
                }
            }

            // Resolution errors on this path are not reported to any listener.
            @Override
            public void onError(@NonNull PlayerError error) {
                // errors are ignored here
            }
        });
    }

    @Deprecated
    public void setRequestedVideoUrl(String url, String adMetadata, long durationMillis) {
        play(url, adMetadata, durationMillis);
    }

    /**
     * Plays the given {@link Playable}
     * @param playable
     */
    private void play(Playable playable) {

        // Only a started manager that is playing, paused or buffering a playable sends a content
        // stop for the outgoing video before switching.
        boolean needsClear = lifecycleState == LifecycleState.STARTED && this.playable != null && playbackStatus != PlaybackStatus.STOPPED;

        // if there was a playable already playing, and it was stopped, then send the content stop,
        // as if the content finished.  this happens if a user hits "go" on a new video while another
        // is playing.  it represents the end of experience of the previous video.
        if (needsClear) onContentStop();

        // release() clears playable and resets ad managers, so it must run before the new playable
        // is stored below.
        release();

        // Clear previous resume position
        shouldResumePlayback = true;
        savedPosition = 0;
        savedTextTrack = getSelectedTextTrack();
        savedAudioTrack = getSelectedAudioTrack();

        // prepareStartTime is stamped on every request so prepareTime
        // measures from this request, not from construction or an earlier playable.
        prepareStartTime = System.currentTimeMillis();

        Logger.d(TAG, String.format(Locale.US, "prepareStartTime: %d, now: %d", prepareStartTime, System.currentTimeMillis()));

        // Time counters are zeroed per playable. updateTimeStats() adds elapsed time only while
        // playing, paused or buffering, and the status is set to STOPPED right below, so these
        // zeros stay until the next transition.
        prepareTime = 0;
        playStartTime = 0;
        pauseStartTime = 0;
        bufferStartTime = 0;

        totalPlayTime = 0;
        totalPauseTime = 0;
        totalBufferTime = 0;

        setPlaybackStatus(PlaybackStatus.STOPPED);

        playbackStats = newPlaybackStats();

        setRequestedPlayable(playable);

        // if there is no ad metadata, ensure no preroll keeps playing
        if ((playable == null || playable.getAdMetadata() == null) && prerollAdManager != null) {
            prerollAdManager.stop();
        }

        // likewise stop any midroll
        if ((playable == null || playable.getAdMetadata() == null) && midrollAdManager != null) {
            midrollAdManager.stop();
        }

        // if there is an ad call url, attempt to request ad,
        // otherwise prepare and play
        if (playable != null && playable.getAdMetadata() != null && prerollAdManager != null) {

            if (playbackListener != null) playbackListener.onAdBreakStart(this);

            onBufferStart(true);
            playbackHeartbeatRunnable.start();
            prerollAdManager.requestAd(playable.getAdMetadata(), playable.getDurationMillis(), adRequestListener);
        } else {
            prepareAndPlay();
        }

        // The midroll request goes out alongside the preroll request or content preparation, so it
        // must not depend on either finishing.
        if (midrollAdManager != null && playable != null && playable.getAdMetadata() != null) {
            midrollAdManager.requestAd(playable.getAdMetadata(), playable.getDurationMillis(), adRequestListener);
        }
    }

    private void setRequestedPlayable(Playable playable) {

        // Focus follows the playable: gaining a playable requests focus and clearing it releases
        // focus.
        if (playable != null) {
            requestAudioFocus();
        } else {
            abandonAudioFocus();
        }

        if (playable != null) Logger.d(TAG, playable.getUrl());

        this.playable = playable;
        playbackStats = newPlaybackStats();

        Logger.d(TAG, "onPlayRequested()");
        for (AnalyticsManager analyticsManager : analyticsManagers) {
            analyticsManager.setPlayable(this.playable);

            // setPlayable is sent even for null, so analytics managers drop the old content. A
            // play request is only reported for a real playable.
            if (playable != null) {
                analyticsManager.onPlayRequested(playbackStats);
            }
        }
    }

    private final AdManager.AdPlaybackListener adRequestListener = new AdManager.AdPlaybackListener() {
        @Override
        public void onAdBreakStart(AdInfo adInfo) {
            setSurfaceViewVisibility(false);
            // The buffering started before the ad request ends when the ad break starts.
            onBufferComplete(true);

            if (adInfo != null) {
                PlayerManager.this.onAdBreakStart(adInfo);
            }
        }

        @Override
        public void onAdBreakEnd(AdInfo adInfo) {

            setSurfaceViewVisibility(true);
            shouldResumePlayback = true;

            if (adInfo != null) {
                PlayerManager.this.onAdBreakEnd(adInfo);
            }

            // makes sure the player didn't get killed in the mean time
            if (getPlayerManagerStatus() == PlayerManagerStatus.DESTROYING) return;

            if (playbackListener != null) playbackListener.onAdBreakEnd(PlayerManager.this);

            // A break without ad info gets no analytics break-end, but still closes the buffering
            // started for the ad.
            if (adInfo == null) {
                onBufferComplete(true);
            }

            // Content already prepared, such as after a midroll, resumes. Otherwise content is
            // prepared now, after a preroll.
            if (isPrepared()) {
                resumeForAd();
            } else {
                prepareAndPlay();
            }
        }

        @Override
        public void onAdStart(AdInfo adInfo) {
            PlayerManager.this.onAdStart(adInfo);

            // Only positive ad dimensions are forwarded as a size change.
            if (playbackListener != null && adInfo.getWidth() > 0 && adInfo.getHeight() > 0) {
                playbackListener.onDimensionsChange(PlayerManager.this,
                                                    adInfo.getWidth(),
                                                    adInfo.getHeight(),
                                                    1.0f);
            }
        }

        @Override
        public void onAdProgress(AdInfo adInfo) {

        }

        @Override
        public void onAdEnd(AdInfo adInfo) {
            PlayerManager.this.onAdEnd(adInfo);
        }

        @Override
        public void onAdError(AdInfo adInfo, PlayerError playerError) {

            for (AnalyticsManager analyticsManager : analyticsManagers) {
                analyticsManager.onAdError(playbackStats, adInfo, playerError);
            }
        }
    };

    private void requestAudioFocus() {
        if (! isAudioFocusHandlingEnabled) {
            Logger.e(TAG, "Audio Focus Handling disabled!");
            return;
        }

        Logger.d(TAG, "requestAudioFocus");
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            Logger.e(TAG, "Audio Manager not available");
            return;
        }
        am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        if (! isAudioFocusHandlingEnabled) {
            Logger.e(TAG, "Audio Focus Handling disabled!");
            return;
        }

        Logger.d(TAG, "abandonAudioFocus");
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            Logger.e(TAG, "Audio Manager not available");
            return;
        }
        am.abandonAudioFocus(afChangeListener);
    }

    /**
     * Returns the tag set for this player manager.
     * @return
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Set a tag that can be used for Analytics
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    private void updateTimeStats() {

        // Adds the time since the last stamp to the total for the current status, then stamps
        // again so the same time is never counted twice. E.g. start 10000, now 12500: 2500 added
        // to the total.
        if (playbackStatus == PlaybackStatus.PLAYING) {
            totalPlayTime += System.currentTimeMillis() - playStartTime;
            playStartTime = System.currentTimeMillis();
        } else if (playbackStatus == PlaybackStatus.PAUSED) {
            totalPauseTime += System.currentTimeMillis() - pauseStartTime;
            pauseStartTime = System.currentTimeMillis();
        } else if (playbackStatus == PlaybackStatus.BUFFERING) {
            totalBufferTime += System.currentTimeMillis() - bufferStartTime;
            bufferStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Releases the player for future requests to play,
     * whether it is content or additional ads.
     * Stops any ad playback and clears the current playable.
     */
    private void release() {
        // report destroying only when content or an ad break was actually set up
        boolean isDestroying = isPrepared() || (prerollAdManager != null && prerollAdManager.isInAdBreak()) || (midrollAdManager != null && midrollAdManager.isInAdBreak());

        if (isDestroying) {
            setPlayerManagerStatus(PlayerManagerStatus.DESTROYING, null);
        }

        isReady = false;

        // nullify playable
        playable = null;

        // stop ad playback and reset ad variables
        if (prerollAdManager != null) {
            prerollAdManager.stop();
            prerollAdManager.setInAdBreak(false);
        }
        if (midrollAdManager != null) {
            midrollAdManager.stop();
            midrollAdManager.setInAdBreak(false);
        }

        // prepareAndPlay() runs after playable has been set to null. Subclasses must treat a null
        // playable as a request to tear down the content player.
        prepareAndPlay();

        if (isDestroying) {
            setPlayerManagerStatus(PlayerManagerStatus.UNINITIALIZED, null);
        }
    }

    // API 19+ handles captions via caption events
    private void setCaptioningManagerListener() {
        // CaptioningManager listener APIs need API 19, so older devices get no caption handling.
        if (Build.VERSION.SDK_INT >= 19) {
            CaptioningManager captioningManager = (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
            // Registers at most one listener. A repeated onPrepared does not register it again
            // until onReleased removes it.
            if (captioningManager != null && captioningChangeListener == null) {
                captioningChangeListener = new CaptioningChangeListener(captioningManager, this);
                captioningManager.addCaptioningChangeListener(captioningChangeListener);
                // The current system setting is applied once on registration, since the listener
                // only reports later changes.
                if (captioningManager.isEnabled()) {
                    captioningChangeListener.onEnabledChanged(captioningManager.isEnabled());
                    setCaptionStyle(captioningManager.getFontScale(), captioningManager.getUserStyle());
                }
            }
        }
    }

    // pairs with setCaptioningManagerListener
    private void removeCaptioningManagerListener() {
        if (Build.VERSION.SDK_INT >= 19) {
            CaptioningManager captioningManager = (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
            if (captioningManager != null && captioningChangeListener != null) {
                Logger.d(TAG, "removing captions listener");
                captioningManager.removeCaptioningChangeListener(captioningChangeListener);
                captioningChangeListener = null;
            }
        }
    }

    /**
     * Pause ad and content playback.
     */
    private void pauseAll() {

        if (prerollAdManager != null) prerollAdManager.pause();
        if (midrollAdManager != null) midrollAdManager.pause();

        pauseContent();
    }
    /**
     * Resume ad or content playback depending on which is playing.
     */
    private void resumeAll() {
        // Preroll takes precedence over midroll, and content resumes only when no ad break is
        // active.
        if (prerollAdManager != null && prerollAdManager.isInAdBreak()) {
            prerollAdManager.resume();
        } else if (midrollAdManager != null && midrollAdManager.isInAdBreak()) {
            midrollAdManager.resume();
        } else {
            resumeContent();
        }
    }

    private static class PlaybackRunnable implements Runnable {

        /**
         * Bound to the looper of the constructing thread, so the manager must be created on a
         * thread with a looper.
         */
        private final Handler handler = new Handler();
        /**
         * Held weakly so the pending handler post does not keep the manager alive. run() ends the
         * loop once the manager is gone.
         */
        private final WeakReference<PlayerManager> playerManagerRef;
        private long intervalMs = 1000;
        private int previousPosition;

        public PlaybackRunnable(PlayerManager playerManager) {
            playerManagerRef = new WeakReference<>(playerManager);
        }

        public void setInterval(long intervalMs) {
            this.intervalMs = intervalMs;
        }

        public void start() {
            // Removing pending callbacks first keeps repeated start() calls from running several
            // loops at once.
            stop();
            run();
        }

        public void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            PlayerManager playerManager = playerManagerRef.get();

            if (playerManager == null) return;

            if (playerManager.isPrepared()) playerManager.onContentProgress();

            // check for ads and report progress
            AdInfo adInfo = playerManager.getPrerollAdManager() != null ? playerManager.getPrerollAdManager().getAdInfo() : null;
            if (adInfo == null && playerManager.getMidrollAdManager() != null) {
                adInfo = playerManager.getMidrollAdManager().getAdInfo();
            }

            if (adInfo != null && playerManager.isAdPlaying()) {
                playerManager.onAdProgress(adInfo);
            }

            // check for cue points
            if (playerManager.cuePointEventListener != null && playerManager.getPlayable() != null) {
                List<CuePoint> cuePoints = playerManager.getPlayable().getCuePoints();
                if (cuePoints != null) {
                    for (CuePoint cuePoint : cuePoints) {
                        long cuePointEndMillis = cuePoint.getStartMillis() + cuePoint.getDurationMillis();

                        // determine the event type for this cue point
                        CuePointEvent.ResponseType eventType = null;
                        long remainingDuration = 0;

                        // at start of cue point...either non-durational or still inside the cue point time
                        if (playerManager.getCurrentPosition() >= cuePoint.getStartMillis() && previousPosition < cuePoint.getStartMillis() &&
                            (cuePoint.getDurationMillis() == 0 || playerManager.getCurrentPosition() <= cuePointEndMillis)) {
                            // just beginning
                            eventType = CuePointEvent.ResponseType.ENTER;
                        } else if (cuePoint.getDurationMillis() > 0) {
                            // at end of cue point...but only if last position was before end and within cue point
                            if (playerManager.getCurrentPosition() >= cuePointEndMillis && previousPosition < cuePointEndMillis && previousPosition >= cuePoint.getStartMillis()) {
                                // just ending
                                eventType = CuePointEvent.ResponseType.EXIT;
                            } else if (playerManager.getCurrentPosition() > cuePoint.getStartMillis() && playerManager.getCurrentPosition() < cuePointEndMillis) {
                                remainingDuration = cuePointEndMillis - playerManager.getCurrentPosition();
                                eventType = CuePointEvent.ResponseType.COUNTDOWN;
                            }
                        }

                        if (eventType != null) {
                            CuePointEvent cuePointEvent = new CuePointEvent(cuePoint.getStartMillis(), cuePointEndMillis, cuePoint.getDurationMillis(), remainingDuration, cuePoint.getType(), eventType);

                            switch(eventType) {

                                case ENTER:
                                    playerManager.cuePointEventListener.onCuePointStart(cuePointEvent);
                                    break;

                                case EXIT:
                                    playerManager.cuePointEventListener.onCuePointEnd(cuePointEvent);
                                    break;

                                case COUNTDOWN:
                                    playerManager.cuePointEventListener.onCuePointProgress(cuePointEvent);
                            }
                        }
                    }
                }
            }

            // Saved after the cue point loop so the next tick can detect crossings. It is not
            // reset on a new playable, so the first tick of new content compares against the old
            // position.
            previousPosition = playerManager.getCurrentPosition();

            // Reschedules itself on every run. Only stop() ends the loop, so a start() that is not
            // paired with stop() keeps ticking until the manager is collected.
            handler.postDelayed(this, intervalMs);
        }
    }

    /**
     * Listener for system caption setting changes.
     */
    @TargetApi(19)
    private static class CaptioningChangeListener extends CaptioningManager.CaptioningChangeListener {
        private static final String TAG = "CaptioningChangeListener";

        CaptioningManager captioningManager;
        WeakReference<PlayerManager> playerManagerRef;

        public CaptioningChangeListener(CaptioningManager manager, PlayerManager playerManager) {
            captioningManager = manager;
            playerManagerRef = new WeakReference<>(playerManager);
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            // Caption enable and disable apply only once content is prepared. Track 0 is selected
            // on enable and -1 on disable.
            if (playerManagerRef.get() == null || ! playerManagerRef.get().isPrepared()) return;

            if (enabled) {
                playerManagerRef.get().setSelectedTextTrack(0);
            } else {
                playerManagerRef.get().setSelectedTextTrack(-1);
            }
        }

        @TargetApi(19)
        @Override
        public void onFontScaleChanged(float fontScale) {
            if (playerManagerRef.get() == null) return;
            playerManagerRef.get().setCaptionStyle(fontScale, captioningManager.getUserStyle());
        }

        @TargetApi(19)
        @Override
        public void onUserStyleChanged(@NonNull CaptioningManager.CaptionStyle userStyle) {
            if (playerManagerRef.get() == null) return;
            playerManagerRef.get().setCaptionStyle(captioningManager.getFontScale(), userStyle);
        }

        @Override
        public void onLocaleChanged(Locale locale) {
        }
    }

    /**
     * Returns true if audio focus handling is enabled.
     * @return
     */
    public boolean isAudioFocusHandlingEnabled() {
        return isAudioFocusHandlingEnabled;
    }

    /**
     * Enables or disables audio focus handling.
     * @param audioFocusHandlingEnabled
     */
    public void setAudioFocusHandlingEnabled(boolean audioFocusHandlingEnabled) {
        this.isAudioFocusHandlingEnabled = audioFocusHandlingEnabled;
    }

    /**
     * Getter for the isClosedCaptionsHandlingEnabled
     * @return
     */
    public boolean isClosedCaptionsHandlingEnabled() {
        return isClosedCaptionsHandlingEnabled;
    }

    /**
     * Setter for the isClosedCaptionsHandlingEnabled
     * @param isClosedCaptionsHandlingEnabled
     */
    public void setClosedCaptionsHandlingEnabled(boolean isClosedCaptionsHandlingEnabled) {
        this.isClosedCaptionsHandlingEnabled = isClosedCaptionsHandlingEnabled;
    }

    public static int getVersionCode() {
        return 10603;
    }

    @NonNull
    public static String getVersionName() {

        return "1.6.3";
    }

    public static @NonNull String getVendorName() {
        return VENDOR_NAME;
    }

    @NonNull
    public abstract String getPlayerType();

    @NonNull
    public abstract String getPlayerVersion();

    public abstract boolean isPrepared();

    /**
     * Returns a list of audio track names for selected audio track initialization, tracking and UI.
     * @return
     */
    @Nullable
    public abstract List<String> getAudioTracks();

    /**
     * Returns a list of text track names for selected text track initialization, tracking and UI.
     * @return
     */
    @Nullable
    public abstract List<String> getTextTracks();

    /**
     * Returns the current audio track index
     * @return
     */
    public abstract int getSelectedAudioTrack();

    /**
     * Returns the current text track index
     * @return
     */
    public abstract int getSelectedTextTrack();

    /**
     * Returns the available video tracks.
     */
    public abstract List<VideoTrackFormat> getVideoTracks();

    /**
     * Sets the current audio track index
     * @param index
     */
    public abstract void setSelectedAudioTrack(int index);

    /**
     * Sets the current text track index
     * @param index
     */
    public abstract void setSelectedTextTrack(int index);

    /**
     * Modifies the style of captions when the captions are shown.
     * @param scale
     * @param subtitleStyle
     */
    public abstract void setCaptionStyle(float scale, CaptioningManager.CaptionStyle subtitleStyle);

    /**
     * Modifies the style of captions when the captions are shown.
     * @param scale
     * @param subtitleStyle
     */
    public abstract void setCaptionStyle(float scale, String subtitleStyle);

    /**
     * Needed when the surfaceview and ad view might be overlapping, and could throw z-ordering issues.
     */
    public abstract void setZOrderOnTop();

    /**
     * Seeks to the live point of the current stream. Left for subclasses, since how this is done
     * depends on the kind of player used.
     */
    public abstract void seekToLivePoint();
}
