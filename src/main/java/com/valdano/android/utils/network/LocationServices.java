/*
 * Fetches a country name from a geolocation web endpoint through NetworkClient's asynchronous get,
 * keeps the result and a readiness state in static fields shared across the process, and notifies
 * one registered listener when the fetch finishes. A listener must be set before fetchLocation,
 * because each completion path calls it without a null check. After the callback,
 * getCurrentLocation reads the result.
 */
package com.valdano.android.utils.network;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LocationServices {
    private static final String TAG = LocationServices.class.getSimpleName();
    /**
     * One client instance is shared by every fetch.
     */
    private static NetworkClient client = new NetworkClient();
    private static String geoLocationUrl =  "https://geolocation.example/api/getLocation";
    /**
     * Holds the parsed country from the last response; null before any fetch and after any
     * failure.
     */
    private static String currentGeoLocation;
    private static OnFetchLocationListener onFetchLocationListener;

    /**
     * Starts as NOT_READY; fetchLocation moves it to READY_ERROR or READY_SUCCESS, and
     * getCurrentLocation checks it to decide whether to return the stored country.
     */
    private static State currentState = State.NOT_READY;

    private enum State {
        NOT_READY,
        READY_ERROR,
        READY_SUCCESS
    }

    /**
     * Notified when a location fetch has completed, successfully or not.
     */
    public interface OnFetchLocationListener {
        void onFetchLocationComplete();
    }

    /**
     * Initiates the location fetch.
     */
    public static void fetchLocation() {
        try {
            // A null URL skips the network and sets the error state, so the listener is notified
            // synchronously on the calling thread.
            if (geoLocationUrl == null) {
                Log.e(TAG, geoLocationUrl + " failed to get Url!");
                currentState = State.READY_ERROR;
                currentGeoLocation = null;
                onFetchLocationListener.onFetchLocationComplete();
            } else {
                Log.d(TAG, geoLocationUrl + " connect...");
                // The request completes later through this callback, so fetchLocation returns
                // before the country is known.
                client.get(geoLocationUrl, new NetworkClientCallback() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.e(TAG, geoLocationUrl + " download failed!", error);
                        currentState = State.READY_ERROR;
                        currentGeoLocation = null;
                        Log.e(TAG, "Failed to get geolocation");
                        onFetchLocationListener.onFetchLocationComplete();
                    }

                    @Override
                    public void onSuccess(String content) {
                        // The state becomes success as soon as any response arrives, even if
                        // parsing fails. For example, a body of "[]" leaves json null and the
                        // country null, while the state is still READY_SUCCESS.
                        currentState = State.READY_SUCCESS;
                        // The field is cleared first so that a country from an earlier fetch
                        // cannot survive a response that lacks one.
                        currentGeoLocation = null;
                        JSONObject json = null;

                        try {
                            // A body whose top-level JSON value is not an object throws
                            // ClassCastException here, which this catch handles, leaving json null.
                            json = (JSONObject) new JSONTokener(content).nextValue();
                        } catch (JSONException | ClassCastException e) {
                            e.printStackTrace();
                        }

                        try {
                            // an unparsable response leaves json null
                            if (json != null) {
                                // A missing "country" key throws JSONException, which is caught
                                // below and leaves the country null.
                                currentGeoLocation = json.getString("country");
                                Log.d(TAG, "Got geolocation: " + currentGeoLocation);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The listener is notified after parsing, whether or not a country was
                        // found.
                        onFetchLocationListener.onFetchLocationComplete();
                    }
                });
            }
        } catch (Exception e) {
            // This catches exceptions thrown synchronously while the request is being started, not
            // ones raised inside the callback later.
            e.printStackTrace();
            currentState = State.READY_ERROR;
            currentGeoLocation = null;
            onFetchLocationListener.onFetchLocationComplete();
        }
    }

    /**
     * Returns the country.
     * @return the country.
     */
    public static String getCurrentLocation(){
        // Both non-success states force a null return. In READY_SUCCESS the parsed country is
        // returned, and it may still be null.
        if(currentState == State.NOT_READY){
            currentGeoLocation = null;
        } else if(currentState == State.READY_ERROR){
            currentGeoLocation = null;
        }

        Log.d(TAG, "Current geoLocation " + currentGeoLocation);
        return currentGeoLocation;
    }

    /**
     * Sets the Geolocation service URL.
     * @param geoLocationUrl the Geolocation service URL.
     */
    public static void setGeoLocationUrl(String geoLocationUrl) {
        // The new URL is used by the next fetchLocation; passing null makes that fetch fail
        // immediately.
        LocationServices.geoLocationUrl = geoLocationUrl;
    }

    /**
     * Sets the onFetchLocationListener.
     * @param listener the onFetchLocationListener.
     */
    public static void setOnFetchLocationListener(OnFetchLocationListener listener) {
        LocationServices.onFetchLocationListener = listener;
    }
}
