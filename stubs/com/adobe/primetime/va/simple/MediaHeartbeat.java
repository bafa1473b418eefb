/* Stand-in for Adobe Media Heartbeat (com.adobe.primetime.va.simple), which isn't served: keeps the session state and logs each tracking call under tag MediaHeartbeat. */
package com.adobe.primetime.va.simple;

import android.util.Log;

import java.util.Map;

/**
 * Tracks one media session: it must be started before play, pause, events and complete are
 * tracked, and ends with trackSessionEnd. Each call reads the playhead and QoS from the delegate,
 * as the real heartbeat does, and is logged with them. A config without a tracking server tracks
 * nothing.
 */
public class MediaHeartbeat {
    private static final String TAG = "MediaHeartbeat";

    public interface MediaHeartbeatDelegate {
        MediaObject getQoSObject();

        Double getCurrentPlaybackTime();
    }

    public enum Event {
        AdBreakStart, AdBreakComplete, AdStart, AdComplete, AdSkip, ChapterStart, ChapterComplete,
        ChapterSkip, SeekStart, SeekComplete, BufferStart, BufferComplete, BitrateChange
    }

    private final MediaHeartbeatDelegate mDelegate;
    private final MediaHeartbeatConfig mConfig;
    private MediaObject mMedia;

    public MediaHeartbeat(MediaHeartbeatDelegate delegate, MediaHeartbeatConfig config) {
        mDelegate = delegate;
        mConfig = config;
    }

    public static MediaObject createQoSObject(Long bitrate, Double startupTime, Double fps, Long droppedFrames) {
        MediaObject qos = new MediaObject();
        qos.setValue("bitrate", bitrate);
        qos.setValue("startupTime", startupTime);
        qos.setValue("fps", fps);
        qos.setValue("droppedFrames", droppedFrames);
        return qos;
    }

    public static MediaObject createChapterObject(String name, Long position, Double length, Double startTime) {
        MediaObject chapter = new MediaObject();
        chapter.setValue("name", name);
        chapter.setValue("position", position);
        chapter.setValue("length", length);
        chapter.setValue("startTime", startTime);
        return chapter;
    }

    public static MediaObject createAdBreakObject(String name, Long position, Double startTime) {
        MediaObject adBreak = new MediaObject();
        adBreak.setValue("name", name);
        adBreak.setValue("position", position);
        adBreak.setValue("startTime", startTime);
        return adBreak;
    }

    public static MediaObject createAdObject(String name, String adId, Long position, Double length) {
        MediaObject ad = new MediaObject();
        ad.setValue("name", name);
        ad.setValue("id", adId);
        ad.setValue("position", position);
        ad.setValue("length", length);
        return ad;
    }

    /**
     * Every tracking call ends in this check and a log line, and nothing is ever sent to the
     * tracking server, unlike the real Media Heartbeat, which reports the session to it.
     */
    private boolean track(String call, boolean needsSession) {
        if (mConfig == null || mConfig.trackingServer == null || mConfig.trackingServer.isEmpty()) {
            Log.w(TAG, call + " ignored: no tracking server configured");
            return false;
        }
        if (needsSession && mMedia == null) {
            Log.w(TAG, call + " ignored: no active session");
            return false;
        }
        return true;
    }

    private String state() {
        return " playhead=" + mDelegate.getCurrentPlaybackTime() + " qos=" + mDelegate.getQoSObject();
    }

    public void trackSessionStart(MediaObject mediaInfo, Map<String, String> contextData) {
        if (!track("trackSessionStart", false)) {
            return;
        }
        mMedia = mediaInfo;
        Log.i(TAG, "trackSessionStart server=" + mConfig.trackingServer + " channel=" + mConfig.channel
                + " media=" + mediaInfo + " context=" + contextData + state());
    }

    public void trackPlay() {
        if (track("trackPlay", true)) {
            Log.i(TAG, "trackPlay" + state());
        }
    }

    public void trackPause() {
        if (track("trackPause", true)) {
            Log.i(TAG, "trackPause" + state());
        }
    }

    public void trackComplete() {
        if (track("trackComplete", true)) {
            Log.i(TAG, "trackComplete" + state());
        }
    }

    public void trackSessionEnd() {
        if (track("trackSessionEnd", true)) {
            Log.i(TAG, "trackSessionEnd media=" + mMedia.getValue("videoId") + state());
            mMedia = null;
        }
    }

    public void trackEvent(Event event, MediaObject info, Map<String, String> contextData) {
        if (track("trackEvent", true)) {
            Log.i(TAG, "trackEvent " + event + " info=" + info + " context=" + contextData + state());
        }
    }
}
