/*
 * Bridges video playback tracking from React Native JavaScript to an Adobe MediaHeartbeat. init
 * builds the heartbeat config and the table that renames standard metadata fields.
 * setVideoMetadata stores standard and custom metadata, and videoLoaded uses both of them to
 * create a VideoPlayerProvider and start a tracking session. The remaining methods forward
 * playback, seek, chapter, ad, QoS and playhead updates to that provider's heartbeat and log an
 * error while no provider exists. destroy drops the provider and the stored metadata, so tracking
 * needs another videoLoaded.
 */
package com.valdano.origin.vhl_block;

import android.util.Log;

import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaHeartbeatConfig;
import com.adobe.primetime.va.simple.MediaObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class VhlAnalytics extends ReactContextBaseJavaModule implements Serializable {
    private static final String VHL_ANALYTICS = "VhlAnalytics";

    /**
     * Null until videoLoaded runs and again after destroy; every tracking method checks it first.
     */
    VideoPlayerProvider videoProvider;
    MediaHeartbeatConfig mediaHearbeatConfig;
    private Map<String, Object> _standardVideoMetadata;
    private Map<String, String> _customVideoMetadata;
    /**
     * Maps field names from JavaScript to heartbeat metadata keys. It is filled by init and must
     * exist before setVideoMetadata runs.
     */
    private Map<Object, Object> standardMetadataTags;

    private Map<String, String> _chapterDictionary;

    private final ReactApplicationContext reactContext;

    public VhlAnalytics(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        // Gives the Adobe mobile SDK the application context as soon as the module is built,
        // before init or any tracking call.
        Config.setContext(reactContext);


    }

    @Override
    public String getName() {
        return VHL_ANALYTICS;
    }

    @ReactMethod
    public void init(ReadableMap hookConfig) {
        Log.i(VHL_ANALYTICS,"Init");

        // Each init call rebuilds the table from scratch, so calling it again does no harm.
        standardMetadataTags = new HashMap<>();

        standardMetadataTags.put("show", "a.media.show");
        standardMetadataTags.put("season", "a.media.season");
        standardMetadataTags.put("episode", "a.media.episode");
        standardMetadataTags.put("assetId", "a.media.asset");
        standardMetadataTags.put("genre", "a.media.genre");
        standardMetadataTags.put("firstAirDate", "a.media.airDate");
        standardMetadataTags.put("firstDigitalDate", "a.media.digitalDate");
        standardMetadataTags.put("rating", "a.media.rating");
        standardMetadataTags.put("originator", "a.media.originator");
        standardMetadataTags.put("network", "a.media.network");
        standardMetadataTags.put("showType", "a.media.type");
        standardMetadataTags.put("adLoad", "a.media.adLoad");
        standardMetadataTags.put("mvpd", "a.media.pass.mvpd");
        standardMetadataTags.put("authorized", "a.media.pass.auth");
        standardMetadataTags.put("dayPart", "a.media.dayPart");
        standardMetadataTags.put("feed", "a.media.feed");
        standardMetadataTags.put("streamFormat", "a.media.format");

        // All six keys must be present; if any is missing, mediaHearbeatConfig keeps its previous
        // value, which is null on the first call.
        if (hookConfig.hasKey("trackingServer") && hookConfig.hasKey("channel") && hookConfig.hasKey("appVersion") &&
                hookConfig.hasKey("ovp") && hookConfig.hasKey("playerName") && hookConfig.hasKey("debug")) {
            mediaHearbeatConfig = new MediaHeartbeatConfig();
            String trackingServerUrl = hookConfig.getString("trackingServer");

            try {
                URI uri = new URI(trackingServerUrl);
                // Only the host part of the URL is kept as the tracking server. If the URL cannot
                // be parsed, the error is printed and trackingServer stays unset while the other
                // fields are still filled.
                mediaHearbeatConfig.trackingServer = uri.getHost();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            mediaHearbeatConfig.channel = hookConfig.getString("channel");
            mediaHearbeatConfig.appVersion = hookConfig.getString("appVersion");
            mediaHearbeatConfig.ovp = hookConfig.getString("ovp");
            mediaHearbeatConfig.playerName = hookConfig.getString("playerName");
            // SSL comes from the URL prefix alone: a URL starting with "https" gives true, and one
            // starting with "http:" gives false.
            mediaHearbeatConfig.ssl = trackingServerUrl.startsWith("https");
            mediaHearbeatConfig.debugLogging = hookConfig.getBoolean("debug");
        } else {
            Log.e(VHL_ANALYTICS,"Init config values not found");
        }
    }

    @ReactMethod
    public void getVisitorMarketingCloudId(final Callback callback) {
        callback.invoke(Visitor.getMarketingCloudId());
    }

    @ReactMethod
    public void setQos(ReadableMap config) {
        if(videoProvider == null) {
            Log.e(VHL_ANALYTICS,"setQos videoProvider not initialized");
            return;
        }


        if (config.hasKey("bitrate") && config.hasKey("fps") && config.hasKey("droppedFrames")) {
            // Numbers arrive from JavaScript as doubles, and the cast to long truncates them, so a
            // bitrate of 1500000.7 becomes 1500000 and 3.9 dropped frames become 3.
            Long bitrate = (long) config.getDouble("bitrate");
            Double fps = config.getDouble("fps");
            Long droppedFrames = (long) config.getDouble("droppedFrames");

            videoProvider.setQos(bitrate, fps, droppedFrames);
        } else {
            Log.e(VHL_ANALYTICS,"setQos videoConfig values not found");
        }
    }

    @ReactMethod
    public void setCurrentPlaybackTime(Double time) {
        if(videoProvider == null) {
            Log.e(VHL_ANALYTICS,"setCurrentPlaybackTime videoProvider not initialized");
            return;
        }

        if(time == null) {
            Log.e(VHL_ANALYTICS,"setCurrentPlaybackTime time value not found");
            return;
        }

        videoProvider.setCurrentPlaybackTime(time);
    }

    @ReactMethod
    public void setVideoMetadata(ReadableMap videoMetadata) {
        // Both maps are replaced on every call, so metadata from an earlier video is not carried
        // over.
        _standardVideoMetadata = new HashMap<>();
        _customVideoMetadata = new HashMap<>();

        // The "standard" and "custom" entries are both read with no presence check, and init must
        // already have built standardMetadataTags.
        Map<String, Object> standardMeta = videoMetadata.getMap("standard").toHashMap();

        for (Map.Entry<String, Object> metadataField : standardMeta.entrySet()) {
            String fieldName = metadataField.getKey();
            Object fieldValue = metadataField.getValue();
            // Fields missing from the table are dropped. For example, show "X" and color "red"
            // become only a.media.show "X".
            if (standardMetadataTags.containsKey(fieldName)) {
                _standardVideoMetadata.put(standardMetadataTags.get(fieldName).toString(), fieldValue);
            }
        }

        Map<String, Object> customMeta = videoMetadata.getMap("custom").toHashMap();

        for (Map.Entry<String, Object> metadataField : customMeta.entrySet()) {
            String fieldName = metadataField.getKey();
            // Each custom value must be a string, because the cast throws for numbers or booleans.
            String fieldValue = (String) metadataField.getValue();
            _customVideoMetadata.put(fieldName, fieldValue);
        }
    }

    @ReactMethod
    public void videoLoaded(ReadableMap mediaInfo) {
        // This only logs and does not return, so the provider is built with whatever config is
        // set, which may be null.
        if(mediaHearbeatConfig == null) {
            Log.e(VHL_ANALYTICS,"videoLoaded mediaHearbeatConfig not initialized");
        }

        if (mediaInfo.hasKey("videoName") && mediaInfo.hasKey("mediaId") && mediaInfo.hasKey("videoLength") && mediaInfo.hasKey("isLive")) {
            String videoName = mediaInfo.getString("videoName");
            String mediaId = mediaInfo.getString("mediaId");
            Double videoLength = mediaInfo.getDouble("videoLength");
            Boolean isLive = mediaInfo.getBoolean("isLive");

            // Each load replaces the provider with a new heartbeat; the previous one is not ended
            // here.
            videoProvider = new VideoPlayerProvider(mediaHearbeatConfig);

            MediaObject media = new MediaObject();
            media.setValue("name", videoName);
            media.setValue("videoId", mediaId);
            media.setValue("length", videoLength);
            media.setValue("streamType", isLive ? "live" : "vod");

            // setVideoMetadata must have run first, since these maps are created there and size()
            // is called on them.
            if (_standardVideoMetadata.size() == 0) {
                Log.i(VHL_ANALYTICS, "****VHL-videoLoaded: No Standard video metadata.");
            }

            media.setValue("media_standard_content_metadata", _standardVideoMetadata);

            if (_customVideoMetadata.size() == 0) {
                Log.i(VHL_ANALYTICS, "****VHL-videoLoaded:  No custom video metadata.");
            }

            // Custom metadata goes with the session start as context data, and standard metadata
            // goes on the media object under the key set above.
            videoProvider._mediaHeartbeat.trackSessionStart(media, _customVideoMetadata);
        } else {
            Log.e(VHL_ANALYTICS,"videoLoaded mediaInfo values not found");
        }
    }

    @ReactMethod
    public void videoPlaybackStarted() {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "videoPlaybackStarted videoProvider not initialized");
            return;
        }

        videoProvider._mediaHeartbeat.trackPlay();
    }

    @ReactMethod
    public void videoPlaybackStopped() {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "videoPlaybackStopped videoProvider not initialized");
            return;
        }

        videoProvider._mediaHeartbeat.trackPause();
    }

    @ReactMethod
    public void videoSeekStarted() {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "videoSeekStarted videoProvider not initialized");
            return;
        }

        videoProvider._mediaHeartbeat.trackEvent(MediaHeartbeat.Event.SeekStart, null, null);
    }

    @ReactMethod
    public void videoSeekFinished() {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "videoSeekFinished videoProvider not initialized");
            return;
        }

        videoProvider._mediaHeartbeat.trackEvent(MediaHeartbeat.Event.SeekComplete, null, null);
    }

    @ReactMethod
    public void chapterStarted(ReadableMap chapterInfo) {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "chapterStarted videoProvider not initialized");
            return;
        }

        if (chapterInfo.hasKey("name") && chapterInfo.hasKey("position") && chapterInfo.hasKey("length") && chapterInfo.hasKey("startTime")) {
            _chapterDictionary = new HashMap<>();
            String chapterName = chapterInfo.getString("name");
            // The position is truncated to a whole number, so 2.0 becomes chapter position 2.
            long position = (long) chapterInfo.getDouble("position");
            Double length = chapterInfo.getDouble("length");
            Double startTime = chapterInfo.getDouble("startTime");

            MediaObject chapterObject = com.adobe.primetime.va.simple.MediaHeartbeat.createChapterObject(chapterName, position, length, startTime);

            // A "custom" map of string values is read as well, even though it is not among the
            // keys checked above; its entries are sent along with the chapter start.
            Map<String, Object> customMeta = chapterInfo.getMap("custom").toHashMap();
            for (Map.Entry<String, Object> metadataField : customMeta.entrySet()) {
                String fieldName = metadataField.getKey();
                String fieldValue = (String) metadataField.getValue();
                _chapterDictionary.put(fieldName, fieldValue);
            }

            videoProvider._mediaHeartbeat.trackEvent(com.adobe.primetime.va.simple.MediaHeartbeat.Event.ChapterStart, chapterObject, _chapterDictionary);
        } else {
            Log.e(VHL_ANALYTICS,"chapterStarted chapterInfo values not found");
        }
    }

    @ReactMethod
    public void chapterCompleted() {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "chapterCompleted videoProvider not initialized");
            return;
        }

        videoProvider._mediaHeartbeat.trackEvent(com.adobe.primetime.va.simple.MediaHeartbeat.Event.ChapterComplete, null, null);
    }

    @ReactMethod
    public void adBreakStarted(ReadableMap adBreakInfo, ReadableMap adMetaData) {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "adBreakStarted videoProvider not initialized");
            return;
        }

        if (adBreakInfo.hasKey("name") && adBreakInfo.hasKey("position") && adBreakInfo.hasKey("startTime")) {
            String adBreakName = adBreakInfo.getString("name");
            long position = (long) adBreakInfo.getDouble("position");
            Double startTime = adBreakInfo.getDouble("startTime");

            MediaObject adBreakObject = com.adobe.primetime.va.simple.MediaHeartbeat.createAdBreakObject(adBreakName, position, startTime);

            // Ad metadata is optional; when JavaScript passes null, the heartbeat gets a null map.
            Map adBreakMetaData = adMetaData != null ? adMetaData.toHashMap() : null;

            videoProvider._mediaHeartbeat.trackEvent(com.adobe.primetime.va.simple.MediaHeartbeat.Event.AdBreakStart, adBreakObject, adBreakMetaData);
        } else {
            Log.e(VHL_ANALYTICS,"adBreakStarted adBreakInfo values not found");
        }
    }

    @ReactMethod
    public void adSegmentStarted(ReadableMap adSegmentInfo, ReadableMap adMetaData) {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "adSegmentStarted videoProvider not initialized");
            return;
        }

        if (adSegmentInfo.hasKey("name") && adSegmentInfo.hasKey("id") && adSegmentInfo.hasKey("position") && adSegmentInfo.hasKey("length")) {
            String adSegmentName = adSegmentInfo.getString("name");
            String adSegmentId = adSegmentInfo.getString("id");
            // The JavaScript "position" becomes the ad's index within its break, truncated to a
            // long.
            long adSegmentIndex = (long) adSegmentInfo.getDouble("position");
            Double adSegmentLength = adSegmentInfo.getDouble("length");

            MediaObject adSegmentObject = com.adobe.primetime.va.simple.MediaHeartbeat.createAdObject(adSegmentName, adSegmentId, adSegmentIndex, adSegmentLength);

            Map adSegmentMetaData = adMetaData != null ? adMetaData.toHashMap() : null;

            videoProvider._mediaHeartbeat.trackEvent(com.adobe.primetime.va.simple.MediaHeartbeat.Event.AdStart, adSegmentObject, adSegmentMetaData);
        } else {
            Log.e(VHL_ANALYTICS,"adSegmentStarted adSegmentInfo values not found");
        }
    }

    @ReactMethod
    public void adSegmentCompleted() {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "adSegmentCompleted videoProvider not initialized");
            return;
        }

        videoProvider._mediaHeartbeat.trackEvent(com.adobe.primetime.va.simple.MediaHeartbeat.Event.AdComplete, null, null);
    }

    @ReactMethod
    public void adBreakCompleted() {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "adBreakCompleted videoProvider not initialized");
            return;
        }

        videoProvider._mediaHeartbeat.trackEvent(com.adobe.primetime.va.simple.MediaHeartbeat.Event.AdBreakComplete, null, null);
    }

    @ReactMethod
    public void videoCompleted() {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "videoCompleted videoProvider not initialized");
            return;
        }

        videoProvider._mediaHeartbeat.trackComplete();
    }

    @ReactMethod
    public void videoUnLoaded() {
        if (videoProvider == null) {
            Log.e(VHL_ANALYTICS, "videoUnLoaded videoProvider not initialized");
            return;
        }

        videoProvider._mediaHeartbeat.trackSessionEnd();
    }

    /**
     * Only clears references. Later tracking calls log and return because videoProvider is null,
     * until videoLoaded builds a new provider; setVideoMetadata must also run again before then.
     */
    @ReactMethod
    public void destroy() {
        videoProvider = null;

        _standardVideoMetadata = null;

        _customVideoMetadata = null;

        _chapterDictionary = null;
    }
}
