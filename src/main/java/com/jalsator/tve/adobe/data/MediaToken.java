/*
 * Holds a media token: its expiry time, provider, playback token string, requestor, resource and
 * user ID. It can check its own expiry, clone itself field by field, and pass through a Parcel in
 * one fixed field order.
 */
package com.jalsator.tve.adobe.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MediaToken implements Parcelable {

	public long expiration;
	public String mvpd;
	public String playbackToken;
	public String requestor;
	public String resource;
	public String userID;

	// ------------------------------------------------------------------------

	public MediaToken() {}

	// ------------------------------------------------------------------------

	public boolean isExpired() {
		// Uses milliseconds since the epoch, as the other token classes do. A token that was never
		// given an expiration keeps 0 and is reported as expired.
		return this.expiration < new Date().getTime();
	}

	// ------------------------------------------------------------------------

	@Override
	public Object clone() {

		MediaToken data = new MediaToken();
		data.expiration = this.expiration;
		data.mvpd = this.mvpd;
		data.playbackToken = this.playbackToken;
		data.requestor = this.requestor;
		data.resource = this.resource;
		data.userID = this.userID;
		return data;

	}

	// ------------------------------------------------------------------------
	// Parcelable

	@Override
	public int describeContents() {

		return 0;

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Six values in a fixed order that the private constructor mirrors. playbackToken sits
		// between mvpd and requestor, so a new field must be inserted at the same position in both
		// methods.
		dest.writeLong(this.expiration);
		dest.writeString(this.mvpd);
		dest.writeString(this.playbackToken);
		dest.writeString(this.requestor);
		dest.writeString(this.resource);
		dest.writeString(this.userID);

	}

	public static final Parcelable.Creator<MediaToken> CREATOR = new Parcelable.Creator<MediaToken>() {
		@Override
		public MediaToken createFromParcel(Parcel in) {
			return new MediaToken(in);
		}

		@Override
		public MediaToken[] newArray(int size) {
			return new MediaToken[size];
		}
	};

	private MediaToken(Parcel in) {

		this.expiration = in.readLong();
		this.mvpd = in.readString();
		this.playbackToken = in.readString();
		this.requestor = in.readString();
		this.resource = in.readString();
		this.userID = in.readString();

	}

	// ------------------------------------------------------------------------

}
