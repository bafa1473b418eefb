/*
 * Parses the second ad settings map the same way AdConfigAuditude does: four required keys,
 * defaults for the rest, and a field-by-field comparison in shouldUpdate.
 */
package com.valdano.origin.video_block;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** The "freewheel" ad settings of the adConfig prop; VOD content gets FreeWheel prerolls and midrolls. */
class AdConfigFreeWheel {
    String serverURL;
    /**
     * A primitive, so shouldUpdate compares it with != rather than Objects.equals.
     */
    int networkID;
    String profile;
    String siteSectionID;
    Map<String, Object> additionalValues;
    boolean enableClickThrough;

    /** Null when serverURL, networkID, profile or siteSectionID is missing. */
    static AdConfigFreeWheel createFromMap(ReadableMap map) {
        if (map == null || !map.hasKey("serverURL") || !map.hasKey("networkID") || !map.hasKey("profile") || !map.hasKey("siteSectionID")) {
            return null;
        }
        AdConfigFreeWheel config = new AdConfigFreeWheel();
        config.serverURL = map.getString("serverURL");
        config.networkID = map.getInt("networkID");
        config.profile = map.getString("profile");
        config.siteSectionID = map.getString("siteSectionID");
        // Values keep their types from the map. An absent map becomes empty, which compares equal
        // to an explicit empty one.
        config.additionalValues = map.hasKey("additionalValues") ? map.getMap("additionalValues").toHashMap() : new HashMap<String, Object>();
        // Absent and false both give false.
        config.enableClickThrough = map.hasKey("enableClickThrough") && map.getBoolean("enableClickThrough");
        return config;
    }

    boolean shouldUpdate(AdConfigFreeWheel other) {
        // Returns true as soon as one field differs. A config whose six fields all match, such as
        // one rebuilt from the same map, returns false.
        return !Objects.equals(serverURL, other.serverURL) || networkID != other.networkID || !Objects.equals(profile, other.profile)
                || !Objects.equals(siteSectionID, other.siteSectionID) || !Objects.equals(additionalValues, other.additionalValues)
                || enableClickThrough != other.enableClickThrough;
    }
}
