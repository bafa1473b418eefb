/*
 * Models a show built either from a JSON feed entry or from explicit values, with Android Parcel
 * support so it can be passed between components. The JSON constructor normalises a few fields: it
 * turns the link into a JSON feed URL and makes sure the hashtag starts with '#'. Shows compare
 * and hash by title alone. The sharing methods build email, Twitter and Facebook text from the
 * title, the on-air text and the hashtag.
 */
package com.valdano.trutv.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.valdano.sharing.ShareObject;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class TTVShow extends TBSBaseObject implements Parcelable, ShareObject {
    private final String feedUrl;
    private final String facebookKeywords;
    private final String fbPage;
    private final String tweetRiver;
    private final String forcedHashTag;
    private final String onAir;
    private final String rating;
    /**
     * This is the only non-final field. It is set at most once through setCollectionID and is not
     * written to the parcel, so a show rebuilt from a parcel has a null collection ID.
     */
    private String collectionID;

    public static final Parcelable.Creator<TTVShow> CREATOR = new Parcelable.Creator<TTVShow>() {
        public TTVShow createFromParcel(Parcel in) {
            return new TTVShow(in);
        }

        public TTVShow[] newArray(int size) {
            return new TTVShow[size];
        }
    };

    /**
     * The comparison is plain String.compareTo on titles, so it is case-sensitive: "Zebra" sorts
     * before "apple" because uppercase letters have lower code points.
     */
    public static class AlphabeticalComparator implements Comparator<TTVShow> {
        @Override
        public int compare(TTVShow object1, TTVShow object2) {
            return object1.title.compareTo(object2.title);
        }
    }

    /**
     * getString throws JSONException when "link" or "pl1$fBKeyword" is missing, so both keys are
     * required; the other fields are optional.
     */
    public TTVShow(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        String link = jsonObject.getString("link");
        if (link.trim().length() > 0) {
            feedUrl = link + "?form=json";
        } else {
            feedUrl = null;
        }

        facebookKeywords = jsonObject.getString("pl1$fBKeyword");

        if(jsonObject.has("pl1$fBPage")) {
        	fbPage = jsonObject.getString("pl1$fBPage");
        } else {
        	fbPage = null;
        }

        if(jsonObject.has("pl1$forcedHashtag")) {
        	String temp_forcedHashTag = jsonObject.getString("pl1$forcedHashtag"); 
        	// Normalises the tag so it always has one leading '#': "show" becomes "#show" and
        	// "#show" stays unchanged.
        	if(temp_forcedHashTag.startsWith("#")) {
        		forcedHashTag = temp_forcedHashTag;
            } else {
            	forcedHashTag = "#" + temp_forcedHashTag;
            }
        } else {
        	forcedHashTag = null;
        }

        // optString returns an empty string rather than null when the key is absent, so tweetRiver
        // and rating are never null from this constructor, unlike fbPage, forcedHashTag and onAir.
        tweetRiver = jsonObject.optString("pl1$tweetRiver");

        if(jsonObject.has("pl1$onair")) {
        	onAir = jsonObject.getString("pl1$onair");
        } else {
        	onAir = null;
        }

        rating = jsonObject.optString("pl1$showRating");
    }

    public TTVShow(String guid, String title, String description, String thumbUrl, String feedUrl, String keywords,
                   String fbPage, String tweetRiver, String forcedHashTag, String onAir, String rating) {
        super(guid, title, description, thumbUrl);
        this.feedUrl = feedUrl;
        this.facebookKeywords = keywords;
        this.fbPage = fbPage;
        this.tweetRiver = tweetRiver;
        this.forcedHashTag = forcedHashTag;
        this.onAir = onAir;
        this.rating = rating;
    }

    /**
     * Only the first call with a non-null id takes effect and later calls are ignored. Passing
     * null leaves the field open for a later call.
     */
    public void setCollectionID(String id) {
        if (collectionID == null) {
            collectionID = id;
        }
    }
    
    public String getCollectionID() {
        return this.collectionID;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getFacebookKeywords() {
        return facebookKeywords;
    }
    
    public String getFbPage() {
    	return fbPage;
    }
    
    public String getTweetRiver() {
    	return tweetRiver;
    }
    
    public String getForcedHashTag() {
    	return forcedHashTag;
    }
    
    public String getOnAir() {
    	return onAir;
    }
    
    public String getRating() {
    	return rating;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the title, so two shows with different guids but the same title
        // are equal. This matches hashCode below.
        if (obj instanceof TTVShow) {
            TTVShow show = (TTVShow) obj;
            return show.getTitle().equals(this.getTitle());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same title that equals compares, which keeps equal shows in the same hash
        // bucket.
        return this.title.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, then these seven strings. The private Parcel constructor
        // must read them in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(feedUrl);
        dest.writeString(facebookKeywords);
        dest.writeString(fbPage);
        dest.writeString(tweetRiver);
        dest.writeString(forcedHashTag);
        dest.writeString(onAir);
        dest.writeString(rating);
    }

    private TTVShow(Parcel source) {
        super(source);
        feedUrl = source.readString();
        facebookKeywords = source.readString();
        fbPage = source.readString();
        tweetRiver = source.readString();
        forcedHashTag = source.readString();
        onAir = source.readString();
        rating = source.readString();
    }

    @Override
    public String getEmailSubject() {
        return this.getTitle();
    }

    @Override
    public String getEmailBody() {
        return this.getTitle();
    }

    @Override
    public String getTwitterMessage() throws Exception {
        return getShareString();
    }

    @Override
    public Bundle getFacebookParameters() {
        Bundle bundle = new Bundle();
        bundle.putString("message", getDefaultFacebookMessage());
        return bundle;
    }

    @Override
    public String getDefaultFacebookMessage() {
        return getShareString();
    }

    private String getShareString() {
        // Builds, for example, title "Show", on-air "Tue 9/8c" and hashtag "#show" into "Show on
        // #trutv. Come watch with me! Tue 9/8c #show".
        return this.getTitle() + " on #trutv. Come watch with me! " + this.getOnAir() + " " + this.getForcedHashTag();
    }
}
