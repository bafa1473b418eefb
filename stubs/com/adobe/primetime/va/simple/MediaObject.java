/* Stand-in for Adobe Media Heartbeat (com.adobe.primetime.va.simple), which isn't served: keeps the session state and logs each tracking call under tag MediaHeartbeat. */
package com.adobe.primetime.va.simple;

import java.util.LinkedHashMap;
import java.util.Map;

/** The values describing a media, chapter, ad break, ad or QoS report. */
public class MediaObject {
    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public void setValue(String key, Object value) {
        mValues.put(key, value);
    }

    public Object getValue(String key) {
        return mValues.get(key);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
