/*
 * Collects request parameters in insertion order, for reading through entrySet.
 */
package com.valdano.ad.url;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The name/value pairs of an ad request, kept in the order they were added.
 */
public class UrlQueryParameters {

    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public void addParameter(String name, String value) {
        // A repeated name replaces its value but keeps its first position.
        parameters.put(name, value);
    }

    public boolean isEmpty() {
        return parameters.isEmpty();
    }

    public Set<Map.Entry<String, String>> entrySet() {
        // A live view: removing through it changes the parameters.
        return parameters.entrySet();
    }
}
