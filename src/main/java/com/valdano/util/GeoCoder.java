/*
 * Finds the device's postal code, city and country and reports them to a GeoCoderListener.
 * getCurrentLoc asks the network provider for a location, and the first fix stops the updates and
 * starts GeoCodingTask. That task reverse-geocodes the coordinates off the main thread, stores the
 * result in the default shared preferences and posts a message to mHandler, which calls
 * processResult or onGeocodingFailed. A disabled network provider skips all this and posts a
 * failure straight to the handler. Results and failures therefore reach the listener only through
 * the handler, never synchronously from getCurrentLoc.
 */
package com.valdano.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private static final String TAG = "GeoCoder";
    
    
    /* SharedPreferences Keys */
    
    public static final String KEY_CURRENT_COUNTRY_CODE  = "currentCountryCode";
    public static final String KEY_CURRENT_COUNTRY = "currentCountry";
    public static final String KEY_CURRENT_CITY = "currentCity";
    public static final String KEY_CURRENT_ZIP_CODE = "currentZipcode";
    
    private static final long LOCATION_TIMEOUT = 10 * 60 * 1000; // 10 minutes
    private static final float LOCATION_DISTANCE_THRESHOLD = 1600F; // about 1 mile, in meters
    /**
     * Message.what values sent to mHandler by getCurrentLoc and GeoCodingTask.
     */
    private static final int GEO_CODING_COMPLETE = 1, GEO_CODING_FAILED = -1;
    private Context mContext = null;
    private GeoCoderListener mCallbackListener = null;
    private LocationManager mLocationManager;
    
    /**
     * have our Handler accept a result from the background geocoding task
     */
    private final Handler mHandler = new Handler() {
		// Built without a Looper argument, the handler runs on the thread that created this
		// GeoCoder, which therefore needs a Looper; listener callbacks run on that thread.
		@Override
		public void handleMessage(Message msg) {
			int		result = msg.what;
			Log.d(TAG, "Got handleMessage() - " + result);
			// The Bundle keys read here must match those written in onPostExecute. When no
			// listener is set the result is dropped, and any other what value is ignored.
			switch (result) {
				case GEO_CODING_COMPLETE:
				    Bundle msgData = msg.getData();
				    if( msgData != null ) {
				    	String postalCode = msgData.getString("postalCode");
				    	String city = msgData.getString("city");
				    	String country = msgData.getString("country");
				    	if( mCallbackListener != null ) {
				    		mCallbackListener.processResult(postalCode, city, country );
						}
				    }
					break;
		        case GEO_CODING_FAILED:
		        	if( mCallbackListener != null ) {
						mCallbackListener.onGeocodingFailed();
						Log.d(TAG, "Geocoding Failed");
					}
		            break;
			}
		}
        
    };
    
    /**
     * Acts only on the first fix: it unregisters itself, then passes latitude at index 0 and
     * longitude at index 1 to a new GeoCodingTask.
     */
    LocationListener locationListener = new LocationListener() {
    	public void onLocationChanged(Location location) {
    		mLocationManager.removeUpdates(this);
    		double lat = location.getLatitude();
    		double lng = location.getLongitude();
    		ArrayList<Double> coords = new ArrayList<Double>(2);
    		coords.add(lat);
    		coords.add(lng);
    		new GeoCodingTask(mContext).execute(coords);
    	}

    	public void onProviderDisabled(String provider) {}

    	public void onProviderEnabled(String provider) {}

    	public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
	
	public GeoCoder( Context context ) {
		mContext = context;
	}
	
	public void setListener( GeoCoderListener listener ) {
		mCallbackListener = listener;
	}



    public void getCurrentLoc() {
    	mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if( mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) ) {
			// 600000 ms and 1600 m are the minimum time and distance between updates, though the
			// listener stops updates after its first fix.
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_TIMEOUT, LOCATION_DISTANCE_THRESHOLD, locationListener);
		} else {
			Message result = Message.obtain(mHandler);
			result.what = GEO_CODING_FAILED;
			result.sendToTarget();
		}
	}
    
    /**
     * Does nothing until getCurrentLoc has created mLocationManager.
     */
    public void pauseUpdates() {
    	if( mLocationManager != null )
    		mLocationManager.removeUpdates(locationListener);
    }

    
	/**
	 * Its mContext shadows the outer field and holds the context that the location listener passes
	 * in.
	 */
	private class GeoCodingTask extends AsyncTask<ArrayList<Double>, Void, Address> {
		
		protected Context mContext;
		
		public GeoCodingTask(Context ctx) {
        	mContext = ctx;
        }

		@Override
        protected void onPostExecute(Address address) {
			// Runs on the main thread after doInBackground returns; a null address becomes a
			// failure message with no data.
			Message result = Message.obtain(mHandler);
			if(address != null){
				result.what = GEO_CODING_COMPLETE;
			    String postalCode = address.getPostalCode();
			    String city = address.getLocality();
			    String country = address.getCountryName();
			    String postalCountryCode = address.getCountryCode();
				Bundle locationInfo = new Bundle();
				locationInfo.putString("postalCode", postalCode );
				locationInfo.putString("city", city );
				locationInfo.putString("country", country );
				result.setData( locationInfo );
				// The country code is stored in preferences but is not put in the Bundle sent to
				// the listener.
				persistInSharedPreferences(postalCode, city, country, postalCountryCode);
			} else {
				result.what = GEO_CODING_FAILED;
			}
			result.sendToTarget();
		}
        
        /**
		 * Writes postal code, city, country and country code to shared preferences for local storage
		 * @param postalCode the postal code to write to shared preferences
		 */
		private void persistInSharedPreferences(String postalCode, String city, String country, String postalCountryCode) {
			// Get settings from shared preferences
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			// Persist location values into shared preferences
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			sharedPreferencesEditor.putString( KEY_CURRENT_ZIP_CODE, postalCode );
			sharedPreferencesEditor.putString( KEY_CURRENT_CITY, city );
			sharedPreferencesEditor.putString( KEY_CURRENT_COUNTRY, country );
			sharedPreferencesEditor.putString( KEY_CURRENT_COUNTRY_CODE, postalCountryCode );
			// commit writes synchronously, here on the main thread where onPostExecute runs.
			sharedPreferencesEditor.commit();
			Log.i(TAG, "Current zip code: " + postalCode);
			Log.i(TAG, "Current city: " + city);
			Log.i(TAG, "Current country name: " + country);
			Log.i(TAG, "Current country code: " + postalCountryCode);
		}
        
        
		@Override
		protected Address doInBackground(ArrayList<Double>... coordinates) {
				Geocoder geoCoder = new Geocoder(mContext);
				// getFromLocation() may fail intermittently, so retry a few times
				int numberOfAttempts = 0;
				ArrayList<Double> coords = coordinates[0];
				double lat = coords.get(0);
				double lng = coords.get(1);
				// The post-increment runs the body with counts 0, 1 and 2, giving at most three
				// attempts, logged as 1 to 3. An empty result or an IOException moves straight to
				// the next attempt with no delay, and after the third, null is returned.
				while (numberOfAttempts++ < 3) {
					Log.d(TAG, "GEOCODING attempt " + numberOfAttempts + " " + lat + ", " + lng );
					try {
						List<Address> foundGeocode = geoCoder.getFromLocation(lat, lng, 1);
						// Only one result is requested, so a list of exactly one address is
						// treated as a match.
						if (foundGeocode != null && foundGeocode.size() == 1) {
							return foundGeocode.get(0);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				return null;
		}
	}
}
