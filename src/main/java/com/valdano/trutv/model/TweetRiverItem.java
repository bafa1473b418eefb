/*
 * Turns a JSON array of tweet objects into TweetRiverItem values. Each holds the tweet id, text
 * and creation time, plus the posting user's name, id, handle and profile image URL.
 * parseTweetRiver walks the array and keeps only the entries that tweetRiverItemFromJson could
 * build.
 */
package com.valdano.trutv.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TweetRiverItem {
    private static final String TAG = "TweetRiverItem";

    public String id = "";
    public String userName = "";
    public String userTweeterId = "";
    public String userProfileImage = "";
    public String userHandle = "";
    public String tweetText = "";
    public Date creationDate = null;

    public TweetRiverItem()
    {

    }

    /**
     * tweetRiverJson must be non-null. Elements that are not objects, lack a "user" object or
     * carry an unparsable "created_at" are dropped, so the result can be shorter than the input.
     */
    public static ArrayList<TweetRiverItem> parseTweetRiver(JSONArray tweetRiverJson)
    {
        ArrayList<TweetRiverItem> toReturn = new ArrayList<TweetRiverItem>();

        for(int i = 0; i < tweetRiverJson.length(); i++)
        {
            JSONObject currentItem = tweetRiverJson.optJSONObject(i);
            if(currentItem != null)
            {
                TweetRiverItem toAdd = tweetRiverItemFromJson(currentItem);
                if(toAdd != null) {
                    toReturn.add(toAdd);
                }
            }
        }

        return toReturn;
    }

    /**
     * Returns null when "user" is missing or the creation date fails to parse. A new formatter is
     * built on each call.
     */
    public static TweetRiverItem tweetRiverItemFromJson(JSONObject json)
    {
        TweetRiverItem toReturn = null;
        // Uses Locale.US so English day and month names parse on any device locale.
        // HH is a 0-23 hour field, matching the 24-hour times in the data.
        SimpleDateFormat sdf = new SimpleDateFormat ("EEE MMM dd HH:mm:ss z yyyy", Locale.US);

        JSONObject user = json.optJSONObject("user");
        if(user != null)
        {
            toReturn = new TweetRiverItem();
            toReturn.id = json.optString("id_str", "");
            toReturn.tweetText = json.optString("text", "");
            try {
                // A missing "created_at" becomes "", which fails to parse and makes the method
                // return null.
                toReturn.creationDate = sdf.parse(json.optString("created_at", ""));
            }
            catch(Exception e)
            {
                Log.e(TAG, "Error parsing creation date - " + Log.getStackTraceString(e));
                return null;
            }
            // These user fields are filled only after the date has parsed. A missing key leaves
            // "".
            toReturn.userName = user.optString("name", "");
            toReturn.userTweeterId = user.optString("id_str", "");
            toReturn.userHandle = user.optString("screen_name", "");
            toReturn.userProfileImage = user.optString("profile_image_url", "");

        }

        return toReturn;
    }
}
