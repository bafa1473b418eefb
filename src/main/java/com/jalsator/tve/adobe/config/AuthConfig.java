/*
 * Holds the settings an authentication client needs: app and device identity, key strings,
 * provider and registration URLs, a base server, and a nested AuthServicesConfig of endpoint
 * paths. It is filled by AuthConfigDecoder from JSON or set field by field, copied by clone, and
 * sent between Android components through a Parcel. In the Parcel, writeToParcel and the private
 * Parcel constructor must keep the same field order and types.
 */
package com.jalsator.tve.adobe.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthConfig implements Parcelable {
    
    /**
     * Starts with the default paths, so a config whose JSON has no services key still has endpoint
     * paths.
     */
    public AuthServicesConfig services = new AuthServicesConfig();
    
    // ------------------------------------------------------------------------
    // Fields
    
    public String appID;
    public String appVersion;
    public String deviceID;
    public String deviceType;
    public String deviceUser;
    public String privateKey;
    public String providerDeviceSelector;
    public String providerOSSelector;
    public String providersURL;
    public String publicKey;
    /**
     * The only long field. AuthConfigDecoder never sets it, so a decoded config keeps 0 unless the
     * caller assigns a value.
     */
    public long registrationLifespan;
    public String registrationURL;
    public String requestor;
    public String resource;
    public String server = "https://api.auth.adobe.com";
    
    // ------------------------------------------------------------------------
    
    public AuthConfig() {}
    
    // ------------------------------------------------------------------------
    
    @Override
    public Object clone() {
        
        // Copies field by field, but services is assigned by reference rather than cloned. The
        // copy and the original therefore share one AuthServicesConfig, and a path changed through
        // either one shows in both.
        AuthConfig data = new AuthConfig();
        data.appID = this.appID;
        data.appVersion = this.appVersion;
        data.deviceID = this.deviceID;
        data.deviceType = this.deviceType;
        data.deviceUser = this.deviceUser;
        data.privateKey = this.privateKey;
        data.providerDeviceSelector = this.providerDeviceSelector;
        data.providerOSSelector = this.providerOSSelector;
        data.providersURL = this.providersURL;
        data.publicKey = this.publicKey;
        data.registrationLifespan = this.registrationLifespan; 
        data.registrationURL = this.registrationURL;
        data.requestor = this.requestor;
        data.resource = this.resource;
        data.server = this.server;
        data.services = this.services;
        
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
        
        // This order is the Parcel layout. The private constructor reads values back by position,
        // so adding or moving a field here without the same change there shifts every later read.
        dest.writeString(this.appID);
        dest.writeString(this.appVersion);
        dest.writeString(this.deviceID);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceUser);
        dest.writeString(this.privateKey);
        dest.writeString(this.providerDeviceSelector);
        dest.writeString(this.providerOSSelector);
        dest.writeString(this.providersURL);
        dest.writeString(this.publicKey);
        dest.writeLong(this.registrationLifespan); 
        dest.writeString(this.registrationURL);
        dest.writeString(this.requestor);
        dest.writeString(this.resource);
        dest.writeString(this.server);
        dest.writeParcelable(this.services, flags);
        
    }
    
    public static final Parcelable.Creator<AuthConfig> CREATOR = new Parcelable.Creator<AuthConfig>() {
        @Override
        public AuthConfig createFromParcel(Parcel in) {
            return new AuthConfig(in);
        }
        @Override
        public AuthConfig[] newArray(int size) {
            return new AuthConfig[size];
        }
    };
    private AuthConfig(Parcel in) {
        
        this.appID = in.readString();
        this.appVersion = in.readString();
        this.deviceID = in.readString();
        this.deviceType = in.readString();
        this.deviceUser = in.readString();
        this.privateKey = in.readString();
        this.providerDeviceSelector = in.readString();
        this.providerOSSelector = in.readString();
        this.providersURL = in.readString();
        this.publicKey = in.readString();
        this.registrationLifespan = in.readLong();
        this.registrationURL = in.readString();
        this.requestor = in.readString();
        this.resource = in.readString();
        this.server = in.readString();
        // Passes AuthServicesConfig's class loader so the Parcel can find its CREATOR when it
        // rebuilds the nested object, which was written last.
        this.services = in.readParcelable(AuthServicesConfig.class.getClassLoader());
        
    }
    
    // ------------------------------------------------------------------------
    
}
