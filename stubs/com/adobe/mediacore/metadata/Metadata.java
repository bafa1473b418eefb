// Stand-in for Adobe Primetime TVSDK (com.adobe.mediacore), which is not served: string keys with values.
package com.adobe.mediacore.metadata;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Metadata {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> keySet() {
        return values.keySet();
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }
}
