/*
 * Embeds a video player in a React Native view. JavaScript sets source, ad config and playback
 * props, and propertiesDidSet then builds a player manager inside a fresh AspectRatioFrameLayout:
 * an ExoPlayer-based one for VOD or an Adobe one for live, plus FreeWheel or Auditude ad managers.
 * Player, playback and ad callbacks update a small state machine (m_currentPlayerState,
 * m_isOnAdBreak, m_playbackHasStarted). They are passed to JavaScript through sendEvent, which
 * also broadcasts a local status intent. Setters cache their values so they can be applied again
 * when the player is rebuilt, and host lifecycle callbacks pause, resume or tear down the player.
 */
package com.valdano.origin.video_block;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.TimedMetadataEvent;
import com.adobe.mediacore.TimedMetadataEventListener;
import com.adobe.mediacore.metadata.Metadata;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.valdano.android.ads.AdInfo;
import com.valdano.android.ads.AdManager;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.videoplayer.PlaybackListener;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.TimedKeyValueItem;
import com.valdano.android.videoplayer.VideoTrackFormat;
import com.valdano.android.videoplayer.adobe.AdobePlayerManager;
import com.valdano.android.videoplayer.adobe.advertising.AdobeAdManager;
import com.valdano.android.videoplayer.ads.freewheel.FreewheelAdDelegate;
import com.valdano.android.videoplayer.ads.freewheel.FreewheelMidrollAdManager;
import com.valdano.android.videoplayer.ads.freewheel.FreewheelPrerollAdManager;
import com.valdano.android.videoplayer.exoplayer2.DefaultExoPlayer2Manager;
import com.valdano.android.videoplayer.exoplayer2.ExoPlayer2Manager;
import com.valdano.android.videoplayer.fullscreen.DeviceUtils;
import com.valdano.android.videoplayer.playable.AdMetadata;
import com.valdano.android.videoplayer.playable.CuePoint;
import com.valdano.android.videoplayer.playable.Playable;
import com.valdano.android.videoplayer.playable.PlayablePromise;
import com.valdano.android.videoplayer.playable.PlayerManagerStatusListener;
import com.valdano.android.videoplayer.playable.media_json.MediaJsonPlayablePromise;
import com.valdano.android.videoplayer.playable.media_json.TokenPlayablePromise;
import com.valdano.android.videoplayer.playable.url.UrlPlayablePromise;
import com.valdano.android.videoplayer.playable.url.UrlPromiseResolverFactory;
import com.valdano.origin.video_block.channels.WatchNextAdapter;
import com.valdano.origin.video_block.service.MediaBrowserHelper;
import com.valdano.origin.video_block.service.OriginMediaSessionService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as listener for its own player manager, its ad managers and the React host lifecycle, and
 * takes media-session commands through MediaControl. All of these callbacks share the fields
 * below, so their order matters: for example, the ad break flags decide whether content playback
 * may be announced as started.
 */
public class OriginVideoView extends LinearLayout implements PlayerManagerStatusListener, PlaybackListener, AdManager.AdPlaybackListener, LifecycleEventListener, MediaControl {


    /**
     * Each constant carries the JavaScript event name it is emitted under. sendEvent uses
     * toString() as the event name, so renaming a string here changes the event that JavaScript
     * must listen for.
     */
    enum Event {
        BUFFERING_STARTED("onBufferingStarted"),
        BUFFERING_FINISHED("onBufferingFinished"),
        DURATION_CHANGED("onDurationChanged"),
        CURRENT_TIME_UPDATED("onCurrentTimeUpdated"),
        PLAY("onPlay"),
        PAUSE("onPause"),
        RATE_CHANGED("onRateChanged"),
        VIDEO_LOAD_STARTED("onVideoLoadStarted"),
        VIDEO_LOAD_ERROR("onVideoLoadError"),
        VIDEO_LOAD_FINISHED("onVideoLoadFinished"),
        PLAYBACK_STARTED("onPlaybackStarted"),
        PLAYBACK_FINISHED("onPlaybackFinished"),
        PLAYBACK_ERROR("onPlaybackError"),
        MEDIA_INFO("onMediaInfo"),
        AD_POD_STARTED("onAdPodStarted"),
        AD_POD_COMPLETED("onAdPodCompleted"),
        AD_PAUSED("onAdPaused"),
        AD_RESUMED("onAdResumed"),
        AD_STARTED("onAdStarted"),
        AD_COMPLETED("onAdCompleted"),
        AD_PROGRESS("onAdProgress"),
        AD_FAILED("onAdFailed"),
        AD_CLICKED("onAdClicked"),
        BITRATE_CHANGED("onBitRateChanged"),
        FRAME_RATE_UPDATED("onFrameRateUpdated"),
        HEADPHONES_STATUS_CHANGED("onHeadphonesStatusChanged"),
        STOP_REQUEST("onStopRequest"),
        VIDEO_PROGRAM_CHANGED("onProgramBoundaryChanged");

        private final String m_name;

        Event(String name) {
            m_name = name;
        }

        /**
         * Returns the JavaScript event name instead of the constant name, which is what sendEvent
         * passes to RCTEventEmitter.
         */
        @NotNull
        public String toString() { return m_name; }
    }

    public static final String TAG = OriginVideoView.class.getSimpleName();

    /**
     * onTimedMetadata(String, List) only handles timed metadata whose name equals this tag. The
     * three key constants are compared against item keys after toUpperCase, so the keys match
     * without regard to case.
     */
    public static final String EXTXSCTE35_TAG = "#EXT-X-SCTE35";
    public static final String EXTXSCTE35_DURATION = "DURATION";
    public static final String EXTXSCTE35_TYPE = "TYPE";
    public static final String EXTXSCTE35_ID = "ID";

    /**
     * Published as "player_status" in every status broadcast. cleanup sets it to STOPPED,
     * startPlayback sets it to PLAYING, and the buffering and ad callbacks move it between
     * BUFFERING, AD_BREAK and AD_BREAK_END.
     */
    private PlayerState m_currentPlayerState = PlayerState.UNKNOWN;
    /**
     * Content length in milliseconds, as returned by the player manager. It is reset to 0 by
     * cleanup, so the first onPrepared after a rebuild always emits DURATION_CHANGED.
     */
    private long m_contentDuration;
    /**
     * Last content position in seconds from onContentProgress. The status broadcast truncates it
     * to whole seconds before converting it to milliseconds.
     */
    private double m_progress;
    /**
     * Total length of the current ad pod in seconds. It is set by onAdBreakStart and onAdStart,
     * and onAdProgress uses it as the upper bound for progress events.
     */
    private double m_currentAdPodDuration;
    private double m_adProgress;
    /**
     * Video width divided by height. cleanup resets it to 16/9, and onDimensionsChange replaces it
     * with the real value once the stream reports its size.
     */
    private float m_aspectRatio;
    /**
     * Set when source, ad config or audio focus needs a new player. propertiesDidSet does nothing
     * while it is false, and cleanup clears it.
     */
    private boolean m_isContentDirty;
    /**
     * True between onAdStart and onAdEnd of a single ad, and cleared on host pause. m_isOnAdBreak,
     * by contrast, spans the whole pod.
     */
    private boolean m_isAdPlaying;
    private boolean m_isOnAdBreak;
    private boolean m_playbackHasStarted;
    /**
     * Last bitrate sent to JavaScript, used to drop repeats. It is null until the first cleanup
     * and 0 after it; neither value equals a real reported bitrate, so the first report is always
     * sent.
     */
    private Integer m_previousBitRate;
    /**
     * cleanup sets this to true. The next onContentProgress then runs one extra layout pass and
     * clears it again.
     */
    private boolean m_hasFirstFramePlayed;
    /**
     * True between onHostPause and onHostResume. While it is set, setPaused is ignored and
     * onContentResume pauses content again at once.
     */
    private boolean m_isOnBackground;

    /**
     * State saved when buffering begins. onBufferComplete restores it only if playback has already
     * started.
     */
    private PlayerState m_stateBeforeBuffering;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * While true, the next Auditude ad manager is built with prerolls disabled. It is set when a
     * live preroll break ends, cleared by the timer below, and cleared by setSource when the
     * source changes.
     */
    private boolean m_prerollHasForgiveness = false;
    /**
     * Created but not started by setLivePrerollForgivenessTime, and started by onAdBreakEnd after
     * a live preroll. Its only effect is to clear m_prerollHasForgiveness when it finishes.
     */
    private CountDownTimer m_prerollForgivenessTimeoutTask;

    /**
     * The fields from here to m_currentTime cache the props from JavaScript, so that
     * propertiesDidSet can apply them again to each new player manager.
     */
    private VideoSource m_source = null;
    private AdConfigFreeWheel m_adConfigFreeWheel = null;
    private AdConfigAuditude m_adConfigAuditude = null;
    /**
     * Passed as-is to AspectRatioFrameLayout.setResizeMode whenever the frame is laid out.
     */
    private int m_resizeMode = 0;
    private boolean m_paused = false;
    private boolean m_muted = false;
    /**
     * Range 0..1; the player manager receives it multiplied by 100, so 0.5 becomes 50.
     */
    private float m_volume = 1.0f;
    private boolean m_showClosedCaptions = false;
    private boolean m_showSystemUI = true;
    /**
     * Position in seconds. New promises start from this value in milliseconds, so it is saved
     * before the player is torn down for audio focus loss or host pause.
     */
    private float m_currentTime = 0.0f;

    /**
     * Null when no player exists: before the first propertiesDidSet, after cleanup, and after
     * audio focus loss. Every setter checks for null and otherwise only caches its value.
     */
    private PlayerManager m_playerManager;
    private AspectRatioFrameLayout m_videoFrame;
    /**
     * FreeWheel preroll manager, created only for VOD. The midroll field below holds either a
     * FreeWheel midroll manager (VOD) or an Adobe manager (live). cleanup detaches both.
     */
    private AdManager m_prerollAdManager;
    private AdManager m_midrollAdManager;
    /**
     * Headset-plug receiver. It is created by init, registered there and on host resume, and
     * unregistered on host pause and in cleanup; the registration failures are caught and only
     * printed.
     */
    private AudioIntentReceiver m_audioIntentReceiver;
    private MediaControlReceiver mediaControlReceiver;

    /**
     * Connection to OriginMediaSessionService. It is started in the ThemedReactContext constructor
     * and stopped in destroy.
     */
    MediaBrowserHelper mediaBrowserHelper;

    /**
     * Binds to OriginMediaSessionService. When the service delivers its children, each one is
     * queued on the session controller.
     */
    private static class MediaBrowserConnection
            extends MediaBrowserHelper {
        private MediaBrowserConnection(Context context) {
            super(context, OriginMediaSessionService.class);
        }

        @Override
        protected void onChildrenLoaded(@NonNull String parentId,
                                        @NonNull List<MediaBrowserCompat.MediaItem> children) {
            // The super call runs first; getMediaController() is then used to queue every loaded
            // item in the order the service sent it.
            super.onChildrenLoaded(parentId, children);
            final MediaControllerCompat mediaController = getMediaController();
            // Queue up all media items.
            for (final MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }
            // Call prepare now so pressing play just works.
            mediaController.getTransportControls().prepare();
        }

        /**
         * Overrides the helper's connection hook with an empty body, so nothing extra happens when
         * the connection is made.
         */
        @Override
        protected void onConnected(@NonNull MediaControllerCompat mediaController) {
        }
    }

    /**
     * Session controller callback that only logs state, metadata, queue and session-destroyed
     * changes; it does not change the view.
     */
    private static class MediaBrowserListener extends MediaControllerCompat.Callback {

        final String TAG = OriginVideoView.class.getSimpleName() + "." + MediaBrowserListener.class.getSimpleName();

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            Log.d(TAG, "onPlaybackStateChanged");
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            Log.d(TAG, "onMetadataChanged");
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d(TAG, "onSessionDestroyed");
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
            Log.d(TAG, "onQueueChanged");
        }
    }

    /**
     * Only calls super and logs. The media browser, broadcast manager, media control receiver and
     * forgiveness timer are created solely by the ThemedReactContext constructor.
     */
    public OriginVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "OriginVideoView(Context, AttributeSet)");
    }

    public OriginVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.d(TAG, "OriginVideoView(Context, AttributeSet, int)");
    }

    /**
     * Constructor used by React Native. It fills its parent, centres its child, connects to the
     * media session service, and creates the default 60-second preroll forgiveness timer that
     * setSource and destroy later use.
     */
    public OriginVideoView(ThemedReactContext context) {
        super(context);
        Log.d(TAG, "OriginVideoView(ThemedReactContext)");

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        lp.weight = 1;

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(lp);
        setBackgroundColor(Color.TRANSPARENT);

        // connect to MediaBrowserService
        mediaBrowserHelper = new MediaBrowserConnection(getContext());
        // The callback is registered before onStart so it is in place when the connection is made.
        mediaBrowserHelper.registerCallback(new MediaBrowserListener());
        mediaBrowserHelper.onStart();

        // Used by sendStateChangedBroadcast after every event sent to JavaScript.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Created here but only listens between onHostResume and onHostPause, which call
        // startListening and stopListening.
        this.mediaControlReceiver = new MediaControlReceiver(context, this);

        // set the default PrerollForgiveness time to 60 seconds
        setLivePrerollForgivenessTime(60);
    }

    /**
     * Every layout request also queues updateVideoFrameLayout, which measures and places the video
     * frame by hand.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        updateVideoFrameLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width or height would lay the frame out with no size, so only real sizes trigger
        // a frame update.
        if (w > 0 && h > 0) {
            updateVideoFrameLayout();
        }
    }

    /**
     * Only observes touches: while an ad break is on, each finger lift sends AD_CLICKED. It
     * returns false so the touch still reaches child views, including ad click handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isOnAdBreak()) {
                sendEvent(Event.AD_CLICKED);
            }
        }
        return false;
    }

    @Override
    public void onInitializeComplete(@NotNull PlayerManager playerManager) {

        Log.d(TAG, "onInitializeComplete");
    }

    @Override
    public void onInitializeStart(@NotNull PlayerManager playerManager) {

        Log.d(TAG, "onInitializeStart");
    }

    /**
     * Builds the MEDIA_INFO payload from the resolved playable: url, type, duration in seconds,
     * token type, content segments split at midroll breaks, and cue points. It is sent as a
     * one-element array.
     */
    @Override
    public void onPlayableProcessComplete(@NotNull PlayerManager playerManager, @NotNull Playable playable) {

        Log.d(TAG, "onPlayableProcessComplete");

        double duration = playable.getDurationMillis() / 1000.0;
        String tokenType = playable.getTokenType();

        WritableMap sourceObject = new WritableNativeMap();
        sourceObject.putString("url", playable.getUrl());

        // The switch has no default, so a playback type outside these three cases leaves "type"
        // unset, unless the content segments below set it.
        switch (playable.getPlaybackType()) {

            case NONLINEAR:
                sourceObject.putString("type", "vod");
                break;

            case LINEAR:
                sourceObject.putString("type", "live");
                break;

            case UNKNOWN:
                sourceObject.putString("type", "unknown");
                break;
        }
        sourceObject.putDouble("duration", duration);
        sourceObject.putString("tokenType", tokenType != null ? tokenType : "none");

        // Midroll break times in milliseconds; if the ad metadata has none, an empty list gives a
        // single segment.
        List<Long> midrollBreaks = new ArrayList<>();

        if (playable.getAdMetadata().getMidrollAdBreaksMillis() != null) {

            midrollBreaks = playable.getAdMetadata().getMidrollAdBreaksMillis();
        }

        List<Double> durations = new ArrayList<>();
        double startTime = 0.0;

        // Splits content at each break. For example, a 600 s duration with breaks at 120000 and
        // 300000 ms gives durations 120, 180 and 300 s. A zero duration gives no segments at all.
        if (duration != 0.0) {

            for (Long cueTime : midrollBreaks) {

                double cueTimeSeconds = cueTime / 1000.0;
                durations.add(cueTimeSeconds - startTime);
                startTime = cueTimeSeconds;
            }

            durations.add(duration - startTime);
        }

        WritableArray contentSegments = new WritableNativeArray();
        // The start of each segment is rebuilt from the running total of durations, so the example
        // above gives starts of 0, 120 and 300 s.
        startTime = 0.0;

        for (Double segmentDuration : durations) {

            WritableMap contentSegment = new WritableNativeMap();
            contentSegment.putDouble("start", startTime);
            contentSegment.putDouble("duration", segmentDuration);
            contentSegments.pushMap(contentSegment);
            startTime += segmentDuration;
        }

        // Any segment forces the type to "vod", even when the playable reported LINEAR. Only a
        // zero duration leaves the earlier type in place.
        if (contentSegments.size() > 0) {
            sourceObject.putString("type", "vod");
        }

        sourceObject.putArray("contentSegments", contentSegments);

        // A null cue point list is treated as empty; each cue keeps its type, and its start and
        // duration are converted from milliseconds to seconds.
        List<CuePoint> cuePoints = playable.getCuePoints() != null ? playable.getCuePoints() : new ArrayList<CuePoint>();
        WritableArray contentMetadata = new WritableNativeArray();

        for (CuePoint cue : cuePoints) {

            WritableMap cuePoint = new WritableNativeMap();
            cuePoint.putString("type", cue.getType());
            cuePoint.putDouble("start", cue.getStartMillis() / 1000.0);
            cuePoint.putDouble("duration", cue.getDurationMillis() / 1000.0);
            contentMetadata.pushMap(cuePoint);
        }

        sourceObject.putArray("contentMetadata", contentMetadata);

        WritableArray data = new WritableNativeArray();
        data.pushMap(sourceObject);

        sendEvent(Event.MEDIA_INFO, data);
    }

    @Override
    public void onPlayableProcessError(@NotNull PlayerManager playerManager, @NotNull PlayerError playerError) {

        Log.d(TAG, "onPlayableProcessError");

    }

    /**
     * Sends VIDEO_LOAD_STARTED with one map that holds the player type and version of the manager
     * that is starting.
     */
    @Override
    public void onPlayableProcessStart(@NotNull PlayerManager playerManager) {

        Log.d(TAG, "onPlayableProcessStart");
        WritableMap versionInfo = new WritableNativeMap();
        versionInfo.putString("playerType", playerManager.getPlayerType());
        versionInfo.putString("version", playerManager.getPlayerVersion());
        WritableArray data = new WritableNativeArray();
        data.pushMap(versionInfo);
        sendEvent(Event.VIDEO_LOAD_STARTED, data);

    }

    @Override
    public void onPlaybackComplete(@NotNull PlayerManager playerManager) {

        Log.d(TAG, "onPlaybackComplete");

    }

    /**
     * The error payload is an array of three items: error code name, numeric code value and
     * localized message. onError sends the same shape under VIDEO_LOAD_ERROR.
     */
    @Override
    public void onPlaybackError(@NotNull PlayerManager playerManager, @NotNull PlayerError playerError) {

        Log.d(TAG, "onPlaybackError");

        WritableArray data = new WritableNativeArray();
        data.pushString(playerError.getCode().toString());
        data.pushInt(playerError.getCode().getValue());
        data.pushString(playerError.getLocalizedMessage());
        sendEvent(Event.PLAYBACK_ERROR, data);

    }

    @Override
    public void onPlaybackStart(@NotNull PlayerManager playerManager) {

        Log.d(TAG, "onPlaybackStart");

    }

    @Override
    public void onPlayerDestroyComplete(@NotNull PlayerManager playerManager) {

        Log.d(TAG, "onPlayerDestroyComplete");

    }

    @Override
    public void onPlayerDestroyStart(@NotNull PlayerManager playerManager) {

        Log.d(TAG, "onPlayerDestroyStart");

    }

    /**
     * The only place VIDEO_LOAD_FINISHED is sent.
     */
    @Override
    public void onPlayerProcessComplete(@NotNull PlayerManager playerManager) {

        Log.d(TAG, "onPlayerProcessComplete");

        sendEvent(Event.VIDEO_LOAD_FINISHED);
    }

    /**
     * Called outside the PlayerManager callbacks. The state is set to STOPPED before sending, so
     * the broadcast that sendEvent triggers already reports STOPPED.
     */
    public void onStopRequest() {
        Log.d(TAG, "onStopRequest");
        m_currentPlayerState = PlayerState.STOPPED;
        sendEvent(Event.STOP_REQUEST);
    }

    @Override
    public void onPlayerProcessError(@NotNull PlayerManager playerManager, @NotNull PlayerError playerError) {
        Log.d(TAG, "onPlayerProcessError");
    }

    @Override
    public void onPlayerProcessStart(@NotNull PlayerManager playerManager) {

        Log.d(TAG, "onPlayerProcessStart");

    }

    /**
     * When captions are on, the first text track (index 0) is selected once playback is ready;
     * setShowClosedCaptions uses the same index.
     */
    @Override
    public void onPlaybackReady(@NonNull PlayerManager playerManager) {
        Log.d(TAG, "onPlaybackReady");

        if (m_showClosedCaptions) {
            playerManager.setSelectedTextTrack(0);
        }

    }

    /**
     * Emits DURATION_CHANGED in seconds only when the duration differs from the cached one; for
     * example, 95000 ms is sent as 95.0.
     */
    @Override
    public void onPrepared(@NonNull PlayerManager playerManager) {
        Log.d(TAG, "onPrepared");

        long duration = playerManager.getDuration();

        if (m_contentDuration != duration) {

            m_contentDuration = duration;
            WritableArray data = new WritableNativeArray();
            data.pushDouble(m_contentDuration / 1000.0);
            sendEvent(Event.DURATION_CHANGED, data);
        }

        // Only the Adobe player reports SCTE timed metadata through this listener. The listener
        // passes it to onTimedMetadata(String, List), which emits VIDEO_PROGRAM_CHANGED.
        if (m_playerManager instanceof AdobePlayerManager) {

            ((AdobePlayerManager) m_playerManager).getMediaPlayer().addEventListener(MediaPlayerEvent.TIMED_METADATA_AVAILABLE, timedMetadataEventListener);
        }
    }

    /**
     * The aspect ratio is computed from the width and height only; for example, 1920x1080 gives
     * about 1.778. pixelWidthHeightRatio is not used.
     */
    @Override
    public void onDimensionsChange(@NonNull PlayerManager playerManager, long width, long height, float pixelWidthHeightRatio) {

        Log.d(TAG, "onDimensionsChange");

        float aspectRatio = (float) width / (float) height;

        if (m_aspectRatio != aspectRatio) {
            m_aspectRatio = aspectRatio;
        }

        updateVideoFrameLayout();
    }

    /**
     * On full focus loss the position is saved in seconds (for example 42500 ms becomes 42.5) and
     * the player is torn down without cleanup, so the source, props and listeners stay in place.
     */
    @Override
    public void onAudioFocusChange(@NonNull PlayerManager playerManager, int audioFocusChange) {

        Log.d(TAG, "onAudioFocusChange: " + audioFocusChange);

        if (audioFocusChange == AudioManager.AUDIOFOCUS_LOSS && m_playerManager != null) {

            m_currentTime = (float) m_playerManager.getCurrentPosition() / 1000f;
            m_playerManager.stop();
            m_playerManager.onStop();
            m_playerManager.detach();
            m_playerManager.onDestroy();
            m_playerManager = null;

        } else if (audioFocusChange == AudioManager.AUDIOFOCUS_GAIN && m_playerManager == null) {

            m_isContentDirty = true;
            propertiesDidSet();
        }
    }

    /**
     * Each progress callback records the position in seconds, ends the AD_BREAK_END state, and
     * reports the time to JavaScript.
     */
    @Override
    public void onContentProgress(@NonNull PlayerManager playerManager, @NonNull PlaybackStats playbackStats) {
        m_progress = playbackStats.getCurrentPositionSeconds();
        WritableArray data = new WritableNativeArray();
        data.pushDouble(m_progress);

        // After an ad break, the first content progress moves the state to PLAYING.
        if (m_currentPlayerState == PlayerState.AD_BREAK_END) {

            m_currentPlayerState = PlayerState.PLAYING;
        }

        // CURRENT_TIME_UPDATED is held back until startPlayback has run, so preroll or buffering
        // time is not reported as content time.
        if (m_playbackHasStarted) {
            sendEvent(Event.CURRENT_TIME_UPDATED, data);
        }

        // A one-time layout pass after a rebuild, because cleanup sets the flag back to true.
        if (m_hasFirstFramePlayed) {
            updateVideoFrameLayout();
            m_hasFirstFramePlayed = false;
        }
    }

    /**
     * The manager-level timed metadata is only logged. SCTE handling runs through the String
     * overload, which is fed by the Adobe listener at the bottom of the file.
     */
    @Override
    public void onTimedMetadata(@NonNull PlayerManager playerManager, @NonNull List<TimedKeyValueItem> list) {
        Log.d(TAG, "onTimedMetadata");
    }

    /**
     * Parses timed metadata named EXTXSCTE35_TAG into a VIDEO_PROGRAM_CHANGED payload holding
     * type, duration and id. TYPE and ID values must be Strings and DURATION values must be
     * Doubles, or the casts throw ClassCastException. Missing keys fall back to "", 0 and "".
     */
    public void onTimedMetadata(@NonNull String type, @NonNull List<TimedKeyValueItem> list) {
        Log.d(TAG, "onTimedMetadata " + type);
        if (type.equals(EXTXSCTE35_TAG)) {
            double duration = 0;
            String messageType = "";
            String messageId = "";
            String message = "{";
            for (TimedKeyValueItem item : list) {
                // Items with a null key are skipped entirely. Keys that are not recognised do not
                // change the payload but still appear in the log message.
                if (item.key != null) {
                    switch (item.key.toUpperCase()) {
                        case EXTXSCTE35_TYPE:
                            messageType = (String) item.value;
                            break;
                        case EXTXSCTE35_DURATION:
                            duration = (double) item.value;
                            break;
                        case EXTXSCTE35_ID:
                            messageId = (String) item.value;
                            break;
                    }
                    // The message text is only used in the log line below; it is never sent to
                    // JavaScript.
                    message += item.key + "=" + item.value + ", ";
                }
            }
            message += "}";

            WritableMap data = new WritableNativeMap();
            data.putString("type", messageType);
            data.putDouble("duration", duration);
            data.putString("id", messageId);

            WritableArray events = new WritableNativeArray();
            events.pushMap(data);
            Log.d(TAG, "on Program Boundary changed " + message);
            sendEvent(Event.VIDEO_PROGRAM_CHANGED, events);
        }
    }

    /**
     * Content pause from the player. In the background, m_paused keeps its value, so onHostResume
     * can tell a user pause apart from a system pause and restart only in the second case.
     */
    @Override
    public void onContentPause(@NonNull PlayerManager playerManager) {

        Log.d(TAG, "onContentPause");

        m_paused = m_isOnBackground ? m_paused : true;
        m_currentPlayerState = PlayerState.PAUSED;
        sendEvent(Event.PAUSE);

        // On TV, each pause also updates the Watch Next row with the current position.
        tryAddingToWatchNext(playerManager);
    }

    /**
     * On TV only, and only if the source allows it: a position strictly between 5% and 95% adds
     * the item to Watch Next, and any other position removes it. For example, with 3600000 ms,
     * 1000000 adds and 3500000 removes. This relies on setSource having wrapped m_source as an
     * OriginTvVideoSource on TV.
     */
    private void tryAddingToWatchNext(@NonNull PlayerManager playerManager) {
        if(isValidTv()) {
            int currentTimeMS = playerManager.getCurrentPosition();
            int totalDurationMS = playerManager.getDuration();
            double fivePercent = 0.05 * totalDurationMS;
            double ninetyFivePercent = 0.95 * totalDurationMS;
            if(((OriginTvVideoSource)m_source).canAddToWatchNext()) {
                if (currentTimeMS > fivePercent && currentTimeMS < ninetyFivePercent) {
                    WatchNextAdapter.INSTANCE.addToWatchNextRow(getContext(), ((OriginTvVideoSource) m_source), currentTimeMS, totalDurationMS);
                } else {
                    WatchNextAdapter.INSTANCE.removeFromWatchNext(getContext(), ((OriginTvVideoSource) m_source).getMediaId());
                }
            }
        }
    }

    /**
     * True only in television UI mode on API 26 or later. The same check decides in setSource
     * whether the source is wrapped for TV.
     */
    private boolean isValidTv() {
        UiModeManager uiModeManager = (UiModeManager) getContext().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * In the foreground, a resume clears m_paused and emits PLAY. In the background, content is
     * paused again at once.
     */
    @Override
    public void onContentResume(@NonNull PlayerManager playerManager) {

        Log.d(TAG, "onContentResume");

        if (!m_isOnBackground) {

            m_paused = false;
            m_currentPlayerState = PlayerState.PLAYING;
            sendEvent(Event.PLAY);

        }
        else {
            // Keep content paused while the host is in the background
            m_playerManager.pauseContent();
        }
    }

    @Override
    public void onContentSeek(@NonNull PlayerManager playerManager, long oldPosition, long newPosition) {

        Log.d(TAG, "onContentSeek");

    }

    /**
     * Stopping content also updates Watch Next, with the same 5%/95% rule as a pause.
     */
    @Override
    public void onContentStop(@NonNull PlayerManager playerManager) {

        Log.d(TAG, "onContentStop");
        tryAddingToWatchNext(playerManager);
    }

    /**
     * Applies the cached caption setting again to the new content. For ExoPlayer, the player is
     * handed to the media session service and playback is announced here; the Adobe path starts
     * later, through buffering or the end of an ad break.
     */
    @Override
    public void onContentStart(@NonNull PlayerManager playerManager, int position, int duration) {

        Log.d(TAG, "onContentStart");

        setShowClosedCaptions(m_showClosedCaptions);

        if (m_playerManager instanceof ExoPlayer2Manager) {

            SimpleExoPlayer player = ((ExoPlayer2Manager) m_playerManager).getPlayer();

            if (player != null) {

                OriginMediaSessionService service = OriginMediaSessionService.getInstance();
                service.setPlayer(player, this);
            }
            this.startPlayback();
        }
    }

    /**
     * Marks the end of content. On TV the item is removed from Watch Next whatever its position.
     */
    @Override
    public void onContentComplete(@NonNull PlayerManager playerManager) {

        Log.d(TAG, "onContentComplete");

        m_currentPlayerState = PlayerState.STOPPED;
        sendEvent(Event.PLAYBACK_FINISHED);
        if (isValidTv()) {
            WatchNextAdapter.INSTANCE.removeFromWatchNext(getContext(), m_source.getMediaId());
        }
    }

    /**
     * Buffering events are only sent on a change into BUFFERING, so repeated buffer starts neither
     * resend the event nor overwrite the saved state.
     */
    @Override
    public void onBufferStart(@NonNull PlayerManager playerManager) {

        Log.d(TAG, "onBufferStart");

        if (m_currentPlayerState != PlayerState.BUFFERING) {

            m_stateBeforeBuffering = m_currentPlayerState;
            m_currentPlayerState = PlayerState.BUFFERING;
            sendEvent(Event.BUFFERING_STARTED);
        }
    }

    /**
     * Needs at least one video track and an active BUFFERING state. The state is set to UNKNOWN
     * first, so the FINISHED broadcast does not say BUFFERING. If playback already started, the
     * saved state is restored; otherwise the delayed start task is scheduled.
     */
    @Override
    public void onBufferComplete(@NonNull PlayerManager playerManager) {

        Log.d(TAG, "onBufferComplete");

        List<VideoTrackFormat> videoTracks = playerManager.getVideoTracks();

        if (videoTracks.size() > 0 && m_currentPlayerState == PlayerState.BUFFERING) {

            m_currentPlayerState = PlayerState.UNKNOWN;
            sendEvent(Event.BUFFERING_FINISHED);
            // The bitrate is taken from the first listed track and sent only if it differs from
            // the last one sent.
            Integer bitRate = videoTracks.get(0).getBitrate();

            sendBitRate(bitRate);
            startPlaybackTask();

            if (m_playbackHasStarted) {

                m_currentPlayerState = m_stateBeforeBuffering;
            }
        }
    }

    @Override
    public void onBitrateChanged(@NonNull PlayerManager playerManager, @NonNull VideoTrackFormat videoTrackFormat) {

        Log.d(TAG, "onBitrateChanged");
        sendBitRate(videoTrackFormat.getBitrate());
    }

    /**
     * The frame rate is truncated to an int, so 29.97 is sent as 29, and nothing is sent before
     * startPlayback.
     */
    @Override
    public void onFramerateChanged(@NonNull PlayerManager playerManager, float framerate) {

        WritableArray data = new WritableNativeArray();
        data.pushInt((int) framerate);

        if (m_playbackHasStarted) {

            sendEvent(Event.FRAME_RATE_UPDATED, data);
        }
    }

    /**
     * Load errors use the same three-item payload as PLAYBACK_ERROR, under VIDEO_LOAD_ERROR.
     */
    @Override
    public void onError(@NonNull PlayerManager playerManager, @NonNull PlayerError playerError) {
        Log.d(TAG, "onError", playerError);

        WritableArray data = new WritableNativeArray();
        data.pushString(playerError.getCode().toString());
        data.pushInt(playerError.getCode().getValue());
        data.pushString(playerError.getLocalizedMessage());
        sendEvent(Event.VIDEO_LOAD_ERROR, data);
    }

    /**
     * Media-session commands go through the same setters as JavaScript props, so they are also
     * ignored while the host is in the background.
     */
    @Override
    public void play() {
        this.setPaused(false);
    }

    @Override
    public void pause() {
        this.setPaused(true);
    }

    @Override
    public void seekTo(int milliseconds) {
        this.setCurrentTime(milliseconds);
    }

    /**
     * Opens an ad break: any open buffering state is closed, the pending content start is
     * cancelled, the pod is reported with its index, type and total duration, and the frame is
     * laid out again.
     */
    @Override
    public void onAdBreakStart(AdInfo adInfo) {

        Log.d(TAG, "onAdBreakStart");

        if (m_currentPlayerState == PlayerState.BUFFERING) {

            m_currentPlayerState = PlayerState.UNKNOWN;
            sendEvent(Event.BUFFERING_FINISHED);
        }

        // Cancels the 200 ms start task, so content is not announced as started while the ad break
        // runs. onAdBreakEnd schedules it again for prerolls.
        removeCallbacks(m_playbackStartTask);

        m_isOnAdBreak = true;

        String type = "";

        // Only preroll and midroll are mapped; any other or null ad type is sent as an empty
        // string.
        if (adInfo.getAdType() != null) {

            switch (adInfo.getAdType()) {

                case preroll:
                    type = "preroll";
                    break;

                case midroll:
                    type = "midroll";
                    break;
            }
        }

        m_currentAdPodDuration = adInfo.getTotalDurationSeconds();

        WritableMap payload = new WritableNativeMap();
        payload.putInt("index", adInfo.getAdBreakIndex());
        payload.putString("type", type);
        payload.putDouble("duration", adInfo.getTotalDurationSeconds());
        payload.putBoolean("isChoiceCard", false);

        WritableArray data = new WritableNativeArray();
        data.pushMap(payload);
        m_currentPlayerState = PlayerState.AD_BREAK;
        sendEvent(Event.AD_POD_STARTED, data);

        updateVideoFrameLayout();
        requestLayout();
    }

    /**
     * Closes an ad break. After a live preroll, the forgiveness timer starts, so a rebuild during
     * that window builds its Auditude manager with prerolls disabled. This requires m_source to be
     * set. Prerolls start content through the 200 ms task; other breaks start it at once.
     */
    @Override
    public void onAdBreakEnd(AdInfo adInfo) {

        Log.d(TAG, "onAdBreakEnd");

        m_isOnAdBreak = false;

        m_currentPlayerState = PlayerState.AD_BREAK_END;
        sendEvent(Event.AD_POD_COMPLETED);

        if (adInfo.getAdType() != null) {
            if (adInfo.getAdType() == AdInfo.AdType.preroll && m_source.getType() == OriginVideoSource.Type.LIVE) {
                m_prerollHasForgiveness = true;
                m_prerollForgivenessTimeoutTask.start();
            }
        }

        // Both paths do nothing if playback has already started, so after a midroll this only
        // restores the layout.
        if (adInfo.getAdType() == AdInfo.AdType.preroll) {

            startPlaybackTask();

        } else {

            startPlayback();
        }

        updateVideoFrameLayout();
        requestLayout();
    }

    /**
     * Ad events that arrive outside an open break are ignored, so AD_STARTED always comes between
     * AD_POD_STARTED and AD_POD_COMPLETED.
     */
    @Override
    public void onAdStart(AdInfo adInfo) {

        if (!m_isOnAdBreak) {

            return;
        }

        Log.d(TAG, "onAdStart");

        m_isAdPlaying = true;

        m_currentAdPodDuration = adInfo.getTotalDurationSeconds();

        WritableMap payload = new WritableNativeMap();
        payload.putString("clickThroughURL", adInfo.getClickThroughUrl());
        payload.putDouble("duration", adInfo.getAdDurationSeconds());
        payload.putBoolean("isInteractive", false);
        WritableArray data = new WritableNativeArray();
        data.pushMap(payload);
        sendEvent(Event.AD_STARTED, data);

        // For the Adobe player, while a preroll ad plays, the midroll manager is given to the
        // player as its preroll manager; onAdEnd sets it back to null.
        if (adInfo.getAdType() == AdInfo.AdType.preroll) {

            if (m_playerManager instanceof AdobePlayerManager) {

                m_playerManager.setPrerollAdManager(m_midrollAdManager);
            }
        }
    }

    @Override
    public void onAdEnd(AdInfo adInfo) {

        if (!m_isOnAdBreak) {

            return;
        }

        Log.d(TAG, "onAdEnd");

        m_isAdPlaying = false;
        sendEvent(Event.AD_COMPLETED);

        if (adInfo.getAdType() == AdInfo.AdType.preroll) {

            if (m_playerManager instanceof AdobePlayerManager) {

                m_playerManager.setPrerollAdManager(null);
            }
        }
    }

    /**
     * Progress is sent only while an ad is playing and its position is below the pod duration
     * rounded to whole seconds. For example, with a 30.4 s pod, 29.9 is sent and 30.0 is not.
     */
    @Override
    public void onAdProgress(AdInfo adInfo) {

        m_adProgress = adInfo.getPositionSeconds();
        double totalDuration = adInfo.getTotalDurationSeconds();

        if (m_isAdPlaying) {

            if (m_adProgress < Math.round(m_currentAdPodDuration)) {

                WritableArray data = new WritableNativeArray();
                data.pushDouble(m_adProgress);
                data.pushDouble(totalDuration);
                sendEvent(Event.AD_PROGRESS, data);
            }
        }
    }

    /**
     * Ad failures are reported without any payload and do not change the break flags.
     */
    @Override
    public void onAdError(AdInfo adInfo, PlayerError error) {

        Log.d(TAG, "onAdError");
        sendEvent(Event.AD_FAILED);
    }

    /**
     * The manager-level ad break callbacks only log; the break state is driven by the AdInfo
     * overloads above.
     */
    @Override
    public void onAdBreakStart(@NonNull PlayerManager playerManager) {
        Log.d(TAG, "onAdBreakStart(PlayerManager)");
    }

    @Override
    public void onAdBreakEnd(@NonNull PlayerManager playerManager) {
        Log.d(TAG, "onAdBreakEnd(PlayerManager)");
    }

    @Override
    public void onReleased(@NonNull PlayerManager playerManager) {

        Log.d(TAG, "onReleased");
    }

    /**
     * Back in the foreground: the headset receiver is registered again, and a ready VOD player is
     * resumed. During an ad break the ad resumes; otherwise content restarts unless the user had
     * paused it. With a source but no player, the player is rebuilt.
     */
    @Override
    public void onHostResume() {

        Log.d(TAG, "onHostResume");

        m_isOnBackground = false;

        try {

            getContext().registerReceiver(m_audioIntentReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        if (m_playerManager != null && m_playerManager.isReady() && m_source != null && m_source.getType() == OriginVideoSource.Type.VOD) {

            m_playerManager.onResume();

            if (isOnAdBreak()) {

                m_isAdPlaying = true;
                sendEvent(Event.AD_RESUMED);

                // The Adobe player has its own ad resume call; other players simply start again.
                if (m_playerManager instanceof AdobePlayerManager) {

                    m_playerManager.resumeForAd();

                } else {
                    m_playerManager.start();
                }

            } else {

                if (!m_paused) {

                    // Adobe content must be resumed explicitly before start; ExoPlayer only needs
                    // start.
                    if (m_playerManager instanceof AdobePlayerManager) {

                        m_playerManager.resumeContent();
                    }

                    m_playerManager.start();
                }
            }
        } else if (m_playerManager == null && m_source != null) {

            m_isContentDirty = true;
            propertiesDidSet();
            m_playerManager.start();
        }

        mediaControlReceiver.startListening();

        // Applies the cached system UI flags again, since the window may have reset them while in
        // the background.
        setShowSystemUI(m_showSystemUI);
    }

    /**
     * Going to the background: a ready VOD player is paused in place and its position saved. Live
     * streams, or a player that is not ready, are torn down fully by cleanup and rebuilt on
     * resume.
     */
    @Override
    public void onHostPause() {

        Log.d(TAG, "onHostPause");

        m_isOnBackground = true;

        try {
            getContext().unregisterReceiver(m_audioIntentReceiver);
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        if (m_playerManager != null && m_playerManager.isReady() && m_source != null && m_source.getType() == OriginVideoSource.Type.VOD) {

            Activity activity = ((ReactContext) getContext()).getCurrentActivity();

            if (activity != null) {

                // The configuration-change flag is passed through so the manager can tell a
                // rotation apart from a real pause; without an activity, false is assumed.
                m_playerManager.onPause(activity.isChangingConfigurations());
            }
            else {
                m_playerManager.onPause(false);
            }

            if (isOnAdBreak()) {

                m_isAdPlaying = false;
                sendEvent(Event.AD_PAUSED);
                m_playerManager.pauseForAd();

            } else {

                m_playerManager.pauseContent();
            }

            // The position in seconds is saved so that a later rebuild or seek starts from here.
            m_currentTime = (float) m_playerManager.getCurrentPosition() / 1000f;
            m_playerManager.pause();

        } else {

            cleanup();
        }

        mediaControlReceiver.stopListening();

        setShowSystemUI(m_showSystemUI);
    }

    @Override
    public void onHostDestroy() {
        Log.d(TAG, "onHostDestroy");
    }

    /**
     * Parses the source and, on TV, wraps it with the TV fields. It is replaced only when it is
     * new or shouldUpdate says it changed. The player is rebuilt only when propertiesDidSet runs
     * next.
     */
    public void setSource(ReadableMap source) {

        VideoSource newSource = OriginVideoSource.createFromMap(source);
        if(isValidTv()) {
            newSource = OriginTvVideoSource.Companion.createFromMap(newSource, source);
        }
        if (m_source == null || m_source.shouldUpdate(newSource)) {

            m_source = newSource;
            // A new source drops any forgiveness window left from the last live preroll, so the
            // new stream gets its prerolls again.
            m_prerollHasForgiveness = false;
            m_prerollForgivenessTimeoutTask.cancel();
            m_isContentDirty = true;
        }
    }

    /**
     * Each ad provider is updated only when its key is present, the map parses to a non-null
     * config, and it differs from the current one. Any change marks the content dirty so
     * propertiesDidSet rebuilds the ad managers.
     */
    public void setAdConfig(ReadableMap config) {

        if (config.hasKey("freewheel")) {

            AdConfigFreeWheel freewheel = AdConfigFreeWheel.createFromMap(config.getMap("freewheel"));

            if (freewheel != null && (m_adConfigFreeWheel == null || m_adConfigFreeWheel.shouldUpdate(freewheel))) {

                m_adConfigFreeWheel = freewheel;
                m_isContentDirty = true;
            }
        }

        if (config.hasKey("auditude")) {

            AdConfigAuditude auditude = AdConfigAuditude.createFromMap(config.getMap("auditude"));

            if (auditude != null && (m_adConfigAuditude == null || m_adConfigAuditude.shouldUpdate(auditude))) {

                m_adConfigAuditude = auditude;
                // A new Auditude config replaces the forgiveness timer, using the configured time
                // in seconds.
                setLivePrerollForgivenessTime(m_adConfigAuditude.prerollForgivenessTime);
                m_isContentDirty = true;
            }
        }
    }

    public void setResizeMode(int resizeMode) {

        m_resizeMode = resizeMode;
        updateVideoFrameLayout();
    }

    /**
     * Does nothing in the background, or when a pause is requested while already paused. Without a
     * player, the value is only cached for the next rebuild.
     */
    public void setPaused(boolean paused) {

        if ((paused && m_paused) || m_isOnBackground) {

            return;
        }

        m_paused = paused;

        if (m_playerManager != null) {

            if (m_paused) {

                m_playerManager.pause();
            } else {

                m_playerManager.start();
            }
        }
    }

    /**
     * Muting sends volume 0, and unmuting restores the cached volume scaled to 0..100; for
     * example, 0.8 becomes 80.
     */
    public void setMuted(boolean muted) {

        m_muted = muted;

        if (m_playerManager != null) {

            if (m_muted) {

                m_playerManager.setVolume(0);
            } else {

                m_playerManager.setVolume((int) (m_volume * 100));
            }
        }
    }

    /**
     * While muted, the volume is only stored and applied by the next unmute.
     */
    public void setVolume(float volume) {

        m_volume = volume;

        if (m_playerManager != null && !m_muted) {

            m_playerManager.setVolume((int) (m_volume * 100));
        }
    }

    /**
     * Only ExoPlayer supports rate changes here. The current pitch is kept, and RATE_CHANGED is
     * sent only when the rate was actually applied, so on the Adobe player the call does nothing.
     */
    public void setRate(float rate) {

        if (m_playerManager instanceof ExoPlayer2Manager) {

            SimpleExoPlayer player = ((ExoPlayer2Manager) m_playerManager).getPlayer();

            if (player != null) {

                PlaybackParameters params = player.getPlaybackParameters();
                player.setPlaybackParameters(new PlaybackParameters(rate, params.pitch));
                WritableArray data = new WritableNativeArray();
                data.pushDouble(rate);
                sendEvent(Event.RATE_CHANGED, data);
            }
        }
    }

    /**
     * Caption handling is switched on or off, and the text track is set to 0 when captions are on
     * or -1 when off.
     */
    public void setShowClosedCaptions(boolean showClosedCaptions) {

        m_showClosedCaptions = showClosedCaptions;

        if (m_playerManager != null) {

            m_playerManager.setClosedCaptionsHandlingEnabled(m_showClosedCaptions);
            m_playerManager.setSelectedTextTrack(m_showClosedCaptions ? 0 : -1);
        }
    }

    /**
     * Visible mode clears all flags. Hidden mode uses sticky immersive fullscreen, laid out as if
     * the bars were absent so the video does not jump when they appear.
     */
    public void setShowSystemUI(boolean showSystemUI) {
        m_showSystemUI = showSystemUI;

        if(m_showSystemUI) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The time is in seconds and is converted to milliseconds for seeking; for example, 12.5
     * becomes 12500. Without a player it only sets the start position of the next promise.
     */
    public void setCurrentTime(float time) {

        m_currentTime = time;

        if (m_playerManager != null) {

            m_playerManager.seekTo((int) (m_currentTime * 1000));
        }
    }

    /**
     * Builds, but does not start, a one-shot timer of the given seconds; for example, 60 gives
     * 60000 ms. The interval equals the duration, and only onFinish has an effect.
     */
    public void setLivePrerollForgivenessTime(double time) {

        m_prerollForgivenessTimeoutTask = new CountDownTimer((long) (time * 1000), (long) (time * 1000)) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                m_prerollHasForgiveness = false;
            }
        };
    }

    public long getContentDuration() {

        return m_contentDuration;
    }

    public float getCurrentTime() {

        return m_currentTime;
    }

    public boolean isOnAdBreak() {

        return m_isOnAdBreak;
    }

    /**
     * Rebuilds playback when something is dirty. It creates a fresh frame and player manager for
     * the source type, resolves the content from a URL or a media id, attaches the ad managers,
     * then starts playback and applies all cached props again. The source must already be set.
     */
    public void propertiesDidSet() {

        if (!m_isContentDirty) {

            return;
        }

        // init first runs cleanup, so the old player, ad managers and frame are released before
        // new ones are made.
        init();

        ReactContext reactContext = ((ReactContext) getContext());

        // VOD uses ExoPlayer and LIVE uses the Adobe player; any other type returns with no player
        // and an empty frame.
        switch (m_source.getType()) {

            case VOD:
                m_playerManager = new DefaultExoPlayer2Manager(reactContext);
                break;

            case LIVE:
                m_playerManager = new AdobePlayerManager(reactContext);
                break;

            default:
                return;
        }

        // Listeners are attached before create, so callbacks raised while the player is being
        // created are delivered.
        m_playerManager.setPlayerManagerStatusListener(this);
        m_playerManager.setClosedCaptionsHandlingEnabled(m_showClosedCaptions);
        m_playerManager.setPlaybackListener(this);
        m_playerManager.setPlayWhenReady(true);
        m_playerManager.create(m_videoFrame);

        PlayablePromise promise = null;

        // A non-empty URI wins over a media id. URL content is always treated as non-linear and
        // starts at the saved position.
        if (!m_source.getUri().isEmpty()) {

            Log.d(TAG, "propertiesDidSet: Playing content with URL: " + m_source.getUri());

            m_playerManager.setPromiseResolverFactory(new UrlPromiseResolverFactory());
            AdMetadata metadata = new AdMetadata(m_source.getMediaId());
            promise = new UrlPlayablePromise("0", "", Playable.PlaybackType.NONLINEAR, m_source.getUri(), 0, (int) (m_currentTime * 1000), metadata);

        } else if (!m_source.getMediaId().isEmpty()) {

            Log.d(TAG, "propertiesDidSet: Playing content with mediaID: " + m_source.getMediaId());

            m_playerManager.setPromiseResolverFactory(OriginMediaResolver.buildMediaJSONPromiseResolverFactory());
            TokenPlayablePromise tokenPlayablePromise = new TokenPlayablePromise((m_source.getToken() != null && !m_source.getToken().isEmpty()) ? m_source.getToken() : null);
            MediaJsonPlayablePromise.Drm[] drmList = null;

            // A DRM list is given only to ExoPlayer; the Adobe player gets null.
            if (m_playerManager instanceof ExoPlayer2Manager) {

                drmList = new MediaJsonPlayablePromise.Drm[]{MediaJsonPlayablePromise.Drm.BULKAES, MediaJsonPlayablePromise.Drm.UNPROTECTED};
            }

            // Tablet is checked before TV, so a device that reports both is treated as a tablet.
            MediaJsonPlayablePromise.Platform platform = MediaJsonPlayablePromise.Platform.HANDSET;

            if(DeviceUtils.isTablet(reactContext)) {

                platform = MediaJsonPlayablePromise.Platform.TABLET;

            } else if(DeviceUtils.isTv(reactContext)) {

                platform = MediaJsonPlayablePromise.Platform.TV;
            }
            // Live streams always start at 0 and VOD resumes at the saved position; the media id
            // is used both as id and as second identifier.
            promise = new MediaJsonPlayablePromise(m_source.getMediaId(), platform, m_source.getMediaId(), m_source.getType() == OriginVideoSource.Type.LIVE ? 0 : (int) (m_currentTime * 1000), drmList, tokenPlayablePromise);
        }

        // FreeWheel is used only for VOD. The preroll and midroll managers share one delegate, and
        // both report to this view.
        if (m_adConfigFreeWheel != null && m_source.getType() == OriginVideoSource.Type.VOD) {

            FreewheelAdDelegate delegate = new FreewheelAdDelegate(reactContext, m_adConfigFreeWheel.serverURL, m_adConfigFreeWheel.networkID, m_adConfigFreeWheel.profile, m_adConfigFreeWheel.siteSectionID);

            m_prerollAdManager = new FreewheelPrerollAdManager(delegate);
            ((FreewheelPrerollAdManager) m_prerollAdManager).setActivity(reactContext.getCurrentActivity());
            m_prerollAdManager.attach(m_videoFrame);
            m_prerollAdManager.setAdPlaybackListener(this);
            m_prerollAdManager.setCustomRequestValues(m_adConfigFreeWheel.additionalValues);
            m_prerollAdManager.setShouldHandleAdClicks(m_adConfigFreeWheel.enableClickThrough);
            m_playerManager.setPrerollAdManager(m_prerollAdManager);

            m_midrollAdManager = new FreewheelMidrollAdManager(delegate);
            ((FreewheelMidrollAdManager) m_midrollAdManager).setActivity(reactContext.getCurrentActivity());
            m_midrollAdManager.attach(m_videoFrame);
            m_midrollAdManager.setAdPlaybackListener(this);
            m_midrollAdManager.setCustomRequestValues(m_adConfigFreeWheel.additionalValues);
            m_midrollAdManager.setShouldHandleAdClicks(m_adConfigFreeWheel.enableClickThrough);

            m_playerManager.setMidrollAdManager(m_midrollAdManager);

        } else if (m_adConfigAuditude != null && m_source.getType() == OriginVideoSource.Type.LIVE) {

            AdobeAdManager adManager = new AdobeAdManager(m_adConfigAuditude.domain, m_adConfigAuditude.mediaID, m_adConfigAuditude.zoneID.toString(), m_adConfigAuditude.targetingParameters.get("stream"));
            adManager.setActivity(reactContext.getCurrentActivity());
            adManager.setPartialAdBreakInsertionEnabled(m_adConfigAuditude.enablePartialAds);
            adManager.setCreativeRepackagingEnabled(true);
            adManager.setFallbackOnInvalidCreativeEnabled(true);
            adManager.setLivePrerollEnabled(!m_prerollHasForgiveness);
            adManager.setPrerollEnabled(!m_prerollHasForgiveness);
            adManager.setCustomRequestValues(m_adConfigAuditude.customParameters);
            adManager.setAuditudeParameters(m_adConfigAuditude.customParameters);
            adManager.setShouldHandleAdClicks(m_adConfigAuditude.enableClickThrough);
            adManager.setAdPlaybackListener(this);

            m_midrollAdManager = adManager;
            m_playerManager.setMidrollAdManager(adManager);
        }

        // With neither URI nor media id there is no promise. The player then exists but nothing is
        // played and the cached props are not applied.
        if (promise != null) {

            m_playerManager.playPromise(promise);
            m_playerManager.onStart();

            // Cached props are applied again after playPromise, since the new manager starts with
            // its own defaults.
            setResizeMode(m_resizeMode);
            setPaused(m_paused);
            setMuted(m_muted);
            setVolume(m_volume);
            setShowClosedCaptions(m_showClosedCaptions);
            setShowSystemUI(m_showSystemUI);
            m_playerManager.onResume();
            m_playerManager.start();

            updateVideoFrameLayout();
            m_isContentDirty = false;
        }
    }

    /**
     * Package-private. It calls cleanup first, so at most one frame and one headset receiver exist
     * at a time. The new frame takes the cached aspect ratio, which is 16/9 right after cleanup.
     */
    void init() {

        cleanup();
        Log.d(TAG, "init");
        m_audioIntentReceiver = new AudioIntentReceiver(this);

        try {

            getContext().registerReceiver(m_audioIntentReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        m_videoFrame = new AspectRatioFrameLayout(getContext());
        m_videoFrame.setAspectRatio(m_aspectRatio);
        m_videoFrame.setResizeMode(m_resizeMode);
        m_videoFrame.setMeasureAllChildren(true);
        addView(m_videoFrame);
    }

    /**
     * Releases ad managers, then the player, then the frame, and resets all session state.
     * PLAYBACK_FINISHED is sent on every call, including the cleanup that init runs before the
     * first playback.
     */
    void cleanup() {

        Log.d(TAG, "cleanup");

        if (m_audioIntentReceiver != null) {

            try {

                getContext().unregisterReceiver(m_audioIntentReceiver);
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

        if (m_prerollAdManager != null) {

            m_prerollAdManager.detach();
            m_prerollAdManager = null;
        }

        if (m_midrollAdManager != null) {

            m_midrollAdManager.detach();
            m_midrollAdManager = null;
        }

        if (m_playerManager != null) {

            // If an ad is showing, its completion and pod completion are sent, so JavaScript does
            // not stay in an ad state.
            if (m_playerManager.isShowingAd()) {

                sendEvent(Event.AD_COMPLETED);
                sendEvent(Event.AD_POD_COMPLETED);
            }

            // The playback listener is removed before stopping, so the stop and destroy steps do
            // not call back into this view.
            m_playerManager.setPlaybackListener(null);
            m_playerManager.stop();
            m_playerManager.onStop();
            m_playerManager.detach();
            m_playerManager.onDestroy();
            m_playerManager = null;
        }

        if (m_videoFrame != null) {

            m_videoFrame.removeAllViews();
            removeView(m_videoFrame);
            m_videoFrame = null;
        }

        m_aspectRatio = 16f / 9f;
        m_contentDuration = 0;
        m_isContentDirty = false;
        m_isOnAdBreak = false;
        m_previousBitRate = 0;
        m_playbackHasStarted = false;
        m_isAdPlaying = false;
        m_currentAdPodDuration = 0;
        // Forces one layout pass at the first content progress of the next session.
        m_hasFirstFramePlayed = true;
        m_isOnBackground = false;
        m_currentPlayerState = PlayerState.STOPPED;
        sendEvent(Event.PLAYBACK_FINISHED);
    }

    /**
     * Runs at most once per session and never during an ad break. It closes any open buffering
     * state, then emits PLAYBACK_STARTED followed by PLAY.
     */
    void startPlayback() {

        if (!m_playbackHasStarted && !m_isOnAdBreak) {

            Log.d(TAG, "startPlayback");

            m_playbackHasStarted = true;

            if (m_currentPlayerState == PlayerState.BUFFERING) {
                sendEvent(Event.BUFFERING_FINISHED);
            }

            m_currentPlayerState = PlayerState.PLAYING;
            sendEvent(Event.PLAYBACK_STARTED);
            sendEvent(Event.PLAY);

            updateVideoFrameLayout();
        }
    }

    /**
     * Delays the start by 200 ms. onAdBreakStart removes the task, so a preroll that begins within
     * that delay stops content from being announced.
     */
    void startPlaybackTask() {

        if (!m_playbackHasStarted && !m_isOnAdBreak) {

            Log.d(TAG, "startPlaybackTask");
            postDelayed(m_playbackStartTask, 200);
        }
    }

    /**
     * Full teardown: releases the player, stops the media session connection, and cancels and
     * drops the forgiveness timer.
     */
    void destroy() {
        cleanup();

        Log.d(TAG, "destroy");

        if(mediaBrowserHelper != null) {
            mediaBrowserHelper.onStop();
        }

        m_prerollForgivenessTimeoutTask.cancel();
        m_prerollForgivenessTimeoutTask = null;
    }

    void sendEvent(Event event) {

        sendEvent(event, new WritableNativeArray());
    }

    /**
     * Delivers the event to this view's React tag with a {data: [...]} map, then broadcasts the
     * current status, so every event also gives a state broadcast.
     */
    void sendEvent(Event event, WritableArray data) {

        Log.d(TAG, "sendEvent: " + event.toString());

        WritableMap message = new WritableNativeMap();
        message.putArray("data", data);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), event.toString(), message);
        sendStateChangedBroadcast();
    }

    /**
     * Times stored in seconds are truncated before being converted to milliseconds; for example,
     * progress 12.7 s is broadcast as 12000. content_duration is already in milliseconds.
     */
    private void sendStateChangedBroadcast() {

        Intent intent = new Intent("origin.video.STATUS_CHANGED");
        intent.putExtra("player_status", String.valueOf(m_currentPlayerState.name()));
        intent.putExtra("content_duration", m_contentDuration);
        intent.putExtra("current_time", TimeUnit.SECONDS.toMillis((long) m_progress));
        intent.putExtra("ad_duration", TimeUnit.SECONDS.toMillis((long) m_currentAdPodDuration));
        intent.putExtra("ad_time", TimeUnit.SECONDS.toMillis((long)m_adProgress));
        localBroadcastManager.sendBroadcast(intent);
    }



    /**
     * Runs on the UI thread, and does nothing if the frame has been released. It measures the
     * frame exactly at this view's size, letting the AspectRatioFrameLayout shrink one side to fit
     * the ratio, then centres the result.
     */
    private void updateVideoFrameLayout() {

        UiThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (m_videoFrame == null) {
                            return;
                        }
                        Log.d(TAG, "updateVideoFrameLayout");

                        m_videoFrame.setAspectRatio(m_aspectRatio);
                        m_videoFrame.setResizeMode(m_resizeMode);

                        int width = getRight() - getLeft();
                        int height = getBottom() - getTop();

                        int widthSpec, heightSpec;

                        widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                        heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

                        m_videoFrame.measure(widthSpec, heightSpec);

                        width = m_videoFrame.getMeasuredWidth();
                        height = m_videoFrame.getMeasuredHeight();

                        // A zero measured size falls back to the full view size, so the frame
                        // fills the view instead of vanishing.
                        if (width == 0) width = getRight() - getLeft();
                        if (height == 0) height = getBottom() - getTop();

                        // Centres the frame: for example, a 1000 px wide view with an 800 px frame
                        // gives a left edge of 100 px relative to this view.
                        int l = (getRight() - getLeft()) / 2 - width / 2;
                        int t = (getBottom() - getTop()) / 2 - height / 2;

                        int vl, vr, vt, vb;
                        vl = l;
                        vr = l + width;
                        vt = t;
                        vb = t + height;

                        m_videoFrame.layout(vl, vt, vr, vb);
                    }
                }
        );
    }

    /**
     * Sends BITRATE_CHANGED only when the value differs from the last one sent; the argument must
     * be non-null because equals is called on it.
     */
    private void sendBitRate(Integer bitRate) {

        if (!bitRate.equals(m_previousBitRate)) {

            WritableArray data = new WritableNativeArray();
            data.pushInt(bitRate);
            sendEvent(Event.BITRATE_CHANGED, data);
            m_previousBitRate = bitRate;
        }
    }

    /**
     * A single shared instance, so that removeCallbacks in onAdBreakStart can cancel the exact
     * Runnable posted by startPlaybackTask.
     */
    private Runnable m_playbackStartTask = new Runnable() {

        @Override
        public void run() {

            startPlayback();
        }
    };

    /**
     * Added only to the Adobe player in onPrepared. Each metadata key becomes a TimedKeyValueItem
     * carrying the event time, and the list is passed with the metadata name to the SCTE parser;
     * events with null metadata are ignored.
     */
    private TimedMetadataEventListener timedMetadataEventListener = new TimedMetadataEventListener() {
        @Override
        public void onTimedMetadata(TimedMetadataEvent event) {
            final Metadata metadata = event.getTimedMetadata().getMetadata();
            if (metadata != null) {
                List<TimedKeyValueItem> itemList = new ArrayList<TimedKeyValueItem>();
                for (String key : metadata.keySet()) {
                    TimedKeyValueItem item = new TimedKeyValueItem(key, metadata.getValue(key), event.getTimedMetadata().getTime());
                    itemList.add(item);
                }
                OriginVideoView.this.onTimedMetadata(event.getTimedMetadata().getName(), itemList);
            }
        }
    };

}
