package com.valdano.trutv.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper for Google Cloud Messaging registration and for registering the device with the
 * Notify server. All state is static, so the GoogleCloudMessaging instance is shared by every
 * caller.
 */
public class GcmHelper {
	
	private static final String TAG = "GcmHelper";
	
    public static final String EXTRA_MESSAGE = "message";
    
    /* Google Play Services application number */
    private static final String SENDER_ID = "GCM_SENDER_ID";
    
    private static final String NOTIFY_APP_NAME = "WatchChannelApp";
    
    /* URL used to register with the Notify server */
    private static final String NOTIFY_APP_URL = "http://notify.broadcaster.example:80/pns-mobile/application-action";
    
    /* URL used to register features with the Notify server */
    private static final String NOTIFY_FEATURES_URL = "http://notify.broadcaster.example:80/pns-mobile/feature-action";
    
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    
    private static GoogleCloudMessaging mGcm;
	
	/**
	 * Only registers when no usable ID is stored. An ID counts as unusable if it is missing or was
	 * saved under a different app version code. Registration runs on an AsyncTask, so this returns
	 * before it finishes.
	 */
	public static void initAndRegister(Context context) {
		
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices(context)) {
            // Kept in a static field so the background task can reuse it. The task creates one
            // itself if this path never ran.
            mGcm = GoogleCloudMessaging.getInstance(context);
            
            String regId = getRegistrationId(context);

            if (regId.isEmpty()) {
            	registerInBackground(context);
            }
        } else {
            Log.e(TAG, "No valid Google Play Services APK found.");
        }
	}
	
    /**
     * Check the device to make sure it has the Google Play Services APK.
     */
    private static boolean checkPlayServices(Context context) {
    	// Any result other than SUCCESS counts as unavailable, including states the user could
    	// resolve by updating Play Services.
    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or an empty string if it doesn't exist
     */
    private static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(NOTIFY_APP_NAME, Context.MODE_PRIVATE);
    }
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            // Version code read here is what gets stored with the ID. Both this read and the later
            // compare go through this method, so they always use the same source.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
        	Log.e(TAG, "Error getting version code - ", e);
            // On failure this falls back to version 1. Storing and checking then both see 1, so a
            // stored ID would still match while the lookup keeps failing.
            return 1;
        }
        
    }
    
	/**
	 * Registers the application with the Notify server.
	 * @param regId The registration ID received from Google Play Services.
	 */
	private static boolean sendRegistrationIdToBackend(String regId) {
		try {
			Log.d(TAG, "Registering with Notify.");
	        // Setup the new HttpClient and POST Variable
	        HttpClient httpClient = new DefaultHttpClient();
	        JSONObject json = new JSONObject();
	        HttpPost post = new HttpPost(NOTIFY_APP_URL);
	        
	        json.put("action", "registerApp");
	        json.put("deviceToken", regId);
	        json.put("platform", "GCM");
	        json.put("appName", NOTIFY_APP_NAME);

	        // Add the String to a HTTP Post
	        StringEntity se = new StringEntity(json.toString());
	        // This sets the entity's Content-Encoding header to the value "Content-Type:
	        // application/json", not the request's Content-Type. The body is sent with
	        // StringEntity's default content type.
	        se.setContentEncoding(new BasicHeader("Content-Type","application/json"));
	        post.setEntity(se);

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            String statusReason = response.getStatusLine().getReasonPhrase();
            
	        Log.d(TAG, "Notify registration status code: " + statusCode);
            
            // Features are only registered after the app registration succeeds. Both requests
            // reuse the same client.
            if(statusCode == 200) {
            	// Register Features w/ Notify
            	response = httpClient.execute(getFeatureRequestPost(regId));
            	int featureStatusCode = response.getStatusLine().getStatusCode();
            	String featureStatusReason = response.getStatusLine().getReasonPhrase();
            	Log.d(TAG, "Feature registered with: " + featureStatusCode + " " + featureStatusReason);
            	if(featureStatusCode == 200) {
            		return true;
            	} else {
            		Log.e(TAG, "Error registering features with notify - " + featureStatusReason);
            		return false;
            	}
            	
            } else {
            	Log.e(TAG, "Error registering with notify - " + statusReason);
            	return false;
            }
        } catch (Exception e) {
        	Log.e(TAG, "Error registering with Notify - ", e);
            return false;
        }
		
	}
	
	/**
	 * Builds the registerFeatures request. It subscribes the device to a single feature named
	 * "All" with an empty path.
	 */
	private static HttpPost getFeatureRequestPost(String regId) throws JSONException, UnsupportedEncodingException {
		// Setup the POST Variable
        HttpPost featureRequestPost = new HttpPost(GcmHelper.NOTIFY_FEATURES_URL);
        JSONObject featureRequestJson = new JSONObject();
        JSONArray featuresJsonArray = new JSONArray();
        
        featureRequestJson.put("action", "registerFeatures");
        featureRequestJson.put("deviceToken", regId);
        featureRequestJson.put("platform", "GCM");
        featureRequestJson.put("appName", GcmHelper.NOTIFY_APP_NAME);

        JSONObject subscriptionJson = new JSONObject();
        subscriptionJson.put("name", "All");
        subscriptionJson.put("path", "");      

        featuresJsonArray.put(subscriptionJson);
        
	    featureRequestJson.put("features", featuresJsonArray);

	    StringEntity se = new StringEntity(featureRequestJson.toString());
	    se.setContentEncoding(new BasicHeader("Content-Type","application/json"));
	    featureRequestPost.setEntity(se);
	    
	    return featureRequestPost;
	}
		    
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit() writes synchronously. That is acceptable here because this is called from the
        // background task's thread.
        editor.commit();
    }
    
    private static void registerInBackground(Context context) {
    	new BackgroundRegisterTask().execute(context);
    }
    
    /**
     * Gets a GCM ID, registers it with Notify, and stores it only if Notify accepted it. The
     * returned message is only logged.
     */
    private static class BackgroundRegisterTask extends AsyncTask<Context, Void, String> {
    	
		@Override
		protected String doInBackground(Context... params) {
            String msg = "";
            try {
                if (mGcm == null) {
                    mGcm = GoogleCloudMessaging.getInstance(params[0]);
                }
                
                // register() blocks on the network. An IOException here skips the backend call and
                // leaves nothing stored, so the next initAndRegister tries again.
                String regId = mGcm.register(SENDER_ID);
                msg = "Device registered.";
                if(sendRegistrationIdToBackend(regId)) {
                    // Persist the regID - no need to register again.
                    storeRegistrationId(params[0], regId);
                } else {
                    // If the backend rejects the ID, GCM is unregistered, so no stored ID exists
                    // and a later launch registers from scratch.
                    msg = "Couldn't Register properly.";
                    mGcm.unregister();                	
                }

            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
            }
			return msg;
		}
		
        @Override
        protected void onPostExecute(String msg) {
        	Log.d(TAG, msg + "\n");
        }
    }
    
    
}
