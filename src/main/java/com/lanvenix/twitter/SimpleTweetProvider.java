/*
 * Holds a fixed tweet text and carries it across a Parcel as a single string.
 */
package com.lanvenix.twitter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An example TweetProvider implementation.
 */
public class SimpleTweetProvider implements TweetProvider {
    private String message;

    public SimpleTweetProvider(final String message) {
        this.message = message;
    }

    @Override
    public String getTwitterMessage() throws Exception {
        return message;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written; createFromParcel reads it back in the same order, so any added
        // field must be written and read in matching order.
        dest.writeString(message);
    }

    public static final Parcelable.Creator<SimpleTweetProvider> CREATOR =
            new Parcelable.Creator<SimpleTweetProvider>() {
                public SimpleTweetProvider createFromParcel(Parcel in) {
                    return new SimpleTweetProvider(in.readString());
                }

                public SimpleTweetProvider[] newArray(final int size) {
                    // Returns an array of nulls, sized for the Parcel framework to fill.
                    return new SimpleTweetProvider[size];
                }
            };
}
