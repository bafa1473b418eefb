/*
 * Holds one parsed ad response: image entries keyed by their size attribute, plus an optional
 * rich-media string. A converter fills these in, and callers then read them back through the live
 * map and the getter.
 */
package com.valdano.ad.data;

import java.util.HashMap;
import java.util.Map;

/**
 * POJO Data Holder of Downloaded AdData.
 */
public class AdData {
    private static final String LOG_TAG = "AdData";

    private String richMedia;

    // This is how the attributes size, type, width and height are matched up to
    // images in an ad format.
    private Map<String, AdImageData> adImageDataMap = new HashMap<>();

    public void add(AdImageData adImageData) {
        // A second image with the same size name replaces the first, and a null size name becomes
        // the HashMap's single null key.
        adImageDataMap.put(adImageData.getSizeName(), adImageData);
    }

    public Map<String, AdImageData> getAdImageDataMap() {
        // Returns the live map rather than a copy, so changes a caller makes show up here.
        return adImageDataMap;
    }

    public void setRichMedia(String body) {
        this.richMedia = body;
    }

    public String getRichMedia() {
        return this.richMedia;
    }

    @Override
    public String toString() {
        final StringBuilder toStringBuilder = new StringBuilder("AdData [").append('\n');
        for (AdImageData adImageData : adImageDataMap.values()) {
            toStringBuilder.append("key = ").append(adImageData).append('\n');
        }
        for (String key : adImageDataMap.keySet()) {
            toStringBuilder.append("key = ").append(key).append('\n');
        }
        toStringBuilder.append("richMedia = ").append(richMedia).append('\n');
        toStringBuilder.append("/AdData]").append('\n');
        return toStringBuilder.toString();
    }
}
