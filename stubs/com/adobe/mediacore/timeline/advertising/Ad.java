// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: one inserted ad.
package com.adobe.mediacore.timeline.advertising;

public class Ad {
    private final String id;
    private final long duration;
    private final String clickUrl;

    public Ad(String id, long duration, String clickUrl) {
        this.id = id;
        this.duration = duration;
        this.clickUrl = clickUrl;
    }

    public String getId() { return id; }
    /** Milliseconds. */
    public long getDuration() { return duration; }
    public String getClickUrl() { return clickUrl; }
}
