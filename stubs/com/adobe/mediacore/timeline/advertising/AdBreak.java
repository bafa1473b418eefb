// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: an inserted ad break and its ads.
package com.adobe.mediacore.timeline.advertising;

import java.util.List;

public class AdBreak {
    private final long time;
    private final List<Ad> ads;

    public AdBreak(long time, List<Ad> ads) {
        this.time = time;
        this.ads = ads;
    }

    /** Content time of the break, in milliseconds. */
    public long getTime() { return time; }
    public int size() { return ads.size(); }
    public Ad getAd(int index) { return ads.get(index); }
    public int indexOf(Ad ad) { return ads.indexOf(ad); }

    /** Milliseconds. */
    public long getDuration() {
        long duration = 0;
        for (Ad ad : ads) duration += ad.getDuration();
        return duration;
    }
}
