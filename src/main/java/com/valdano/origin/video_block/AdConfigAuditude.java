/*
 * Parses one ad settings map into plain fields, and compares two parsed configs field by field so
 * a caller can tell whether a new prop differs from the one in use. Three keys are required and
 * every other field gets a default. As a result, a missing optional key and its explicit default
 * value parse to the same config.
 */
package com.valdano.origin.video_block;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** The "auditude" ad settings of the adConfig prop; live content gets Auditude ads through the Adobe player. */
class AdConfigAuditude {
    String domain;
    String mediaID;
    Integer zoneID;
    Map<String, String> targetingParameters;
    Map<String, Object> customParameters;
    boolean enablePartialAds;
    boolean enableClickThrough;
    double prerollForgivenessTime;

    /** Null when domain, mediaID or zoneID is missing; the forgiveness time defaults to 60 seconds. */
    static AdConfigAuditude createFromMap(ReadableMap map) {
        if (map == null || !map.hasKey("domain") || !map.hasKey("mediaID") || !map.hasKey("zoneID")) {
            return null;
        }
        AdConfigAuditude config = new AdConfigAuditude();
        config.domain = map.getString("domain");
        config.mediaID = map.getString("mediaID");
        config.zoneID = map.getInt("zoneID");
        config.targetingParameters = new HashMap<>();
        if (map.hasKey("targetingParameters")) {
            for (Map.Entry<String, Object> entry : map.getMap("targetingParameters").toHashMap().entrySet()) {
                // Each targeting value becomes text through String.valueOf, so a null value is
                // stored as the string "null".
                config.targetingParameters.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Unlike the targeting map, custom parameters keep their original value types. An absent
        // map becomes empty, which compares equal to an explicit empty map.
        config.customParameters = map.hasKey("customParameters") ? map.getMap("customParameters").toHashMap() : new HashMap<String, Object>();
        // Absent and false both give false, so shouldUpdate does not tell them apart.
        config.enablePartialAds = map.hasKey("enablePartialAds") && map.getBoolean("enablePartialAds");
        config.enableClickThrough = map.hasKey("enableClickThrough") && map.getBoolean("enableClickThrough");
        // Only an absent key gets 60; an explicit 0 is kept as 0.
        config.prerollForgivenessTime = map.hasKey("prerollForgivenessTime") ? map.getDouble("prerollForgivenessTime") : 60;
        return config;
    }

    boolean shouldUpdate(AdConfigAuditude other) {
        // Any single differing field gives true. For example, changing only enableClickThrough
        // from false to true returns true. Maps are compared by content, and the forgiveness time
        // by exact double equality.
        return !Objects.equals(domain, other.domain) || !Objects.equals(mediaID, other.mediaID) || !Objects.equals(zoneID, other.zoneID)
                || !Objects.equals(targetingParameters, other.targetingParameters) || !Objects.equals(customParameters, other.customParameters)
                || enablePartialAds != other.enablePartialAds || enableClickThrough != other.enableClickThrough
                || prerollForgivenessTime != other.prerollForgivenessTime;
    }
}
