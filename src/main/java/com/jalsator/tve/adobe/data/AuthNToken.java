/*
 * Holds an authentication token's expiry time, provider, requestor and user ID. It offers an
 * expiry check, a field-by-field clone, and Parcel support whose write and read order match:
 * expiration first, then the three strings.
 */
package com.jalsator.tve.adobe.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class AuthNToken implements Parcelable  {
	
	public long expiration;
	public String mvpd;
	public String requestor;
	public String userID;
	
	// ------------------------------------------------------------------------
	
	public AuthNToken() {}
	
	// ------------------------------------------------------------------------
	
	public boolean isExpired() {
		// Compares against Date().getTime(), so expiration is in milliseconds since the epoch. The
		// default of 0 counts as expired. A token whose expiration equals the current millisecond
		// is not yet expired, because the test is strictly less than.
		return this.expiration < new Date().getTime();
	}
	
	// ------------------------------------------------------------------------
	
	@Override
	public Object clone() {
		
		AuthNToken data = new AuthNToken();
		data.expiration = this.expiration;
		data.mvpd = this.mvpd;
		data.requestor = this.requestor;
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

		dest.writeLong(this.expiration);
		dest.writeString(this.mvpd);
		dest.writeString(this.requestor);
		dest.writeString(this.userID);
		
	}
	
    public static final Parcelable.Creator<AuthNToken> CREATOR = new Parcelable.Creator<AuthNToken>() {
        @Override
        public AuthNToken createFromParcel(Parcel in) {
            return new AuthNToken(in);
        }
        @Override
        public AuthNToken[] newArray(int size) {
            return new AuthNToken[size];
        }
    };
    private AuthNToken(Parcel in) {
        
    	// Reads in the same order as writeToParcel: the long first, then mvpd, requestor and
    	// userID. Reordering one side breaks the other.
    	this.expiration = in.readLong();
    	this.mvpd = in.readString();
    	this.requestor = in.readString();
    	this.userID = in.readString();
        
    } 
	
	// ------------------------------------------------------------------------
	
}
