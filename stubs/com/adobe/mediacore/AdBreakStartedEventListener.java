// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served.
package com.adobe.mediacore;

public interface AdBreakStartedEventListener extends EventListener {
    void onAdBreakStarted(AdBreakPlaybackEvent event);
}
