/*
 * Reads one sponsored episode from a JSON object, with every text field defaulting to "" when
 * absent, and orders episodes by title.
 */
package com.valdano.trutv.model;

import org.json.JSONObject;

public class SponsoredEpisode implements Comparable<SponsoredEpisode> {
    public String showName;
    public final String showSlug;
    public final String humanReadableEpId;
    public final String showId;
    public final String title;
    public final String websiteUrl;
    public final String cmaEpisodeId;
    public final String descr;
    public final JSONObject cmaData;
    public final String image;

    /**
     * json must be non-null. cmaData stays null when the key is missing or its value is not an
     * object.
     */
    public SponsoredEpisode(JSONObject json)
    {
        this.showName = json.optString("showName", "");
        this.showSlug = json.optString("showSlug", "");
        this.humanReadableEpId = json.optString("humanReadableEpId", "");
        this.showId = json.optString("showId", "");
        this.title = json.optString("title", "");
        this.websiteUrl = json.optString("websiteUrl", "");
        this.cmaEpisodeId = json.optString("cmaEpisodeId", "");
        this.descr = json.optString("descr", "");
        this.cmaData = json.optJSONObject("cmaData");
        this.image = json.optString("image", "");
    }

    /**
     * A null title sorts before a non-null one, and two null titles compare equal. Otherwise
     * titles compare case-sensitively.
     */
    @Override
    public int compareTo(SponsoredEpisode o) {
        if (this.title != null && o.title != null )
            return this.title.compareTo(o.title);
        else if(this.title == null)
            return -1;
        else if(o.title == null)
            return 1;
        return 0;
    }
}
