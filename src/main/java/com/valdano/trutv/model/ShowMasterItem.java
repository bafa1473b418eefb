/*
 * Holds one show's catalog entry and a process-wide, title-sorted list of such entries.
 * parseShowMasterData reads the nested "data"/"data" array, builds each entry with itemFromJson,
 * sorts the result and stores it in the static mMasterShowItems. The static lookups by slug, title
 * and tveID then scan that list in order and return the first match or null. They therefore depend
 * on a successful parse having run first. Entries move between Android components as Parcels,
 * whose write and read order must stay identical.
 */
package com.valdano.trutv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMasterItem implements Parcelable, Comparable<ShowMasterItem> {

    private static final String TAG = "ShowMasterItem";
    /**
     * Set only by parseShowMasterData. It stays null until a response with a "data" array is
     * parsed, and a later failed parse keeps the previous list.
     */
    private static ArrayList<ShowMasterItem> mMasterShowItems;

    public String slug = "";
    public String title = "";
    public Boolean showInMobileApps = false;
    /**
     * -1 marks a show whose JSON had no "tve" object or no "id" inside it.
     */
    public int tveID = -1;
    public String tuneinString = "";
    public String descrS = "";
    public String descrL = "";
    public String websiteUrl = "";
    public String rating = "";
    public String facebookUrl = "";
    public String youtubeUrl = "";
    public String instagramUrl = "";
    public String twitterUrl = "";
    public String scheduleImageUrl = "";
    public String imageUrl = "";

    public ShowMasterItem()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
     * one side alone shifts every later value.
     */
    private ShowMasterItem(Parcel parcel)
    {
        slug = parcel.readString();
        title = parcel.readString();
        showInMobileApps = parcel.readByte() != 0;
        tveID = parcel.readInt();
        tuneinString = parcel.readString();
        descrS = parcel.readString();
        descrL = parcel.readString();
        websiteUrl = parcel.readString();
        rating = parcel.readString();
        facebookUrl = parcel.readString();
        youtubeUrl = parcel.readString();
        instagramUrl = parcel.readString();
        twitterUrl = parcel.readString();
        scheduleImageUrl = parcel.readString();
        imageUrl = parcel.readString();
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it also changes what
     * the lookups see.
     */
    public static ArrayList<ShowMasterItem> getmMasterShowItems() {
        return mMasterShowItems;
    }

    /**
     * Builds a new list of the entries whose showInMobileApps is true, keeping the title order.
     * The static list must already be set, since it is read without a null check.
     */
    public static ArrayList<ShowMasterItem> getMobileOnlyMasterShowItems()
    {
        ArrayList<ShowMasterItem> toReturn = new ArrayList<ShowMasterItem>();
        for(ShowMasterItem showItem : mMasterShowItems)
        {
            if(showItem.showInMobileApps)
            {
                toReturn.add(showItem);
            }
        }
        return toReturn;
    }

    /**
     * Case-sensitive match on slug. Unlike getShowItemFromSlug, it tolerates an unparsed list by
     * logging and returning null.
     */
    public static ShowMasterItem getShowItemForShowSlug(String showSlug)
    {
        if(mMasterShowItems != null)
        {
            for(int i = 0; i < mMasterShowItems.size(); i++)
            {
                ShowMasterItem item = mMasterShowItems.get(i);
                try {
                    if(item.slug.equals(showSlug)) {
                        return item;
                    }
                }
                catch(Exception e)
                {
                    Log.e(TAG, "Cannot cast string to int - " + Log.getStackTraceString(e));

                }
            }
        }
        else
        {
            Log.d(TAG, "MASTER SHOW ITEMS IS NULL");
        }

        return null;
    }

    /**
     * Compares lower-cased copies, so "Show Name" matches "show name". The title argument must not
     * be null.
     */
    public static ShowMasterItem getShowItemFromTitle(String title)
    {
        if(mMasterShowItems != null) {
            for(int i = 0; i < mMasterShowItems.size(); i++) {
                ShowMasterItem item = mMasterShowItems.get(i);
                if(item.title.toLowerCase().equals(title.toLowerCase()))
                {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Parses tveId once per entry. A non-numeric value fails on every pass, so each entry logs an
     * error and the method returns null. The list is read without a null check.
     */
    public static ShowMasterItem getShowItemForTveId(String tveId)
    {
        for(int i = 0; i < mMasterShowItems.size(); i++)
        {
            ShowMasterItem item = mMasterShowItems.get(i);
            try {
                if(item.tveID == Integer.parseInt(tveId))
                {
                    return item;
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, "Cannot cast string to int - " + Log.getStackTraceString(e));

            }
        }

        return null;
    }

    /**
     * Same case-sensitive slug match as getShowItemForShowSlug, but with no null check on the list
     * and no logging.
     */
    public static ShowMasterItem getShowItemFromSlug(String showSlug)
    {
        ShowMasterItem item;
        for(int i = 0; i < mMasterShowItems.size(); i++)
        {
            item = mMasterShowItems.get(i);
            if(item.slug.equals(showSlug))
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Expects {"data": {"data": [ ... ]}}. A missing level returns null and leaves the stored list
     * as it was. Non-object array elements are skipped, so the result can be shorter than the
     * array.
     */
    public static ArrayList<ShowMasterItem> parseShowMasterData(JSONObject json)
    {
        ArrayList<ShowMasterItem> toReturn = null;

        JSONObject data = json.optJSONObject("data");
        JSONArray entries = null;
        if(data != null)
        {
            entries = data.optJSONArray("data");
        }
        JSONObject currentEntry;

        if(entries != null)
        {
            toReturn = new ArrayList<ShowMasterItem>(entries.length());
            for(int i = 0; i < entries.length(); i++)
            {
                currentEntry = entries.optJSONObject(i);
                if(currentEntry != null)
                {
                    toReturn.add(itemFromJson(currentEntry));
                }
            }
            // Sorting here means the stored list, and every lookup scan over it, runs in title
            // order.
            Collections.sort(toReturn);
            mMasterShowItems = toReturn;
        }
        else
        {
            Log.e(TAG, "Error parsing Show Master Data - entries field does not exist");
        }

        return toReturn;
    }

    /**
     * Any missing key keeps the field default: "" for text, false for showInMobileApps and -1 for
     * tveID. The nested "tve", "tunein", "images" and "social" objects are each optional.
     */
    public static ShowMasterItem itemFromJson(JSONObject json)
    {
        ShowMasterItem toReturn = new ShowMasterItem();
        toReturn.slug = json.optString("slug", "");
        toReturn.title = json.optString("title", "");
        toReturn.showInMobileApps = json.optBoolean("showInMobileApps", false);
        toReturn.descrS = json.optString("descrS", "");
        toReturn.descrL = json.optString("descrL", "");
        toReturn.websiteUrl = json.optString("websiteUrl", "");
        toReturn.rating = json.optString("rating", "");
        JSONObject tve = json.optJSONObject("tve");
        JSONObject tunein = json.optJSONObject("tunein");
        JSONObject images = json.optJSONObject("images");
        JSONObject social = json.optJSONObject("social");
        if(tve != null) {
            toReturn.tveID = tve.optInt("id", -1);
        }
        if(tunein != null)
        {
            // Prefer the premiere text, otherwise fall back to "date time"
            String premiere = tunein.optString("premiere", "");
            // tunein.isNull catches an explicit JSON null, which optString would turn into text
            // rather than the empty fallback.
            if(premiere == null || tunein.isNull("premiere") || premiere.equals("")) {

                // Example: date "D" and time "T" give "D T". When both are missing, the result is
                // a single space.
                toReturn.tuneinString = tunein.optString("date", "") + " " + tunein.optString("time", "");
            }
            else
            {
                toReturn.tuneinString = premiere;
            }

        }
        if(images != null)
        {
            JSONObject schedule = images.optJSONObject("schedule");
            JSONObject hero = images.optJSONObject("hero");
            if(schedule != null)
            {
                // With no "mobile" key, optString without a fallback still yields "".
                toReturn.scheduleImageUrl = schedule.optString("mobile");
            }

            if(hero != null)
            {
                toReturn.imageUrl = hero.optString("android");
            }
        }
        if(social != null)
        {
            String facebookUrl = social.optString("facebookUrl", "");
            String youtubeUrl = social.optString("youtubeUrl", "");
            String instagramUrl = social.optString("instagramUrl", "");
            String twitterUrl = social.optString("twitterUrl", "");

            toReturn.facebookUrl = facebookUrl;
            toReturn.youtubeUrl = youtubeUrl;
            toReturn.instagramUrl = instagramUrl;
            toReturn.twitterUrl = twitterUrl;
        }

        return toReturn;
    }

    /**
     * 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slug);
        dest.writeString(title);
        dest.writeByte((byte) (showInMobileApps ? 1 : 0));
        dest.writeInt(tveID);
        dest.writeString(tuneinString);
        dest.writeString(descrS);
        dest.writeString(descrL);
        dest.writeString(websiteUrl);
        dest.writeString(rating);
        dest.writeString(facebookUrl);
        dest.writeString(youtubeUrl);
        dest.writeString(instagramUrl);
        dest.writeString(twitterUrl);
        dest.writeString(scheduleImageUrl);
        dest.writeString(imageUrl);
    }

    /**
     * Case-sensitive ordering by code point, so every uppercase initial sorts before any lowercase
     * one and "Zeta" comes before "alpha".
     */
    @Override
    public int compareTo(ShowMasterItem o) {
       return this.title.compareTo(o.title);
    }

    /**
     * Android reads this public static CREATOR to rebuild entries from a Parcel. newArray supports
     * unparceling into typed arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ShowMasterItem createFromParcel(Parcel in) {
            return new ShowMasterItem(in);
        }

        @Override
        public ShowMasterItem[] newArray(int size) {
            return new ShowMasterItem[size];
        }
    };
}
