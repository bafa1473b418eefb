/*
 * Holds an authorization token scoped to a resource: its expiry time, provider, requestor and
 * resource. It offers an expiry check, a field-by-field clone and Parcel support with matching
 * write and read order.
 */
package com.jalsator.tve.adobe.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class AuthZToken implements Parcelable {
	
	public long expiration;
	public String mvpd;
	public String requestor;
	public String resource;
	
	// ------------------------------------------------------------------------
	
	public AuthZToken() {}
	
	// ------------------------------------------------------------------------
	
	public boolean isExpired() {
		// expiration is compared in milliseconds since the epoch. For example, with expiration
		// 5000 and the clock at 5001 ms this returns true; at 5000 ms it returns false.
		return this.expiration < new Date().getTime();
	}
	
	// ------------------------------------------------------------------------
	
	@Override
	public Object clone() {
		
		AuthZToken data = new AuthZToken();
		data.expiration = this.expiration;
		data.mvpd = this.mvpd;
		data.requestor = this.requestor;
		data.resource = this.resource;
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
		
		// The long is written before the strings, and the private constructor reads it first. Both
		// sides must keep this sequence to stay aligned.
		dest.writeLong(this.expiration);
		dest.writeString(this.mvpd);
		dest.writeString(this.requestor);
		dest.writeString(this.resource);
		
	}
	
    public static final Parcelable.Creator<AuthZToken> CREATOR = new Parcelable.Creator<AuthZToken>() {
        @Override
        public AuthZToken createFromParcel(Parcel in) {
            return new AuthZToken(in);
        }
        @Override
        public AuthZToken[] newArray(int size) {
            return new AuthZToken[size];
        }
    };
    private AuthZToken(Parcel in) {
        
    	this.expiration = in.readLong();
    	this.mvpd = in.readString();
    	this.requestor = in.readString();
    	this.resource = in.readString();
        
    } 

	// ------------------------------------------------------------------------

}
