/*
 * Reads one sponsored video clip from JSON and orders clips by their publication text.
 */
package com.valdano.trutv.model;

import org.json.JSONObject;

public class SponsoredVideoClip implements Comparable<SponsoredVideoClip> {

    public String title;
    public String duration;
    public String descr;
    public String videoId;
    public String smallImage;
    public String mediumImage;
    public String largeImage;
    public String pubDate;


    /**
     * json must be non-null. The three image fields stay null when "images" is absent, but become
     * "" when it is present and lacks "s", "m" or "l".
     */
    public SponsoredVideoClip(JSONObject json)
    {
        title = json.optString("title", "");
        duration = json.optString("duration", "");
        descr = json.optString("descr", "");
        videoId = json.optString("videoId", "");
        JSONObject images = json.optJSONObject("images");
        if(images != null)
        {
            smallImage = images.optString("s", "");
            mediumImage = images.optString("m", "");
            largeImage = images.optString("l", "");
        }
        pubDate = json.optString("pubDate", "");
    }


    /**
     * Compares pubDate as plain strings, character by character, not as parsed dates. A null value
     * sorts first.
     */
    @Override
    public int compareTo(SponsoredVideoClip o) {

        if (this.pubDate != null && o.pubDate != null )
            return this.pubDate.compareTo(o.pubDate);
        else if(this.pubDate == null)
            return -1;
        else if(o.pubDate == null)
            return 1;
        return 0;
    }
}
