// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: an ad break starting or completing.
package com.adobe.mediacore;

import com.adobe.mediacore.timeline.advertising.AdBreak;

public class AdBreakPlaybackEvent {
    private final AdBreak adBreak;

    public AdBreakPlaybackEvent(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    public AdBreak getAdBreak() {
        return adBreak;
    }
}
