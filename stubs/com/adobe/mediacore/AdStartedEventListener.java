// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served.
package com.adobe.mediacore;

public interface AdStartedEventListener extends EventListener {
    void onAdStarted(AdPlaybackEvent event);
}
