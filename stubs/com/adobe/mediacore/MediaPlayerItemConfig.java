// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: per-resource settings; here the advertising settings the player inserts ads by.
package com.adobe.mediacore;

import com.adobe.mediacore.timeline.advertising.AuditudeSettings;

public class MediaPlayerItemConfig {
    private AuditudeSettings advertisingSettings;

    public void setAdvertisingSettings(AuditudeSettings advertisingSettings) {
        this.advertisingSettings = advertisingSettings;
    }

    public AuditudeSettings getAdvertisingSettings() {
        return advertisingSettings;
    }
}
