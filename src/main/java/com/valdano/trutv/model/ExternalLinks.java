/*
 * Keeps one shared, lazily created map of link titles to URLs, which parse refills from a JSON
 * array of objects with title and url.
 */
package com.valdano.trutv.model;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The external links of the app config, by title, in feed order.
 */
public class ExternalLinks {

    private static ExternalLinks s_instance = null;

    public static ExternalLinks getInstance()
    {
        if( s_instance == null ) { s_instance = new ExternalLinks(); }
        return s_instance;
    }

    public final LinkedHashMap<String, String> links = new LinkedHashMap<String, String>();

    public void parse( JSONArray json )
    {
        // Each parse replaces the earlier links instead of adding to them.
        links.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject link = json.optJSONObject(i);
            if (link != null) {
                // A repeated title overwrites the earlier URL but keeps its first position.
                // Missing fields become empty strings, and entries that are not objects are
                // skipped.
                links.put(link.optString("title", ""), link.optString("url", ""));
            }
        }
    }
}
