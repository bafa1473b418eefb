/*
 * Defines the callbacks for player events. Each method receives the PlayerManager that raised the
 * event, plus event data such as seek positions, errors, progress statistics, video dimensions,
 * bitrate format, frame rate, timed metadata or audio focus changes. There are no default bodies,
 * so implementers must provide every method.
 */
package com.valdano.android.videoplayer;

import androidx.annotation.NonNull;

import com.valdano.android.analytics.PlaybackStats;

import java.util.List;

public interface PlaybackListener {

    void onPrepared(@NonNull PlayerManager playerManager);

    void onReleased(@NonNull PlayerManager playerManager);

    void onContentStart(@NonNull PlayerManager playerManager, int openState, int totalPlayerTime);

    void onContentPause(@NonNull PlayerManager playerManager);

    void onContentResume(@NonNull PlayerManager playerManager);

    void onContentStop(@NonNull PlayerManager playerManager);

    void onContentComplete(@NonNull PlayerManager playerManager);

    void onBufferStart(@NonNull PlayerManager playerManager);

    void onBufferComplete(@NonNull PlayerManager playerManager);

    /**
     * Both the starting and the target position of the seek are reported.
     */
    void onContentSeek(@NonNull PlayerManager playerManager, long fromPosition, long toPosition);

    void onError(@NonNull PlayerManager playerManager, @NonNull PlayerError error);

    void onContentProgress(@NonNull PlayerManager playerManager, @NonNull PlaybackStats playbackState);

    void onAdBreakStart(@NonNull PlayerManager playerManager);

    void onAdBreakEnd(@NonNull PlayerManager playerManager);

    /**
     * Width and height are given together with the pixel aspect ratio, so the display shape can be
     * computed from them.
     */
    void onDimensionsChange(@NonNull PlayerManager playerManager, long width, long height, float pixelWidthHeightRatio);

    void onBitrateChanged(@NonNull PlayerManager playerManager, @NonNull VideoTrackFormat format);

    void onFramerateChanged(@NonNull PlayerManager playerManager, float framerate);

    void onPlaybackReady(@NonNull PlayerManager playerManager);

    /**
     * Metadata arrives as a list of key-value items, and each item carries its own optional time.
     */
    void onTimedMetadata(@NonNull PlayerManager playerManager, @NonNull List<TimedKeyValueItem> metadata);

    void onAudioFocusChange(@NonNull PlayerManager playerManager, int focusChange);
}
