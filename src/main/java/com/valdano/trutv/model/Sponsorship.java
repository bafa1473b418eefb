/*
 * Keeps one shared sponsorship configuration, reached through getInstance and filled from JSON by
 * parse. parse copies the enabled flag, name, url and the Android image and video URLs. It then
 * rebuilds sponsoredItems from SponsoredEpisode and SponsoredVideoClip objects, episodes first
 * unless the JSON asks for clips first.
 */
package com.valdano.trutv.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sponsorship {

    public static Sponsorship s_instance = null;

    /**
     * Creates the instance on the first call. The public constructor still allows separate
     * instances.
     */
    public static Sponsorship getInstance()
    {
        if( s_instance == null ) { s_instance = new Sponsorship(); }
        return s_instance;
    }

    public Sponsorship()
    {

    }

    public Boolean enabled = false;
    public String name = "";
    public String url = "";
    public String banner = "";
    public String logo = "";
    public String videoFG = "";
    public String videoBG = "";
    /**
     * Mixes SponsoredEpisode and SponsoredVideoClip objects, so the shared element type is only
     * Comparable.
     */
    public ArrayList<Comparable> sponsoredItems = new ArrayList<Comparable>();


    /**
     * A null json changes nothing. Banner, logo and video URLs are replaced only when their nested
     * objects exist, so values from an earlier parse can remain.
     */
    public void parse( JSONObject json )
    {
        if( json != null ) {

            this.enabled = json.optBoolean("enabled", false);

            this.name = json.optString("name", "");
            this.url = json.optString("url", "");

            JSONObject images = json.optJSONObject("images");
            if( images != null ) {
                JSONObject banner = images.optJSONObject("banner");
                if( banner != null ){ this.banner = banner.optString("android", ""); }
                JSONObject logo = images.optJSONObject("logo");
                if( logo != null ) { this.logo = logo.optString("android", ""); }
                JSONObject video = images.optJSONObject("video");
                if( video != null ) {
                    JSONObject fg = video.optJSONObject("fg");
                    if( fg != null ) { this.videoFG = fg.optString("android",""); }
                    JSONObject bg = video.optJSONObject("bg");
                    if( bg != null ) { this.videoBG = bg.optString("android",""); }
                }
            }

            // Cleared before refilling so that repeated parses do not pile up items.
            this.sponsoredItems.clear();
            // A missing key counts as "episodes". Any other value, such as "clips" or "", puts
            // clips first.
            if (json.optString("episodesOrVideoClipsFirst", "episodes").equalsIgnoreCase("episodes")) {
                this.sponsoredItems.addAll(getEpisodes(json));
                this.sponsoredItems.addAll(getClips(json));
            } else {
                this.sponsoredItems.addAll(getClips(json));
                this.sponsoredItems.addAll(getEpisodes(json));
            }
        }
    }

    /**
     * A missing "videoClips" gives no clips; a non-object element becomes a null JSONObject passed
     * to the clip constructor.
     */
    protected ArrayList<Comparable> getClips(JSONObject json)
    {
        JSONArray videoJSON = json.optJSONArray("videoClips");
        ArrayList<Comparable> data = new ArrayList<Comparable>();
        for( int i = 0; videoJSON != null && i < videoJSON.length(); i++ )
        {
            data.add( new SponsoredVideoClip( videoJSON.optJSONObject( i ) ) );
        }
        return data;
    }

    /**
     * A missing "episodes" array gives an empty list. Each element is passed to the episode
     * constructor, as null when it is not an object.
     */
    protected ArrayList<Comparable> getEpisodes(JSONObject json)
    {
        JSONArray videoJSON = json.optJSONArray("episodes");
        ArrayList<Comparable> data = new ArrayList<Comparable>();
        for( int i = 0; videoJSON != null && i < videoJSON.length(); i++ )
        {
            data.add( new SponsoredEpisode( videoJSON.optJSONObject( i ) ) );
        }
        return data;
    }
}
