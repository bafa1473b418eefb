// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: an ad starting or completing within its break.
package com.adobe.mediacore;

import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;

public class AdPlaybackEvent {
    private final AdBreak adBreak;
    private final Ad ad;

    public AdPlaybackEvent(AdBreak adBreak, Ad ad) {
        this.adBreak = adBreak;
        this.ad = ad;
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }

    public Ad getAd() {
        return ad;
    }
}
