/*
 * Tests poll events and error from runUntil and compare events with expected sequences, so each
 * name added here must match the strings the tests use.
 */
package com.valdano.android.videoplayer;

import androidx.annotation.NonNull;

import com.valdano.android.analytics.PlaybackStats;

import java.util.ArrayList;
import java.util.List;

/** Test listener that records the names of the PlaybackListener callbacks in order. */
class RecordingPlaybackListener implements PlaybackListener {
    /**
     * This field is package-visible so tests can read the list directly.
     */
    final List<String> events = new ArrayList<>();
    /**
     * The field is null until onError runs, and each later error replaces it.
     */
    PlayerError error;

    private void add(String event) {
        // progress ticks repeat every second; one entry is enough to know they came
        if (!events.isEmpty() && events.get(events.size() - 1).equals(event) && event.equals("progress")) return;
        events.add(event);
    }

    public void onPrepared(@NonNull PlayerManager m) { add("prepared"); }
    public void onReleased(@NonNull PlayerManager m) { add("released"); }
    public void onContentStart(@NonNull PlayerManager m, int w, int h) { add("contentStart"); }
    public void onContentPause(@NonNull PlayerManager m) { add("pause"); }
    public void onContentResume(@NonNull PlayerManager m) { add("resume"); }
    public void onContentStop(@NonNull PlayerManager m) { add("stop"); }
    public void onContentComplete(@NonNull PlayerManager m) { add("complete"); }
    public void onBufferStart(@NonNull PlayerManager m) { add("bufferStart"); }
    public void onBufferComplete(@NonNull PlayerManager m) { add("bufferComplete"); }
    public void onContentSeek(@NonNull PlayerManager m, long from, long to) { add("seek"); }
    /**
     * The error is stored before "error" is added, so a poller that sees the name also finds the
     * field set.
     */
    public void onError(@NonNull PlayerManager m, @NonNull PlayerError e) { error = e; add("error"); }
    public void onContentProgress(@NonNull PlayerManager m, @NonNull PlaybackStats s) { add("progress"); }
    public void onAdBreakStart(@NonNull PlayerManager m) { add("adBreakStart"); }
    public void onAdBreakEnd(@NonNull PlayerManager m) { add("adBreakEnd"); }
    public void onDimensionsChange(@NonNull PlayerManager m, long w, long h, float r) { add("dimensions"); }
    public void onBitrateChanged(@NonNull PlayerManager m, @NonNull VideoTrackFormat f) { add("bitrate"); }
    public void onFramerateChanged(@NonNull PlayerManager m, float f) { add("framerate"); }
    public void onPlaybackReady(@NonNull PlayerManager m) { add("ready"); }
    public void onTimedMetadata(@NonNull PlayerManager m, @NonNull List<TimedKeyValueItem> l) { add("metadata"); }
    public void onAudioFocusChange(@NonNull PlayerManager m, int f) { add("focus"); }
}
