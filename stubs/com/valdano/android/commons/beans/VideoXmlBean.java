// Stand-in for the CVP video player library's VideoXmlBean, which isn't served.
package com.valdano.android.commons.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video as the player plays it: its id, the source URL of its media, its FreeWheel ad id, its
 * caption tracks, and the other fields of its video XML (headline, description, ...) by name.
 */
public class VideoXmlBean {

    private String videoId;
    private String videoSrc;
    private String freewheelId;
    private final Map<String, String> data = new HashMap<String, String>();
    private final List<ClosedCaptionTrack> closedCaptionTracks = new ArrayList<ClosedCaptionTrack>();

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public String getFreewheelId() {
        return freewheelId;
    }

    public void setFreewheelId(String freewheelId) {
        this.freewheelId = freewheelId;
    }

    public String getData(String name) {
        return data.get(name);
    }

    public void setData(String name, String value) {
        data.put(name, value);
    }

    public Map<String, String> getDataMap() {
        return data;
    }

    public List<ClosedCaptionTrack> getClosedCaptionTracks() {
        return closedCaptionTracks;
    }
}
