/*
 * Models a full episode parsed from a JSON feed entry and passed between Android components
 * through a Parcel. The constructor cleans the title and blurb by stripping control characters,
 * replacing U+FFFD and shortening them to fixed limits. The first thumbnail becomes the image URL.
 * The page URL is built by appending the guid to a configured web base URL, and the sharing
 * methods send that link out by email, Twitter and Facebook.
 */
package com.valdano.trutv.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.valdano.sharing.ShareObject;
import com.valdano.trutv.util.StringUtil;
import com.valdano.trutv.util.TruTVUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class TTVVideoEpisode extends TBSBaseObject implements Parcelable, ShareObject {
    protected final String pageUrl;

    /**
     * These are the lengths passed to StringUtil.ellipsize for the episode title and the short
     * blurb.
     */
    private static final int TITILE_LENGTH = 40;
    private static final int DESCRIPTION_LENGTH = 80;

    public static final Parcelable.Creator<TTVVideoEpisode> CREATOR = new Parcelable.Creator<TTVVideoEpisode>() {
        public TTVVideoEpisode createFromParcel(Parcel in) {
            return new TTVVideoEpisode(in);
        }

        public TTVVideoEpisode[] newArray(int size) {
            return new TTVVideoEpisode[size];
        }
    };

    public TTVVideoEpisode(JSONObject jsonObject) throws JSONException {
        super(
                jsonObject.getString("id"),
                cleanText(jsonObject.getString("episodeTitle"), TITILE_LENGTH),
                cleanText(jsonObject.getString("shortBlurb"), DESCRIPTION_LENGTH),
                jsonObject.getJSONObject("Thumbs").getJSONArray("Thumb").getJSONObject(0).getString("content")
        );

        // getGuid is available here because the superclass constructor has already stored the "id"
        // value.
        pageUrl = TruTVUrls.FULL_EPISODE_WEB.getActiveURL() + getGuid();
    }

    private static String cleanText(String text) {
        return cleanText(text, -1);
    }

    private static String cleanText(String text, int maxlength) {
        // clean ascii control characters
        String str = text.replaceAll("[\0-\u001F]", "");
        // fix missing apostrophes
        str = str.replaceAll("\uFFFD", "\u2019");
        // ellipsize long text
        if (maxlength > 0) {
            // Ellipsizing runs only for a positive maxlength, so the one-argument overload, which
            // passes -1, only cleans the text.
            str = StringUtil.ellipsize(str, maxlength);
        }
        return str;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields are written first and pageUrl last. The Parcel constructor reads
        // them back in that same order.
        super.writeToParcel(dest, flags);
        dest.writeString(pageUrl);
    }

    private TTVVideoEpisode(Parcel source) {
        super(source);
        pageUrl = source.readString();
    }

    public String getPageUrl() {
        return pageUrl;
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
        bundle.putString("link", getPageUrl());
        bundle.putString("name", this.getTitle());
        return bundle;
    }

    @Override
    public String getDefaultFacebookMessage() {
        // Returns null, so callers get no default Facebook text for an episode.
        return null;
    }

}
