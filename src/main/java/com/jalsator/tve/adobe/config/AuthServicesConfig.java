/*
 * Holds five endpoint path strings, each with a default value. AuthServicesConfigDecoder replaces
 * a default only with a non-empty JSON value. clone and the Parcel methods carry the five strings
 * in one fixed order.
 */
package com.jalsator.tve.adobe.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthServicesConfig implements Parcelable {
    
    // ------------------------------------------------------------------------
    // Fields
 
    public String checkAuthZ = "/api/v1/authorize";
    public String getAuthNToken = "/api/v1/tokens/authn";
    public String getMediaToken = "/api/v1/tokens/media";
    /**
     * The ${REQUESTOR_ID} placeholder is stored as literal text; nothing in this class substitutes
     * it.
     */
    public String getRegToken = "/reggie/v1/${REQUESTOR_ID}/regcode";
    public String logout = "/api/v1/logout";
    
    // ------------------------------------------------------------------------
    
    public AuthServicesConfig() {}
    
    // ------------------------------------------------------------------------
    
    @Override
    public Object clone() {
        
        // Every field is an immutable string, so this field-by-field copy cannot be changed
        // through the original, and the original cannot be changed through the copy.
        AuthServicesConfig data = new AuthServicesConfig();
        data.checkAuthZ = this.checkAuthZ;
        data.getAuthNToken = this.getAuthNToken;
        data.getMediaToken = this.getMediaToken;
        data.getRegToken = this.getRegToken;
        data.logout = this.logout;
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
        
        // This order must match the private constructor's reads, because Parcel strings are read
        // back by position. A null written here reads back as null.
        dest.writeString(this.checkAuthZ);
        dest.writeString(this.getAuthNToken);
        dest.writeString(this.getMediaToken);
        dest.writeString(this.getRegToken);
        dest.writeString(this.logout);
        
    }
    
    public static final Parcelable.Creator<AuthServicesConfig> CREATOR = new Parcelable.Creator<AuthServicesConfig>() {
        @Override
        public AuthServicesConfig createFromParcel(Parcel in) {
            return new AuthServicesConfig(in);
        }
        @Override
        public AuthServicesConfig[] newArray(int size) {
            return new AuthServicesConfig[size];
        }
    };
    private AuthServicesConfig(Parcel in) {
        
        this.checkAuthZ = in.readString();
        this.getAuthNToken = in.readString();
        this.getMediaToken = in.readString();
        this.getRegToken = in.readString();
        this.logout = in.readString();
        
    }    
    
    // ------------------------------------------------------------------------
    
}
