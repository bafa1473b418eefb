/*
 * Exposes an in-app video view as a media session that system media controls can drive. onCreate
 * builds the session and publishes its token. setPlayer then wires a MediaSessionConnector to a
 * ForwardingPlayer whose transport calls land in playbackController, which acts on the stored
 * OriginVideoView and publishes a fresh PlaybackStateCompat. setPlayer needs the session from
 * onCreate, and the controller callbacks need the view that setPlayer stores, so that order must
 * hold. The browse tree is one root with no children.
 */
package com.valdano.origin.video_block.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.valdano.origin.video_block.OriginVideoView;

import java.util.ArrayList;
import java.util.List;

public class OriginMediaSessionService extends MediaBrowserServiceCompat {

    /**
     * Used both as the log tag and as the tag passed to MediaSessionCompat.
     */
    private static final String TAG = OriginMediaSessionService.class.getSimpleName();

    private static OriginMediaSessionService originMediaSessionService;
    /**
     * Returns the instance that onCreate stored. If none is stored yet, it builds one directly;
     * onCreate has not run on that one, so its mediaSession stays null until it does.
     */
    public static OriginMediaSessionService getInstance() {
        if (originMediaSessionService == null) {
            originMediaSessionService = new OriginMediaSessionService();
        }
        return originMediaSessionService;
    }
    /**
     * Advertised in every state that updatePlaybackState publishes, apart from the connector's
     * enabled actions, which come from getSupportedPlaybackActions.
     */
    public static final long AVAILABLE_MEDIA_ACTIONS = PlaybackStateCompat.ACTION_PLAY |
            PlaybackStateCompat.ACTION_PAUSE |
            PlaybackStateCompat.ACTION_STOP |
            PlaybackStateCompat.ACTION_PLAY_PAUSE |
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
            PlaybackStateCompat.ACTION_SEEK_TO;
    /**
     * Created in onCreate and released in onDestroy; every connector built in
     * createAndConfigMediaSessionConnector shares it.
     */
    private MediaSessionCompat mediaSession;
    /**
     * Set by setPlayer; the playbackController callbacks and onSkipToNext dereference it, so a
     * command arriving before setPlayer finds no view.
     */
    private OriginVideoView originVideoView;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(getApplicationContext(), TAG);
        // Publishing the token lets media browser clients connect to this session.
        setSessionToken(mediaSession.getSessionToken());
        // Records the system-created instance so getInstance returns it.
        originMediaSessionService = this;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stops the service when its task is removed, which leads to onDestroy releasing the
        // session.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        mediaSession.release();
    }

    /**
     * The view is stored before the connector is built because the connector's callbacks use it.
     * The state then starts as playing at position 0 and the session is activated.
     */
    public void setPlayer(SimpleExoPlayer player, OriginVideoView originVideoView) {
        this.originVideoView = originVideoView;
        createAndConfigMediaSessionConnector(player);
        //Initial state, playbackPos = 0
        updatePlaybackStateToPlaying(0);
        mediaSession.setActive(true);
    }

    private void createAndConfigMediaSessionConnector(SimpleExoPlayer player) {
        // A new connector is built on every call; each one binds the shared session to the given
        // player, whose transport commands go through playbackController.
        MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);
        // Skip actions are routed to MediaQueueNavigator, where only skip to next acts on the
        // view.
        mediaSessionConnector.setQueueNavigator(new MediaQueueNavigator());
        // Enabled actions come from the controller's fixed mask, not from the player's own state.
        mediaSessionConnector.setEnabledPlaybackActions(playbackController.getSupportedPlaybackActions(player));
        // Because of the wrapper, the connector's commands reach ControlledPlayer, not the
        // ExoPlayer itself.
        mediaSessionConnector.setPlayer(new ControlledPlayer(player));
    }

    /**
     * The session's transport commands, as the connector hands them over: the connector sends
     * them to its player, which passes them here (ControlledPlayer).
     */
    interface PlaybackController {
        void onCommand(Player player, String command, Bundle extras, ResultReceiver cb);

        void onPlay(Player player);

        void onPause(Player player);

        void onSeekTo(Player player, long position);

        void onFastForward(Player player);

        void onRewind(Player player);

        void onStop(Player player);

        /**
         * Supplies the mask the connector enables; the player argument may be null.
         */
        long getSupportedPlaybackActions(@Nullable Player player);

        void onSetShuffleMode(Player player, int shuffleMode);

        void onSetRepeatMode(Player player, int repeatMode);

        String[] getCommands();
    }

    /** The player the connector drives: play, pause, seek, stop and skips go to playbackController. */
    private class ControlledPlayer extends ForwardingPlayer {
        ControlledPlayer(Player player) {
            super(player);
        }

        @Override
        public void play() {
            playbackController.onPlay(getWrappedPlayer());
        }

        @Override
        public void pause() {
            playbackController.onPause(getWrappedPlayer());
        }

        /**
         * A true value maps to play() and false to pause(), so these calls also end in onPlay or
         * onPause.
         */
        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            if (playWhenReady) {
                play();
            } else {
                pause();
            }
        }

        @Override
        public void seekTo(long positionMs) {
            playbackController.onSeekTo(getWrappedPlayer(), positionMs);
        }

        /**
         * The item index is ignored; only the position reaches the controller.
         */
        @Override
        public void seekTo(int mediaItemIndex, long positionMs) {
            playbackController.onSeekTo(getWrappedPlayer(), positionMs);
        }

        @Override
        public void seekForward() {
            playbackController.onFastForward(getWrappedPlayer());
        }

        /**
         * Seek forward and back reach the controller, which only logs them.
         */
        @Override
        public void seekBack() {
            playbackController.onRewind(getWrappedPlayer());
        }

        @Override
        public void stop() {
            playbackController.onStop(getWrappedPlayer());
        }

        /**
         * Enabled becomes 1 and disabled becomes 0 before it reaches the controller.
         */
        @Override
        public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
            playbackController.onSetShuffleMode(getWrappedPlayer(), shuffleModeEnabled ? 1 : 0);
        }

        @Override
        public void setRepeatMode(int repeatMode) {
            playbackController.onSetRepeatMode(getWrappedPlayer(), repeatMode);
        }
    }

    /**
     * Play, pause and seek are ignored while the view reports an ad break, and then the session
     * state is left unchanged as well.
     */
    private PlaybackController playbackController = new PlaybackController() {
        @Override
        public void onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
            Log.d(TAG, "onCommand");
        }

        @Override
        public void onPlay(Player player) {
            if (!originVideoView.isOnAdBreak()) {
                originVideoView.setPaused(false);
                // getCurrentTime is in seconds, so it is converted to milliseconds for the position.
                updatePlaybackStateToPlaying((long) (originVideoView.getCurrentTime() * 1000));
            }
        }

        @Override
        public void onPause(Player player) {
            if (!originVideoView.isOnAdBreak()) {
                originVideoView.setPaused(true);
                // Seconds to milliseconds, e.g. 12.5 s gives 12500.
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, (long) (originVideoView.getCurrentTime() * 1000));
            }
        }

        @Override
        public void onSeekTo(Player player, long position) {
            if (!originVideoView.isOnAdBreak()) {
                // The position arrives in milliseconds and the view takes seconds, e.g. 90500
                // gives 90.5f. The state is then reported as playing at that position, whatever it
                // was before.
                originVideoView.setCurrentTime(position / 1000.0f);
                updatePlaybackStateToPlaying(position);
            }
        }

        @Override
        public void onFastForward(Player player) {
            Log.d(TAG, "onFastForward");
        }

        @Override
        public void onRewind(Player player) {
            Log.d(TAG, "onRewind");
        }

        @Override
        public void onStop(Player player) {
            // Unlike play, pause and seek, stop is forwarded even during an ad break.
            originVideoView.onStopRequest();
        }

        @Override
        public long getSupportedPlaybackActions(@Nullable Player player) {
            // A fixed mask handed to the connector in createAndConfigMediaSessionConnector.
            return 2360143L;
        }

        @Override
        public void onSetShuffleMode(Player player, int shuffleMode) {
            Log.d(TAG, "onSetShuffleMode");
        }

        @Override
        public void onSetRepeatMode(Player player, int repeatMode) {
            Log.d(TAG, "onSetRepeatMode");

        }

        @Override
        public String[] getCommands() {
            return null;
        }
    };

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Grants the same root to every client, with no extras, so any caller may connect.
        return new BrowserRoot("TOPDemoApp", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
       // Always an empty list, so clients find nothing to browse.
       result.sendResult(new ArrayList<>());
    }

    private void updatePlaybackStateToPlaying(long position) {
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, position);
    }

    /**
     * Each call replaces the whole state: the given state and position, AVAILABLE_MEDIA_ACTIONS,
     * and speed 1.0.
     */
    public void updatePlaybackState(int state, long position) {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(AVAILABLE_MEDIA_ACTIONS)
                .setState(state, position, 1.0f);
        mediaSession.setPlaybackState(builder.build());
    }

    public class MediaQueueNavigator implements MediaSessionConnector.QueueNavigator {
        @Override
        public long getSupportedQueueNavigatorActions(@Nullable Player player) {
            // Advertised for the queue even though only onSkipToNext changes playback.
            return PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                    PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM;
        }

        @Override
        public void onTimelineChanged(Player player) {
            Log.d(TAG, "onTimelineChanged");
        }

        @Override
        public void onCurrentMediaItemIndexChanged(Player player) {
            Log.d(TAG, "onCurrentWindowIndexChanged");
        }

        @Override
        public long getActiveQueueItemId(@Nullable Player player) {
            // Always reports item 0 as the active queue item.
            return 0;
        }

        @Override
        public void onSkipToPrevious(Player player) {
            Log.d(TAG, "onSkipToPrevious");
        }

        @Override
        public void onSkipToQueueItem(Player player, long id) {
            Log.d(TAG, "onSkipToQueueItem");
        }

        @Override
        public void onSkipToNext(Player player) {
            // Divides the duration by 1000 to get seconds and steps back one second, e.g. 300000
            // gives 299.0f. The state is then reported as playing at position 0.
            originVideoView.setCurrentTime((originVideoView.getContentDuration() / 1000.0f) - 1.0f);
            updatePlaybackStateToPlaying(0);
        }

        @Override
        public boolean onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
            Log.d(TAG, "onCommand");
            // Returning false tells the connector that the command was not handled.
            return false;
        }

        public String[] getCommands() {
            return null;
        }
    }
}
