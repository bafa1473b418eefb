// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: the Auditude ad settings of a resource (domain, media id, zone, targeting, and the ad
// insertion switches).
package com.adobe.mediacore.timeline.advertising;

import java.util.HashMap;
import java.util.Map;

public class AuditudeSettings {
    private String domain;
    private String mediaId;
    private String zoneId;
    private Map<String, String> targetingParameters = new HashMap<>();
    private Map<String, String> customParameters = new HashMap<>();
    private boolean prerollEnabled = true;
    private boolean livePrerollEnabled = true;
    /**
     * These three switches and the targeting parameters are stored but never read by the stub
     * player, which inserts at most one made-up preroll, while in the real TVSDK they shape how
     * ads are resolved and inserted.
     */
    private boolean partialAdBreakInsertionEnabled;
    private boolean creativeRepackagingEnabled;
    private boolean fallbackOnInvalidCreativeEnabled;

    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getMediaId() { return mediaId; }
    public void setMediaId(String mediaId) { this.mediaId = mediaId; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public void setTargetingParameters(Map<String, String> targetingParameters) { this.targetingParameters = targetingParameters; }
    public Map<String, String> getCustomParameters() { return customParameters; }
    public void setCustomParameters(Map<String, String> customParameters) { this.customParameters = customParameters; }
    public boolean isPrerollEnabled() { return prerollEnabled; }
    public void setPrerollEnabled(boolean prerollEnabled) { this.prerollEnabled = prerollEnabled; }
    public boolean isLivePrerollEnabled() { return livePrerollEnabled; }
    public void setLivePrerollEnabled(boolean livePrerollEnabled) { this.livePrerollEnabled = livePrerollEnabled; }
    public void setPartialAdBreakInsertionEnabled(boolean enabled) { this.partialAdBreakInsertionEnabled = enabled; }
    public void setCreativeRepackagingEnabled(boolean enabled) { this.creativeRepackagingEnabled = enabled; }
    public void setFallbackOnInvalidCreativeEnabled(boolean enabled) { this.fallbackOnInvalidCreativeEnabled = enabled; }
}
