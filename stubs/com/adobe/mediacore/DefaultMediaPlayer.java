// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: a plain player
// engine that renders nothing. It checks that the resource URL answers (an HLS playlist with an
// end tag gives the duration, anything else plays as live), moves through the TVSDK statuses,
// advances the position on the main thread's clock while playing, and, when the item's Auditude
// settings allow a preroll, plays a preroll break of one AD_MILLIS ad before the content.
package com.adobe.mediacore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;

import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.timeline.advertising.AuditudeSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DefaultMediaPlayer implements MediaPlayer {
    static final long AD_MILLIS = 10_000;
    private static final long TICK_MILLIS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Listeners added for TIMED_METADATA_AVAILABLE are kept but never called, since this stub
     * reads no tags from the stream, while the real player reports the timed metadata it finds.
     */
    private final Map<MediaPlayerEvent, List<EventListener>> listeners = new EnumMap<>(MediaPlayerEvent.class);
    private final View view;
    private MediaPlayerStatus status = MediaPlayerStatus.IDLE;
    private MediaResource resource;
    private MediaPlayerItemConfig config;
    private long duration = -1;
    private long position;
    private long lastTick;
    private AdBreak pendingBreak;
    private AdBreak currentBreak;
    private int adIndex;
    private long adPosition;
    private int volume = 100;
    private Visibility ccVisibility = Visibility.INVISIBLE;
    private int generation;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    private DefaultMediaPlayer(Context context) {
        // The view is a bare SurfaceView that nothing ever draws to, whereas the real TVSDK player
        // renders the decoded video onto the view it hands out.
        view = new SurfaceView(context);
    }

    public static MediaPlayer create(Context context) {
        return new DefaultMediaPlayer(context);
    }

    @Override
    public void addEventListener(MediaPlayerEvent event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list == null) listeners.put(event, list = new ArrayList<>());
        list.add(listener);
    }

    @Override
    public void removeEventListener(MediaPlayerEvent event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list != null) list.remove(listener);
    }

    private List<EventListener> listenersOf(MediaPlayerEvent event) {
        List<EventListener> list = listeners.get(event);
        return list == null ? Collections.<EventListener>emptyList() : new ArrayList<>(list);
    }

    private void setStatus(MediaPlayerStatus newStatus, String errorMessage) {
        status = newStatus;
        MediaPlayerStatusChangeEvent event = new MediaPlayerStatusChangeEvent(newStatus, errorMessage);
        for (EventListener listener : listenersOf(MediaPlayerEvent.STATUS_CHANGED)) {
            ((StatusChangeEventListener) listener).onStatusChanged(event);
        }
    }

    @Override
    public void replaceCurrentResource(final MediaResource resource, MediaPlayerItemConfig config) {
        stopTicking();
        this.resource = resource;
        this.config = config;
        this.duration = -1;
        this.position = 0;
        this.currentBreak = null;
        this.pendingBreak = null;
        final int requestGeneration = ++generation;
        setStatus(MediaPlayerStatus.INITIALIZING, null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                long foundDuration = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(resource.getUrl()).openConnection();
                    connection.setConnectTimeout(10_000);
                    connection.setReadTimeout(10_000);
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        error = "HTTP " + code + " for " + resource.getUrl();
                    } else {
                        String type = connection.getContentType();
                        if (type != null && type.toLowerCase().contains("mpegurl")) {
                            foundDuration = playlistDuration(connection);
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    error = e.toString();
                }
                final String finalError = error;
                final long finalDuration = foundDuration;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestGeneration != generation) return;
                        if (finalError != null) {
                            setStatus(MediaPlayerStatus.ERROR, finalError);
                        } else {
                            duration = finalDuration;
                            setStatus(MediaPlayerStatus.INITIALIZED, null);
                        }
                    }
                });
            }
        }).start();
    }

    /** The sum of the segment durations of a playlist with an end tag; -1 for a live playlist. */
    private static long playlistDuration(HttpURLConnection connection) throws java.io.IOException {
        double seconds = 0;
        boolean ended = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
        }
        return ended ? Math.round(seconds * 1000) : -1;
    }

    @Override
    public void prepareToPlay(long startPosition) {
        if (status != MediaPlayerStatus.INITIALIZED) throw new IllegalStateException("prepareToPlay in " + status);
        position = Math.max(0, startPosition);
        setStatus(MediaPlayerStatus.PREPARING, null);

        AuditudeSettings settings = config != null ? config.getAdvertisingSettings() : null;
        boolean preroll = settings != null && (duration < 0 ? settings.isLivePrerollEnabled() : settings.isPrerollEnabled());
        if (preroll) {
            // The preroll ad is built locally from the settings with the fixed AD_MILLIS length
            // and no ad server request, unlike the real TVSDK, which resolves its ads from the
            // Auditude ad server.
            String id = settings.getZoneId() + "-" + settings.getMediaId() + "-1";
            Ad ad = new Ad(id, AD_MILLIS, "https://" + settings.getDomain() + "/click?ad=" + id);
            pendingBreak = new AdBreak(position, Collections.singletonList(ad));
        }
        final int prepareGeneration = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepareGeneration == generation && status == MediaPlayerStatus.PREPARING) {
                    setStatus(MediaPlayerStatus.PREPARED, null);
                }
            }
        });
    }

    @Override
    public void play() {
        if (status != MediaPlayerStatus.PREPARED && status != MediaPlayerStatus.PAUSED) return;
        setStatus(MediaPlayerStatus.PLAYING, null);
        lastTick = SystemClock.uptimeMillis();
        if (pendingBreak != null) {
            currentBreak = pendingBreak;
            pendingBreak = null;
            adIndex = 0;
            adPosition = 0;
            AdBreakPlaybackEvent breakEvent = new AdBreakPlaybackEvent(currentBreak);
            for (EventListener l : listenersOf(MediaPlayerEvent.AD_BREAK_START)) ((AdBreakStartedEventListener) l).onAdBreakStarted(breakEvent);
            AdPlaybackEvent adEvent = new AdPlaybackEvent(currentBreak, currentBreak.getAd(0));
            for (EventListener l : listenersOf(MediaPlayerEvent.AD_START)) ((AdStartedEventListener) l).onAdStarted(adEvent);
        }
        handler.postDelayed(tick, TICK_MILLIS);
    }

    private void advance() {
        if (status != MediaPlayerStatus.PLAYING) return;
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastTick;
        lastTick = now;

        if (currentBreak != null) {
            adPosition += elapsed;
            Ad ad = currentBreak.getAd(adIndex);
            if (adPosition >= ad.getDuration()) {
                AdPlaybackEvent done = new AdPlaybackEvent(currentBreak, ad);
                for (EventListener l : listenersOf(MediaPlayerEvent.AD_COMPLETE)) ((AdCompletedEventListener) l).onAdCompleted(done);
                adIndex++;
                adPosition = 0;
                if (adIndex < currentBreak.size()) {
                    AdPlaybackEvent next = new AdPlaybackEvent(currentBreak, currentBreak.getAd(adIndex));
                    for (EventListener l : listenersOf(MediaPlayerEvent.AD_START)) ((AdStartedEventListener) l).onAdStarted(next);
                } else {
                    AdBreakPlaybackEvent breakDone = new AdBreakPlaybackEvent(currentBreak);
                    currentBreak = null;
                    for (EventListener l : listenersOf(MediaPlayerEvent.AD_BREAK_COMPLETE)) ((AdBreakCompletedEventListener) l).onAdBreakCompleted(breakDone);
                }
            }
        } else {
            position += elapsed;
            if (duration >= 0 && position >= duration) {
                position = duration;
                setStatus(MediaPlayerStatus.COMPLETE, null);
                return;
            }
        }
        if (status == MediaPlayerStatus.PLAYING) handler.postDelayed(tick, TICK_MILLIS);
    }

    private void stopTicking() {
        handler.removeCallbacks(tick);
    }

    @Override
    public void pause() {
        if (status != MediaPlayerStatus.PLAYING) return;
        advance();
        stopTicking();
        setStatus(MediaPlayerStatus.PAUSED, null);
    }

    @Override
    public void seek(long newPosition) {
        // the stand-in's live position is always at the live edge
        if (newPosition == LIVE_POINT) return;
        // Seeking only moves the stored position at once, with no buffering and no status change,
        // whereas the real player seeks the stream itself.
        position = duration >= 0 ? Math.min(Math.max(0, newPosition), duration) : Math.max(0, newPosition);
    }

    @Override
    public void reset() {
        stopTicking();
        generation++;
        resource = null;
        config = null;
        currentBreak = null;
        pendingBreak = null;
        position = 0;
        duration = -1;
        setStatus(MediaPlayerStatus.IDLE, null);
    }

    @Override
    public void release() {
        stopTicking();
        generation++;
        setStatus(MediaPlayerStatus.RELEASED, null);
        listeners.clear();
    }

    @Override
    public MediaPlayerStatus getStatus() {
        return status;
    }

    @Override
    public long getCurrentTime() {
        return position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setVolume(int volume) {
        // The volume is only stored and nothing reads it, since this stub plays no audio.
        this.volume = volume;
    }

    @Override
    public void setCCVisibility(Visibility visibility) {
        // The caption visibility is only stored, and no captions are ever shown.
        ccVisibility = visibility;
    }

    @Override
    public Visibility getCCVisibility() {
        return ccVisibility;
    }
}
