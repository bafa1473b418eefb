/*
 * Holds a registration code with its URL and expiry time, plus an expiry check, a clone and Parcel
 * support. Unlike the other token classes, its Parcel layout puts the long between two strings.
 */
package com.jalsator.tve.adobe.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class RegToken implements Parcelable {
	
	public String code;
	public long expiration;
	public String url;
	
	// ------------------------------------------------------------------------
	
	public RegToken() {}
	
	// ------------------------------------------------------------------------
	
	public boolean isExpired() {
		// Expiry is measured in milliseconds since the epoch. A code is still valid at the exact
		// millisecond it expires.
		return this.expiration < new Date().getTime();
	}
	
	// ------------------------------------------------------------------------

	@Override
	public Object clone() {
		
		RegToken data = new RegToken();
		data.code = this.code;
		data.expiration = this.expiration;
		data.url = this.url;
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
		
		// The order is code, then expiration, then url, and the private constructor reads the same
		// sequence. Moving the long to the front on one side only would misread every value.
		dest.writeString(this.code);
		dest.writeLong(this.expiration);
		dest.writeString(this.url);
		
	}
	
    public static final Parcelable.Creator<RegToken> CREATOR = new Parcelable.Creator<RegToken>() {
        @Override
        public RegToken createFromParcel(Parcel in) {
            return new RegToken(in);
        }
        @Override
        public RegToken[] newArray(int size) {
            return new RegToken[size];
        }
    };
    private RegToken(Parcel in) {
        
    	this.code = in.readString();
    	this.expiration = in.readLong();
    	this.url = in.readString();
        
    } 
    
    // ------------------------------------------------------------------------
	
}
