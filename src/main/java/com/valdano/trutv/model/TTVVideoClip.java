/*
 * Models a video clip parsed from a JSON feed entry or built from explicit values, and passes it
 * between Android components through a Parcel. The JSON constructor picks the first media entry
 * whose content type is "video" and takes the URL and duration from it. It also derives a related
 * ID from that URL and adds a scheme to the page URL when one is missing. The sharing methods
 * point email, Twitter and Facebook at the page URL.
 */
package com.valdano.trutv.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.valdano.sharing.ShareObject;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTVVideoClip extends TBSBaseObject implements Parcelable, ShareObject {
    private final float duration;
    private final String videoUrl;
    /**
     * Stored as a long; getDate turns it into a Date of milliseconds since the epoch.
     */
    private final long date;
    private final String showName;
    private final String pageUrl;
    private final String genre;
    private final String keyWords;
    private final String relatedId;

    public static final Parcelable.Creator<TTVVideoClip> CREATOR = new Parcelable.Creator<TTVVideoClip>() {
        public TTVVideoClip createFromParcel(Parcel in) {
            return new TTVVideoClip(in);
        }

        public TTVVideoClip[] newArray(int size) {
            return new TTVVideoClip[size];
        }
    };

    public TTVVideoClip(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        JSONObject mediaContentJsonObject = null;
        JSONArray mediaContentArray = jsonObject.getJSONArray("media$content");
        // Scans the entries in array order and stops at the first one whose "plfile$contentType"
        // equals "video", so later video entries are ignored.
        for (int i = 0; i < mediaContentArray.length(); i++) {
            if (mediaContentArray.getJSONObject(i).get("plfile$contentType").equals("video")) {
                mediaContentJsonObject = jsonObject.getJSONArray("media$content").getJSONObject(i);
                break;
            }
        }
        videoUrl = mediaContentJsonObject.getString("plfile$url");
        // The duration arrives as a string. Float.parseFloat throws NumberFormatException if it is
        // not numeric, e.g. "125.5" parses to 125.5f.
        duration = Float.parseFloat(mediaContentJsonObject.getString("plfile$duration"));
        date = jsonObject.getLong("pubDate");
        // optString with a fallback gives "Unknown" when the genre or show key is absent.
        genre = jsonObject.optString("pl1$genre", "Unknown");
        showName = jsonObject.optString("pl1$show", "Unknown");
        keyWords = jsonObject.getString("media$keywords");

        // Takes the 32 characters at indices 55 through 86 of the video URL. substring throws
        // StringIndexOutOfBoundsException if the URL is shorter than 87 characters.
        relatedId = mediaContentJsonObject.getString("plfile$url").substring(55).substring(0, 32);

        String tempPageURL = jsonObject.optString("pl1$truTVcomPageURL");
        if(tempPageURL.startsWith("http")) {
        	pageUrl = tempPageURL;
        } else {
        	pageUrl = "http://" + tempPageURL;
        }
    }

    public TTVVideoClip(String guid, String title, String description, String showName, String genre,
                        String keyWords, String pageUrl, String videoUrl, String thumbUrl, String relatedId,
                        long date, float duration) {
        super(guid, title, description, thumbUrl);
        this.showName = showName;
        this.genre = genre;
        this.keyWords = keyWords;
        this.pageUrl = pageUrl;
        this.videoUrl = videoUrl;
        this.relatedId = relatedId;
        this.date = date;
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Date getDate() {
        // Returns a new Date on each call, so callers cannot change the stored timestamp.
        return new Date(date);
    }

    public String getShowName() {
        return showName;
    }

    public String getGenre() {
        return genre;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (duration, videoUrl, date, genre, relatedId, showName, pageUrl,
        // keyWords) differs from the field declaration order. The Parcel constructor must read in
        // this same order.
        super.writeToParcel(dest, flags);
        dest.writeFloat(duration);
        dest.writeString(videoUrl);
        dest.writeLong(date);
        dest.writeString(genre);
        dest.writeString(relatedId);
        dest.writeString(showName);
        dest.writeString(pageUrl);
        dest.writeString(keyWords);
    }

    private TTVVideoClip(Parcel source) {
        super(source);
        duration = source.readFloat();
        videoUrl = source.readString();
        date = source.readLong();
        genre = source.readString();
        relatedId = source.readString();
        showName = source.readString();
        pageUrl = source.readString();
        keyWords = source.readString();
    }

    @Override
    public String getEmailSubject() {
        return "Check out this video.";
    }
    
    @Override
    public String getEmailBody() {
        String link = this.getPageUrl();
        return link;
    }

    @Override
    public String getTwitterMessage() throws Exception {
        return this.getPageUrl() + " on #trutv. Come watch with me! " + this.getTitle();
    }

    @Override
    public Bundle getFacebookParameters() {
        Bundle bundle = new Bundle();
        // The bundle carries the page URL as "link" and the title as "name"; no "message" entry is
        // added.
        bundle.putString("link", getPageUrl());
        bundle.putString("name", this.getTitle());
        return bundle;
    }

    @Override
    public String getDefaultFacebookMessage() {
        // Returns null, so callers get no default Facebook text for a clip.
        return null;
    }
}
