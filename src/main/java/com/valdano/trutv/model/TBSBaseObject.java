package com.valdano.trutv.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.valdano.android.model.IListNewsItem;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
* A base object that represents a TBSBase object of TTV Or Cable
*/
public class TBSBaseObject implements IListNewsItem, Parcelable {
    protected final String guid;
    protected final String title;
    protected final String descr;
    protected final String thumbUrl;
    /**
     * Soft reference, so the cached thumbnail can be freed under memory pressure;
     * getThumbnailImage then returns null.
     */
    private SoftReference<Bitmap> thumbnailReference;

    /**
    * Initializes a new TBSBaseObject object with an existing JSONObject object.
    */
    public TBSBaseObject(JSONObject jsonObject) throws JSONException {
            // JSONObject.getString throws JSONException when any of these four keys is missing.
            this(jsonObject.getString("guid"), 
                    jsonObject.getString("title"), 
                    jsonObject.getString("description"), 
                    jsonObject.getString("plmedia$defaultThumbnailUrl"));
    }

    /**
    * Initializes a new TBSBaseObject object with the supplied parameters.
    */
    public TBSBaseObject(String guid, String title, String description, String thumbUrl) {
            this.guid = guid;
            this.title = title;
            this.descr = description;
            this.thumbUrl = thumbUrl;
    }

    /**
    * Returns the globally unique identifier of the TBSBaseObject object.
    */
    public String getGuid() {
        return guid;
    }

    /**
    * Returns the title of the TBSBaseObject object.
    */
    public String getTitle() {
        return title;
    }

    /**
    * Returns the description of the TBSBaseObject object.
    */
    public String getDescr() {
        return descr;
    }

    /**
    * Returns the thumbnail URL of the TBSBaseObject object.
    */
    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
    * Sets the image for this TBSBase object. 
    */
    public void setThumbnailImage(Bitmap bitmap) {
            thumbnailReference = new SoftReference<Bitmap>(bitmap);
    }

    /**
    * Returns the image for this TBSBaseObject object or null if it does not exist.
    */
    public Bitmap getThumbnailImage() {
            Bitmap thumbnail;
            thumbnail = thumbnailReference != null ? thumbnailReference.get() : null;
            return thumbnail;
    }

    
    @Override
    public int describeContents() {
            return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(guid);
            dest.writeString(title);
            dest.writeString(descr);
            // The cached thumbnail is not written, so a parcelled copy starts without one.
            dest.writeString(thumbUrl);
            
    }

    public static final Parcelable.Creator<TBSBaseObject> CREATOR = new Parcelable.Creator<TBSBaseObject>() {
            public TBSBaseObject createFromParcel(Parcel p) {
                return new TBSBaseObject(p);
            }
            
            public TBSBaseObject[] newArray(int size) {
                return new TBSBaseObject[size];
            }
    };
            
    /**
     * Protected so subclasses can read these four strings first, in the same order writeToParcel
     * writes them.
     */
    protected TBSBaseObject(Parcel source) {
            guid = source.readString();
            title = source.readString();
            descr = source.readString();
            thumbUrl = source.readString();
    }
}
