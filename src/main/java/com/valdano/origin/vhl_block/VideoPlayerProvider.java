/*
 * Serves as the MediaHeartbeat delegate. It holds the last QoS values and playhead time pushed in
 * through its setters and hands them to the heartbeat whenever the heartbeat asks for them.
 */
package com.valdano.origin.vhl_block;

import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaHeartbeatConfig;
import com.adobe.primetime.va.simple.MediaObject;

import java.util.Observable;

public class VideoPlayerProvider extends Observable implements MediaHeartbeat.MediaHeartbeatDelegate {

    public MediaHeartbeat _mediaHeartbeat;

    private Long _bitrate;
    private Double _startupTime;
    private Double _fps;
    private Long _droppedFrames;

    private Double _currentPlaybackTime;


    public VideoPlayerProvider(MediaHeartbeatConfig mediaHeartbeatConfig) {
        // Bitrate and dropped frames start at Long.MIN_VALUE, and those values are reported until
        // setQos first runs.
        _bitrate = Long.MIN_VALUE;
        _startupTime = 0.0;
        _fps = 0.0;
        _droppedFrames = Long.MIN_VALUE;
        _currentPlaybackTime = 0.0;

        _mediaHeartbeat = new MediaHeartbeat(this, mediaHeartbeatConfig);
    }

    public void setQos(Long bitrate, Double fps, Long droppedFrames) {
        _bitrate = bitrate;
        _fps = fps;
        _droppedFrames = droppedFrames;
    }

    public void setCurrentPlaybackTime(Double time) {
        _currentPlaybackTime = time;
    }

    public void destroy() {
        _mediaHeartbeat.trackSessionEnd();
        _mediaHeartbeat = null;
    }

    @Override
    public MediaObject getQoSObject() {
        // Startup time is always reported as 0.0, because no method here changes it.
        return MediaHeartbeat.createQoSObject(_bitrate, _startupTime, _fps, _droppedFrames);
    }

    @Override
    public Double getCurrentPlaybackTime() {
        return _currentPlaybackTime;
    }

}
