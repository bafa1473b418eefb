/* Stand-in for the Conviva SDK (com.conviva.api), which isn't served: keeps client and session state and logs each report under tag Conviva. */
package com.conviva.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** What a session reports about the content it plays. */
public class ContentMetadata {
    public enum StreamType { UNKNOWN, LIVE, VOD }

    public String assetName;
    public String viewerId;
    public String applicationName;
    public String streamUrl;
    public StreamType streamType = StreamType.UNKNOWN;
    public int duration = -1;
    public Map<String, String> custom = new LinkedHashMap<>();

    @Override
    public String toString() {
        return "{assetName=" + assetName + ", viewerId=" + viewerId + ", applicationName=" + applicationName
                + ", streamUrl=" + streamUrl + ", streamType=" + streamType + ", duration=" + duration
                + ", custom=" + custom + "}";
    }
}
