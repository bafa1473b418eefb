/*
 * Receives GeoCoder's outcome on its handler's thread: place names, or a failure.
 */
package com.valdano.util;

public interface GeoCoderListener {
    public void processResult(String postalCode, String city, String country);
    public void onGeocodingFailed();
}
