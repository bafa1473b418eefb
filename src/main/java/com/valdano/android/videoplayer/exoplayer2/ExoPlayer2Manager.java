/*
 * Drives one ExoPlayer 2 content player per playable and turns its callbacks into the base
 * manager's lifecycle events. prepareAndPlay tears down any earlier player and builds a new one
 * from the subclass's media source. When there is a parent, it also puts a SurfaceView and a
 * SubtitleView at the back of the parent's children, then prepares the player. releasePlayer
 * undoes all of this and resets the prepared and buffering flags. The Player.Listener reports
 * prepared, buffer, play, pause, seek, completion, error, size, caption and metadata events, and
 * the analytics listener reports video format changes. Track queries and selection map list
 * positions onto the player's track groups of one type, and host start and stop toggle
 * playWhenReady.
 */
package com.valdano.android.videoplayer.exoplayer2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.video.VideoSize;
import com.valdano.android.analytics.PlaybackStats;
import com.valdano.android.videoplayer.PlayerError;
import com.valdano.android.videoplayer.PlayerManager;
import com.valdano.android.videoplayer.TimedKeyValueItem;
import com.valdano.android.videoplayer.VideoTrackFormat;
import com.valdano.android.videoplayer.playable.Playable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link PlayerManager} that plays content on an ExoPlayer 2 instance, shown in a SurfaceView
 * (with a SubtitleView for captions) placed into the parent view. Subclasses supply the
 * {@link MediaSource} for a {@link Playable}.
 */
@SuppressWarnings("deprecation")
public abstract class ExoPlayer2Manager extends PlayerManager {

    /**
     * Returned by getPlayerType and used as the player type in the PlayerError that onPlayerError
     * builds.
     */
    private static final String PLAYER_TYPE = "ExoPlayer2";

    /**
     * Null before prepareAndPlay, when playback should not start, and after releasePlayer, which
     * also runs on player errors, detach and destroy. While it is null, the queries below fall
     * back to 0, false, -1, null or an empty list.
     */
    @Nullable private SimpleExoPlayer player;
    /**
     * The surface and subtitle views exist only when a parent was given, and each new player gets
     * fresh ones.
     */
    @Nullable private SurfaceView surfaceView;
    @Nullable private SubtitleView subtitleView;
    /**
     * Created on the first hide of the surface view and then kept, so later hides, even for later
     * players, reuse the same provider.
     */
    @Nullable private DummySurfaceProvider dummySurfaceProvider;

    /** True once the current player has first reached STATE_READY. */
    private boolean prepared;
    /** True while the prepared player is rebuffering. */
    private boolean buffering;

    /**
     * Removed from the player before it is released, so a released player raises no events in the
     * manager.
     */
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // The two flags form a small state machine. BUFFERING before the first READY is
            // initial loading and raises nothing. BUFFERING after it starts one rebuffer, and the
            // next READY ends it. For example, BUFFERING, READY, BUFFERING, BUFFERING, READY gives
            // onPrepared, then a single onBufferStart(false), then a single
            // onBufferComplete(false).
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    if (prepared && !buffering) {
                        buffering = true;
                        onBufferStart(false);
                    }
                    break;
                case Player.STATE_READY:
                    if (!prepared) {
                        prepared = true;
                        // the content's tracks are known once it is ready, so the saved ones are chosen now
                        if (getSavedAudioTrack() > 0) setSelectedAudioTrack(getSavedAudioTrack());
                        if (getSavedTextTrack() >= 0) setSelectedTextTrack(getSavedTextTrack());
                        onPrepared();
                    } else if (buffering) {
                        buffering = false;
                        onBufferComplete(false);
                    }
                    break;
                case Player.STATE_ENDED:
                    onContentComplete();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (isPlaying) {
                // a first play, or a resume from pause; a rebuffer already returned to PLAYING
                if (getPlaybackStatus() != PlaybackStatus.PLAYING) onContentPlay();
            } else if (player != null && player.getPlaybackState() == Player.STATE_READY && !player.getPlayWhenReady()) {
                // Reached only when play stopped while READY with playWhenReady off, which is a
                // pause request. Stops caused by rebuffering or by reaching the end happen in
                // other states and are left to the buffer and completion events.
                onContentPause();
            }
        }

        @Override
        public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
            // Only seeks are reported; other discontinuity reasons, such as seek adjustments and
            // automatic transitions, are ignored.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                onContentSeek(oldPosition.positionMs, newPosition.positionMs);
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            // The message joins the library's error code name and its message with a colon, so the
            // code name comes first in the reported text.
            onError(new PlayerError(PlayerError.ErrorCode.PLAYBACK_ERROR, PLAYER_TYPE,
                                    error.getErrorCodeName() + ": " + error.getMessage()));
            // The failed player is released right after reporting, so isPrepared reads false and
            // the queries fall back to defaults until prepareAndPlay runs again.
            releasePlayer();
        }

        @Override
        public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
            // Reports with a zero width or height, such as the library's unknown size, are not
            // passed on.
            if (playbackListener != null && videoSize.width > 0 && videoSize.height > 0) {
                playbackListener.onDimensionsChange(ExoPlayer2Manager.this, videoSize.width, videoSize.height,
                                                    videoSize.pixelWidthHeightRatio);
            }
        }

        @Override
        public void onCues(@NonNull CueGroup cueGroup) {
            // Without a parent there is no subtitle view, so cues are dropped.
            if (subtitleView != null) subtitleView.setCues(cueGroup.cues);
        }

        @Override
        public void onMetadata(@NonNull Metadata metadata) {
            List<TimedKeyValueItem> group = new ArrayList<>();
            // The position is read once for the whole batch, so every item from one callback
            // shares a timestamp; it is null when no player exists.
            Long time = player != null ? player.getCurrentPosition() : null;
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                // TextInformationFrame is a subclass of Id3Frame, so it must be tested first; with
                // the branches swapped, text frames would take the toString path.
                if (entry instanceof TextInformationFrame) {
                    TextInformationFrame frame = (TextInformationFrame) entry;
                    // Only the first value is kept, and a frame with no values gives a null value.
                    // For example, a TIT2 frame with values ["A", "B"] gives key TIT2 and value A.
                    group.add(new TimedKeyValueItem(frame.id, frame.values.isEmpty() ? null : frame.values.get(0), time));
                } else if (entry instanceof Id3Frame) {
                    group.add(new TimedKeyValueItem(((Id3Frame) entry).id, entry.toString(), time));
                } else if (entry instanceof EventMessage) {
                    EventMessage message = (EventMessage) entry;
                    // Event message payloads are read as UTF-8 text and keyed by their scheme URI.
                    group.add(new TimedKeyValueItem(message.schemeIdUri,
                                                    new String(message.messageData, StandardCharsets.UTF_8), time));
                } else {
                    // Any other entry keeps its string form with a null key.
                    group.add(new TimedKeyValueItem(null, entry.toString(), time));
                }
            }
            // A batch that yielded no items raises no event.
            if (!group.isEmpty()) onTimedMetadata(group);
        }
    };

    /**
     * Called each time the video decoder's input format changes, which includes adaptive bitrate
     * switches.
     */
    private final AnalyticsListener analyticsListener = new AnalyticsListener() {
        @Override
        public void onVideoInputFormatChanged(@NonNull EventTime eventTime, @NonNull Format format,
                                              @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
            if (playbackListener == null) return;
            // Bitrate and dimensions are passed as they are, so values the library leaves unset
            // arrive as Format.NO_VALUE (-1); only the frame rate is filtered.
            playbackListener.onBitrateChanged(ExoPlayer2Manager.this,
                                              new VideoTrackFormat(format.bitrate, format.width, format.height));
            if (format.frameRate != Format.NO_VALUE) {
                playbackListener.onFramerateChanged(ExoPlayer2Manager.this, format.frameRate);
            }
        }
    };

    public ExoPlayer2Manager(@NonNull Context context, @Nullable ViewGroup parent) {
        super(context, parent);
    }

    public ExoPlayer2Manager(@NonNull Context context) {
        super(context);
    }

    /** Builds the media source that plays the given playable. */
    @NonNull
    protected abstract MediaSource buildMediaSource(@NonNull Playable playable);

    /** Returns the ExoPlayer instance playing the current content, or null when there is none. */
    @Nullable
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    @Override
    protected void prepareAndPlay() {
        // the content player of a previous playable is always torn down first
        releasePlayer();

        // Checked after the teardown, so a call that should not start playback still leaves no old
        // player behind.
        if (!shouldStartPlayback()) return;

        Playable playable = getPlayable();
        // Listeners are attached before prepare, so the new player's first state changes are seen.
        player = new SimpleExoPlayer.Builder(getContext()).build();
        player.addListener(playerListener);
        player.addAnalyticsListener(analyticsListener);
        // The manager's volume runs from 0 to 100 and the player's from 0 to 1; for example, 75
        // becomes 0.75.
        player.setVolume(getVolume() / 100f);

        // Without a parent, both views stay null, so the player has no surface and captions are
        // shown nowhere.
        if (parent != null) {
            surfaceView = new SurfaceView(parent.getContext());
            subtitleView = new SubtitleView(parent.getContext());
            ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                            ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 puts the video behind every existing child, and index 1 puts the captions
            // directly above the video but still beneath the parent's own views.
            parent.addView(surfaceView, 0, matchParent);
            // The captions get their own copy of the layout params, so the two views do not share
            // one params object.
            parent.addView(subtitleView, 1, new ViewGroup.LayoutParams(matchParent));
            player.setVideoSurfaceView(surfaceView);
        }

        // a saved resume position wins over the playable's own start position
        long startPosition = getSavedPosition() > 0 ? getSavedPosition() : playable.getStartPositionMillis();
        // A saved position of 0 or less falls through to the playable's own start. For example,
        // saved 0 with playable start 30000 starts at 30000, while saved 12000 starts at 12000.
        player.setMediaSource(buildMediaSource(playable), startPosition);
        // Set before prepare, so a start that should stay paused is still paused once it has
        // buffered.
        player.setPlayWhenReady(isPlayWhenReady());

        // Raised before prepare, so listeners hear it before any callback from the new player.
        onContentStarting();
        player.prepare();
    }

    /** Releases the current content player and removes its views. */
    protected void releasePlayer() {
        // A second call does nothing, so the error, detach and destroy paths can all run it in any
        // order.
        if (player == null) return;

        // Listeners come off before release, so the teardown itself raises no events into the
        // manager.
        player.removeListener(playerListener);
        player.removeAnalyticsListener(analyticsListener);
        player.release();
        player = null;
        // Resetting the flags makes the next player start over from the initial-loading state.
        prepared = false;
        buffering = false;

        // Each view is removed from whichever ViewGroup holds it now, which need not be the parent
        // field.
        if (surfaceView != null && surfaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        if (subtitleView != null && subtitleView.getParent() instanceof ViewGroup) {
            ((ViewGroup) subtitleView.getParent()).removeView(subtitleView);
        }
        surfaceView = null;
        subtitleView = null;

        // Raised only when a player existed, and after its views are gone.
        onReleased();
    }

    /** A content player paused by onStop resumes if it was playing. */
    @Override
    protected void onStartInternal() {
        super.onStartInternal();
        // During a configuration change onStopInternal did not pause the player, so there is
        // nothing to resume.
        if (isChangingConfigurations()) return;

        // Resumes only when the base class's resume check and the play-when-ready setting both
        // allow it.
        if (player != null && shouldResumePlayback() && isPlayWhenReady()) player.setPlayWhenReady(true);
    }

    /** The content player is paused while the host is stopped, except across a configuration change. */
    @Override
    protected void onStopInternal() {
        super.onStopInternal();
        if (!isChangingConfigurations() && player != null) player.setPlayWhenReady(false);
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
        // Both methods only change playWhenReady; the matching pause or play event comes back
        // through onIsPlayingChanged.
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public void resumeContent() {
        if (player != null) player.setPlayWhenReady(true);
    }

    @Override
    protected void setSurfaceViewVisibility(boolean visible) {
        // Without a surface view, visibility changes are ignored entirely, including the surface
        // swap.
        if (surfaceView == null) return;

        // INVISIBLE rather than GONE keeps the view's place in the layout.
        surfaceView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (player == null) return;

        if (visible) {
            // Reattaching the view replaces the placeholder surface that was set while it was
            // hidden.
            player.setVideoSurfaceView(surfaceView);
        } else {
            // while an ad covers the content, the decoder keeps a placeholder surface to render to
            if (dummySurfaceProvider == null) dummySurfaceProvider = new DummySurfaceProvider(getContext(), false);
            player.clearVideoSurfaceView(surfaceView);
            // The placeholder is set only if the provider returns one; otherwise the decoder has
            // no surface while hidden.
            if (dummySurfaceProvider.getDummySurface() != null) player.setVideoSurface(dummySurfaceProvider.getDummySurface());
        }
    }

    @Override
    public void setVolume(int volume) {
        super.setVolume(volume);
        // Scaled to the 0 to 1 range, as in prepareAndPlay.
        if (player != null) player.setVolume(volume / 100f);
    }

    @NonNull
    @Override
    protected PlaybackStats newPlaybackStats() {
        PlaybackStats stats = super.newPlaybackStats();
        // Resolution is added only while a player exists, and it can read 0 by 0 before the first
        // frame.
        if (player != null) {
            VideoSize size = player.getVideoSize();
            stats.setVideoResolution(size.width, size.height);
        }
        return stats;
    }

    @NonNull
    @Override
    public String getPlayerType() {
        return PLAYER_TYPE;
    }

    @NonNull
    @Override
    public String getPlayerVersion() {
        return ExoPlayerLibraryInfo.VERSION;
    }

    @Override
    public boolean isPrepared() {
        // False from release until the next player first reaches READY.
        return player != null && prepared;
    }

    @Override
    public int getDuration() {
        // An unknown duration, such as that of a live stream, is reported as 0. The int cast
        // limits what it can carry to about 24.8 days of milliseconds.
        if (player == null || player.getDuration() == C.TIME_UNSET) return 0;
        return (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        // Milliseconds, the same unit getCurrentPosition returns.
        if (player != null) player.seekTo(position);
    }

    /** True while the content plays or is set to play once it has buffered. */
    @Override
    public boolean isPlaying() {
        // A rebuffer still counts as playing; a paused, ended or idle player gives false.
        return player != null && player.getPlayWhenReady()
                && (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING);
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return isSeekAllowed();
    }

    @Override
    public boolean canSeekForward() {
        return isSeekAllowed();
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public void seekToLivePoint() {
        // The default position of a live window is its live edge, so this jumps to live.
        if (player != null) player.seekToDefaultPosition();
    }

    @Override
    public void setZOrderOnTop() {
        // Affects only the current surface view; a later player gets a fresh view without this
        // setting.
        if (surfaceView != null) surfaceView.setZOrderOnTop(true);
    }

    /** Track groups of the given type in the current content. */
    private List<Tracks.Group> groupsOfType(int trackType) {
        // Groups stay in the player's order, and positions in this filtered list are the track
        // indices used by the getters and setters below.
        List<Tracks.Group> groups = new ArrayList<>();
        if (player == null) return groups;
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() == trackType) groups.add(group);
        }
        return groups;
    }

    private List<String> trackNames(int trackType) {
        // Returns null, not an empty list, when there is no player.
        if (player == null) return null;
        List<String> names = new ArrayList<>();
        for (Tracks.Group group : groupsOfType(trackType)) {
            Format format = group.getTrackFormat(0);
            // Each group is named by its first track's label, otherwise its language, otherwise
            // its position. For example, two unlabelled groups with languages "en" and none give
            // ["en", "1"].
            names.add(format.label != null ? format.label : format.language != null ? format.language : String.valueOf(names.size()));
        }
        return names;
    }

    private int selectedIndex(int trackType) {
        List<Tracks.Group> groups = groupsOfType(trackType);
        for (int i = 0; i < groups.size(); i++) {
            // Gives the first group with a selected track, or -1 when none is selected or there is
            // no player.
            if (groups.get(i).isSelected()) return i;
        }
        return -1;
    }

    private void selectIndex(int trackType, int index) {
        if (player == null) return;
        // Earlier overrides of this type are cleared first, so at most one group of the type is
        // forced at a time.
        TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon()
                .clearOverridesOfType(trackType);
        List<Tracks.Group> groups = groupsOfType(trackType);
        // A negative index turns the whole track type off; any other index turns it back on.
        if (index < 0) {
            builder.setTrackTypeDisabled(trackType, true);
        } else {
            builder.setTrackTypeDisabled(trackType, false);
            // An index past the end enables the type without an override, which leaves the choice
            // to the track selector.
            if (index < groups.size()) {
                // Only track 0 of the chosen group is forced, so a group with several renditions
                // plays its first one.
                builder.setOverrideForType(new TrackSelectionOverride(groups.get(index).getMediaTrackGroup(), 0));
            }
        }
        player.setTrackSelectionParameters(builder.build());
    }

    @Nullable
    @Override
    public List<String> getAudioTracks() {
        return trackNames(C.TRACK_TYPE_AUDIO);
    }

    @Nullable
    @Override
    public List<String> getTextTracks() {
        return trackNames(C.TRACK_TYPE_TEXT);
    }

    @Override
    public int getSelectedAudioTrack() {
        return selectedIndex(C.TRACK_TYPE_AUDIO);
    }

    @Override
    public int getSelectedTextTrack() {
        // A text type turned off by selecting -1 reads back as -1, whatever the group list shows.
        if (player == null || player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)) return -1;
        return selectedIndex(C.TRACK_TYPE_TEXT);
    }

    @Override
    public List<VideoTrackFormat> getVideoTracks() {
        // Unlike the name lists, this flattens every track of every video group and gives an empty
        // list, not null, when there is no player.
        List<VideoTrackFormat> formats = new ArrayList<>();
        for (Tracks.Group group : groupsOfType(C.TRACK_TYPE_VIDEO)) {
            for (int i = 0; i < group.length; i++) {
                Format format = group.getTrackFormat(i);
                formats.add(new VideoTrackFormat(format.bitrate, format.width, format.height));
            }
        }
        return formats;
    }

    @Override
    public void setSelectedAudioTrack(int index) {
        selectIndex(C.TRACK_TYPE_AUDIO, index);
    }

    @Override
    public void setSelectedTextTrack(int index) {
        selectIndex(C.TRACK_TYPE_TEXT, index);
    }

    @Override
    public void setCaptionStyle(float scale, CaptioningManager.CaptionStyle subtitleStyle) {
        // Styles only the current player's subtitle view; the view of a later player starts with
        // default styling.
        if (subtitleView == null) return;
        subtitleView.setStyle(CaptionStyleCompat.createFromCaptionStyle(subtitleStyle));
        // The text size is the library's default fraction of the view scaled by the factor; for
        // example, 2 doubles it.
        subtitleView.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * scale);
    }

    /** Here the style string names the caption typeface family (e.g. "monospace"). */
    @Override
    public void setCaptionStyle(float scale, String subtitleStyle) {
        if (subtitleView == null) return;
        CaptionStyleCompat base = CaptionStyleCompat.DEFAULT;
        // Colours, window and edge keep the library defaults; only the typeface changes.
        subtitleView.setStyle(new CaptionStyleCompat(base.foregroundColor, base.backgroundColor, base.windowColor,
                                                     base.edgeType, base.edgeColor,
                                                     Typeface.create(subtitleStyle, Typeface.NORMAL)));
        subtitleView.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * scale);
    }
}
