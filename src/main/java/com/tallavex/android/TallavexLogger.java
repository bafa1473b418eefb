/*
 * Collects analytics events for an Android app under one device profile and sends them as a single
 * JSON POST. InitLogger must run first: it builds the profile from telephony, network, build and
 * optional last-known location data and creates the event list. With offline storage on, it also
 * records the profile in the database. LogEvent appends each event to the in-memory list and, with
 * offline storage, to the database. PostEvents later reads events back per profile, posts each
 * batch, and marks or deletes stored rows. Location updates from the listener overwrite the
 * profile's location and end the update request.
 */
package com.tallavex.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TallavexLogger implements LocationListener
{
	/**
	 * Built by InitLogger; rewritten to storage each time the in-memory event count reaches the
	 * per-profile cap.
	 */
	private TallavexProfile 				_tallavexProfile;
	/**
	 * Events logged since the last swap or cap reset; its size becomes the next event's index.
	 */
	private ArrayList<TallavexEvent>		_appEvents;
	
    private boolean 					_logEvents = true;
	/**
	 * Read only when InitLogger builds the profile, so a later change leaves the built profile
	 * untouched.
	 */
	private int 						_sessionResumePeriod = 10;
	/**
	 * InitLogger creates storage only when this is true, and LogEvent, PostEvents and viewBatch
	 * each branch on it, so they expect the value it had at InitLogger.
	 */
	private boolean 					_useOfflineStorage = true;
    private boolean 					_persistDatabaseConnection = false;
    /**
     * Read at post time, so a change applies to the next batch sent.
     */
    private String 						_postURL = "https://analytics.example/AppAnalytics/";

    private LocationManager 			_locationManager;
    private boolean 					_findLocation = true;
    /**
     * Set to "GPS" or "NETWORK" by GetLocation depending on which permission is granted; stays
     * empty when location is not looked up.
     */
    private String						_locationSource = "";
    
    private Context 					_applicationContext;
    private String						_applicationId;
    private String						_applicationType = "";
    private String						_applicationChannel = "";
    private String 						_applicationVersion;
    private String						_userId;
    private String 						_userAgent;
    private TelephonyManager 			_telephonyManager;
    private NetworkInfo					_networkInfo;
    private TallavexDatabaseStorage 		_tallavexDatabaseStorage;
    private int 						_maximumEventsPerProfile = 50;

    public void LogEvents(boolean logEvents)
    {
		_logEvents = logEvents;
    }
    public boolean LogEvents()
    {
		return _logEvents;
    }
    public void UseOfflineStorage(boolean useOfflineStorage)
    {
		_useOfflineStorage = useOfflineStorage;
    }
    public boolean UseOfflineStorage()
    {
		return _useOfflineStorage;
    }
    public void SessionResumePeriod(int sessionResumePeriod)
    {
		_sessionResumePeriod = sessionResumePeriod;
    }
    public int SessionResumePeriod()
    {
		return _sessionResumePeriod;
    }
    public void ApplicationVersion(String applicationVersion)
    {
		_applicationVersion = applicationVersion;
    }
    public String ApplicationVersion()
    {
		return _applicationVersion;
    }
    public void ApplicationType(String applicationType)
    {
		_applicationType = applicationType;
    }
    public String ApplicationType()
    {
		return _applicationType;
    }
    public void ApplicationChannel(String applicationChannel)
    {
		_applicationChannel = applicationChannel;
    }
    public String ApplicationChannel()
    {
		return _applicationChannel;
    }
    public void UserId(String userId)
    {
		_userId = userId;
    }
    public String UserId()
    {
		return _userId;
    }
    public boolean PersistDatabaseConnection()
    {
		return _persistDatabaseConnection;
    }
    public void PersistDatabaseConnection(boolean persistDatabaseConnection)
    {
		_persistDatabaseConnection = persistDatabaseConnection;
    }
    public void PostURL(String postURL)
    {
    	_postURL = postURL;
    }
    public String PostURL()
    {
    	return _postURL;
    }
    public void FindLocation(boolean findLocation)
    {
		_findLocation = findLocation;
    }
    public boolean FindLocation()
    {
		return _findLocation;
    }
    public void MaximumEventsPerProfile(int maximumEventsPerProfile)
    {
        // Zero or negative values are ignored, so the cap checked in LogEvent stays positive.
        if (maximumEventsPerProfile > 0)
        {
        	_maximumEventsPerProfile = maximumEventsPerProfile;
        } 
    }
    public int MaximumEventsPerProfile()
    {
		return _maximumEventsPerProfile;
    }
    
    /**
     * Must run before LogEvent, PostEvents and viewBatch, which use the profile, event list and
     * telephony manager set here; telephonyManager is dereferenced, so it cannot be null.
     */
    public void InitLogger(Context applicationContext, String userAgent, String applicationId, TelephonyManager telephonyManager, NetworkInfo networkInfo)
    {
		// These stay 0 when lookup is off, no location permission is granted, or no last-known fix
		// exists.
		double locationLatitude = 0;
		double locationLongitude = 0;
		double locationAltitude = 0;
		float locationAccuracy = 0f;
		
    	_applicationContext = applicationContext;
    	_applicationId = applicationId;
    	_userAgent = userAgent;
    	_telephonyManager = telephonyManager;
    	_networkInfo = networkInfo;

		// A version or user id set through the setters before this call is kept; only missing
		// values are derived.
		if (_applicationVersion == null)
		{
			_applicationVersion = GetApplicationVersion();
		}

		if (_userId == null)
		{
	   		// The id is ANDROID_ID and the SIM operator code joined by " - ".
	   		_userId = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID) + " - " + _telephonyManager.getSimOperator();
		}
		
        // GetLocation also registers this object for updates, whose first fix later replaces these
        // values through onLocationChanged.
        if (FindLocation() == true)
        {
	       	Location deviceLocation = GetLocation();
       		if (deviceLocation != null)
       		{
       			locationAccuracy = deviceLocation.getAccuracy();
       			locationLatitude = deviceLocation.getLatitude();
       			locationLongitude = deviceLocation.getLongitude();
       			locationAltitude = deviceLocation.getAltitude();
       		}
        }

    	// Connection type, roaming and operator values are captured once here and not refreshed
    	// afterwards.
    	_tallavexProfile = new TallavexProfile(
    			1, // Profile Type
    			"1.3.1",
    			_applicationId,
    			_applicationType,
    			_applicationChannel,
    			_applicationVersion,
    			_userId,
    			_sessionResumePeriod, 
    			ConnectionType(),
    			IsRoaming(),
    			_locationSource,
    			locationAltitude, 
    			locationLatitude, 
    			locationLongitude, 
    			locationAccuracy,
    			_telephonyManager.getNetworkOperator(), 
    			_telephonyManager.getNetworkOperatorName(),
    			_telephonyManager.getSimCountryIso(), 
    			_telephonyManager.getSimOperator(), 
    			TallavexConstants.DEVICE_BUILD_BRAND, 
    			TallavexConstants.DEVICE_BUILD_DEVICE, 
    			TallavexConstants.DEVICE_BUILD_MODEL, 
    			TallavexConstants.DEVICE_BUILD_PRODUCT,
    			TallavexConstants.DEVICE_BUILD_VERSION,
    			TallavexConstants.DEVICE_BUILD_ID,
    			_telephonyManager.getNetworkType()
    	);

    	_appEvents = new ArrayList<TallavexEvent>();
		if (_useOfflineStorage)
		{
	           _tallavexDatabaseStorage = new TallavexDatabaseStorage(_applicationContext);
	           _tallavexDatabaseStorage.PersistDatabaseConnection(_persistDatabaseConnection);
	           // After this, storage's ProfileId() identifies the current profile, which
	           // PostEvents and viewBatch compare stored profiles against.
	           _tallavexDatabaseStorage.LogProfile(_tallavexProfile);
		}
    }
    
    /**
     * With storage, each profile from GetProfilesForPost is posted with its pending events, and a
     * success marks those events posted. Returns true if any batch posted. Without storage, the
     * live list is swapped for a new one before sending, so events logged during the request land
     * in the new list. On failure the old batch is appended after them: for example, 3 unsent
     * events, a failed post and 1 new event leave the list as the new event followed by the 3 old
     * ones.
     */
    public boolean PostEvents(boolean notCurrentProfile, boolean closeDatabase)
    {
    	boolean returnValue = false;
    	if (_useOfflineStorage)
    	{
	    	List<TallavexProfile> tallavexProfiles = _tallavexDatabaseStorage.GetProfilesForPost(notCurrentProfile);
	        for(TallavexProfile tallavexProfile:tallavexProfiles)
	        {
	            ArrayList<TallavexEvent> appEvents = _tallavexDatabaseStorage.GetEventsForPost(tallavexProfile.ProfileId());
	            if (appEvents.size() > 0)
	            {
	            	if(PostEvents(tallavexProfile, appEvents))
	            	{
	            		_tallavexDatabaseStorage.UpdateEventsPosted(tallavexProfile.ProfileId());
	            		returnValue = true;
	            	}
	            }
	            else
	            {
	    			// A profile with nothing pending has its posted rows deleted, unless it is the
	    			// current profile.
	    			if (tallavexProfile.ProfileId() != _tallavexDatabaseStorage.ProfileId())
	    			{
	        			_tallavexDatabaseStorage.DeleteEventsPosted(tallavexProfile.ProfileId());
	    			}
	            }
	        }
	        // Closing happens only on the storage path, after every profile has been processed.
	        if (closeDatabase)
	        {
	        	CloseDatabase();
	        }
    	}
    	else
    	{
        	TallavexProfile tallavexProfile = new TallavexProfile(_tallavexProfile); 
    		ArrayList<TallavexEvent> appEvents = (ArrayList<TallavexEvent>) _appEvents.clone();
    		_appEvents = new ArrayList<TallavexEvent>();
    		returnValue = PostEvents(tallavexProfile, appEvents);
    		if (!returnValue)
    		{
    			_appEvents.addAll(appEvents);
    		}
    	}
        return returnValue;
    }
    
    /**
     * Synchronized, so posts from different threads run one at a time and also exclude
     * onLocationChanged. Succeeds only when the response body starts with "OK". Any exception,
     * whether from the network or JSON, leaves the result false, so callers keep the events for a
     * later try.
     */
    private synchronized boolean PostEvents(TallavexProfile tallavexProfile, ArrayList<TallavexEvent> appEvents)
    {
    	boolean returnValue = false;
	    try
	    {
			// For example, when roaming on mobile data nothing is sent and false is returned.
			if ((_logEvents == true) && ((_telephonyManager.isNetworkRoaming() == false) || (IsWifiConnection() == true)))
		    {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(_postURL);
		        httpPost.setHeader("Content-Type", "application/json");
		        if ((_userAgent != null) && (_userAgent != ""))
		        {
		        	httpPost.addHeader("User-Agent", _userAgent);
		        }
		        
				// The body is the profile JSON with an "Events" array holding each event's details
				// in list order.
				JSONObject postJSONObject = tallavexProfile.GetDeviceProfile();
				JSONArray postEvents = new JSONArray();
				Iterator<TallavexEvent> tallavexEvent = appEvents.iterator();
				while(tallavexEvent.hasNext())
				{
					postEvents.put(tallavexEvent.next().GetEventDetails());
				}
				postJSONObject.put("Events", postEvents);
				httpPost.setEntity(new StringEntity(postJSONObject.toString()));
		
		        HttpResponse response = httpClient.execute(httpPost);
		        returnValue = EntityUtils.toString(response.getEntity()).startsWith("OK");
		    }
	    }
	    catch (Exception ex)
	    {
	    }
        return returnValue;
    }
    /**
     * Builds the same JSON body a post would send, without sending it.
     */
    public String viewBatch()
    {
		
    	TallavexProfile tallavexProfile = null;
        ArrayList<TallavexEvent> appEvents = null;


    	if (_useOfflineStorage)
    	{
	    	List<TallavexProfile> tallavexProfiles = _tallavexDatabaseStorage.GetProfilesForPost(false);
	        for(TallavexProfile tallavexProfileEntry : tallavexProfiles)
	        {
	        	tallavexProfile = tallavexProfileEntry;
	        	// Only the current profile's pending events are shown; other stored profiles are
	        	// passed over.
	        	if (tallavexProfile.ProfileId() == _tallavexDatabaseStorage.ProfileId())
	        	{
	        		appEvents = _tallavexDatabaseStorage.GetEventsForPost(tallavexProfile.ProfileId());
	        		break;
	        	}
	        }
    	}
    	else
    	{
    		tallavexProfile = _tallavexProfile;
    		appEvents = _appEvents;
    	}
    	// Reached when the loop finds no current profile, so appEvents stays null; the in-memory
    	// profile is then shown with an empty event array.
    	if (appEvents == null)
    	{
    		tallavexProfile = _tallavexProfile;
    		appEvents = new ArrayList<TallavexEvent>();
    	}
		JSONObject postJSONObject = tallavexProfile.GetDeviceProfile();
		JSONArray postEvents = new JSONArray();
		Iterator<TallavexEvent> tallavexEvent = appEvents.iterator();
		while(tallavexEvent.hasNext())
		{
			postEvents.put(tallavexEvent.next().GetEventDetails());
		}
		try
		{
			postJSONObject.put("Events", postEvents);
		}
		catch(Exception ex) {}
        return postJSONObject.toString();
    }

	/**
	 * Uses versionName, falls back to versionCode when the name is null or empty and the code is
	 * nonzero (name null, code 12 gives "12"), and returns "Unknown" if the package lookup throws.
	 */
	private String GetApplicationVersion()
	{
	    String theScreenVersion = "Unknown";
	    try
	    {
	    	PackageInfo info = _applicationContext.getPackageManager().getPackageInfo(_applicationContext.getPackageName(), 0);
	    	theScreenVersion = info.versionName;
	        if (theScreenVersion == null || theScreenVersion == "")
	        {
	    		if (info.versionCode != 0)
	    		{
	    			theScreenVersion = Integer.toString(info.versionCode);
	    		}
	        }
	    }
	    catch (Exception ex)
	    {
	        LogInternalErrorWarning(ex);
	    }
	    return theScreenVersion;
	}
	
	private int ConnectionType()
	{
		// -1 when no NetworkInfo was supplied; otherwise a ConnectivityManager type constant from
		// the info captured at InitLogger.
		return (_networkInfo == null) ? -1 : _networkInfo.getType();
	}
	private boolean IsRoaming()
	{
		return _telephonyManager.isNetworkRoaming();
	}

	private boolean IsWifiConnection()
	{
		// Reflects the connection at InitLogger time, not at post time.
		return (ConnectionType() == ConnectivityManager.TYPE_WIFI);
	}
	
	/**
	 * Does nothing and returns -1 when logging is off or any step throws. Otherwise returns the
	 * storage result with offline storage, or the new list size without it. With storage, reaching
	 * the cap re-logs the profile and clears the list: with a cap of 50, the 50th event triggers
	 * this and the next event gets index 0.
	 */
	private int LogEvent(String eventName, int errorLevel, String eventValue, String eventDetail, String errorId, Hashtable<String, String> eventParameters)
	{
		int returnValue = -1;
	
		// Both a UTC time and the device's local time are recorded for each event.
		Date eventTime = TallavexStatic.GetUTCDate();
	    Date eventLocalTime = new Date(System.currentTimeMillis());
	    
	    java.util.List<BasicNameValuePair> eventParametersPairs = null; 
		try
	    {
			if (_logEvents == true)
			{
				if (eventParameters != null)
				{
					// A null or empty map leaves the pairs null rather than an empty list.
					if (eventParameters.isEmpty() == false)
					{
						eventParametersPairs = new ArrayList<BasicNameValuePair>();
						Enumeration<String> eventParameterEnumerator = eventParameters.keys(); 
						while (eventParameterEnumerator.hasMoreElements())
						{
							String eventParameterName = (String) eventParameterEnumerator.nextElement();
							// Hashtable key order is unspecified, so pair order can differ between
							// runs.
							eventParametersPairs.add(new BasicNameValuePair(eventParameterName, eventParameters.get(eventParameterName).toString()));
						}
					}
				}
				TallavexEvent tallavexEvent = new TallavexEvent(
						_appEvents.size(), 
						ConnectionType(), 
						_telephonyManager.getNetworkType(), 
						errorLevel, 
						eventName, 
						eventDetail, 
						eventValue, 
						errorId,
						eventTime,
						eventLocalTime,
						eventParametersPairs);
						_appEvents.add(tallavexEvent);
						if (_useOfflineStorage)
						{
							returnValue = _tallavexDatabaseStorage.LogEvent(tallavexEvent);
							if ((_maximumEventsPerProfile > 0) && (_appEvents.size() >= _maximumEventsPerProfile))
							{
					           _tallavexDatabaseStorage.LogProfile(_tallavexProfile);
					           _appEvents = new ArrayList<TallavexEvent>();
							}
						}
						else
						{
							returnValue = _appEvents.size();
						}
			}
	    }
	    catch (Exception ex)
	    {
	    }
	    return returnValue;
	}	
	
	public int LogEvent(String eventName, String eventValue, String eventDetail, Hashtable<String, String> eventParameters)
	{
		// Plain events use error level 0 and an empty error id.
		return LogEvent(eventName, 0, eventValue, eventDetail, "", eventParameters);
	}

	public int LogEventError(String errorId, String errorClass, String message, Hashtable<String, String> eventParameters)
	{
		// App errors use a fixed event name, level 1, the error class as value and the message as
		// detail.
		return LogEvent("BGO_APP_ERROR", 1, errorClass, message, errorId, eventParameters);
	}
	
	/**
	 * Critical internal errors use level -1; warnings use -2.
	 */
	public int LogInternalErrorCritical(Exception ex)
	{
		return LogInternalError(ex, -1);
	}

	public int LogInternalErrorWarning(Exception ex)
	{
		return LogInternalError(ex, -2);
	}

	private int LogInternalError(Exception ex, int errorLevel)
	{
		// Internal errors have an empty name, the exception message as value and the full stack
		// trace as detail.
		return LogEvent("", errorLevel, ex.getMessage(), Arrays.toString(ex.getStackTrace()), "", null);
	}
	
	/* GPS and GEO Location functions */
	private Location GetLocation()
	{
		// Needs coarse or fine permission. Fine permission selects fine accuracy, otherwise
		// coarse. Returns the best enabled provider's last known fix, which may be null, and
		// registers this listener with zero time and distance thresholds.
		Location returnValue = null;
	   	if (_findLocation)
		{
	   		if ((_applicationContext.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
   	       		(_applicationContext.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
   	       	{
	   	       _locationManager = (LocationManager)_applicationContext.getSystemService(Context.LOCATION_SERVICE);
	   	       Criteria criteria = new Criteria();
	   	       if (_applicationContext.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
	   	       {
	   	    	   criteria.setAccuracy(Criteria.ACCURACY_FINE);
	   	    	   _locationSource = "GPS";
	   		   	}
	   		   	else
	   		   	{
	   		   		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
	   		   		_locationSource = "NETWORK";
	   		   	}
	   	       criteria.setAltitudeRequired(false);
	   	       criteria.setBearingRequired(false);
	   	       criteria.setSpeedRequired(false);
	   	       criteria.setCostAllowed(false);
	   	       // With enabledOnly true, this gives null when no enabled provider matches, and then
	   	       // no updates are requested.
	   	       String bestProvider = _locationManager.getBestProvider(criteria, true);
	   	       if (bestProvider != null)
	   	       {
	   	    	   returnValue = _locationManager.getLastKnownLocation(bestProvider);
	   	    	   _locationManager.requestLocationUpdates(bestProvider, 0, 0, this);
	   		   	}
   	       	}
		}
	   	return returnValue;
	}
	
    public void EndLocationUpdates()
    {
    	// Clearing the manager makes repeated calls do nothing.
    	if (_findLocation == true)
    	{
 	       if (_locationManager != null)
 	       {
 	    	   _locationManager.removeUpdates(this);
 	    	   _locationManager = null;
 	       }
    	}
    }

	private void UpdateLocation(Location location)
	{
		// Updates end on the first fix, so the profile's location changes at most once per
		// registration.
		EndLocationUpdates();
    	_tallavexProfile.LocationSource(_locationSource);
    	_tallavexProfile.LocationLatitude(location.getLatitude());
    	_tallavexProfile.LocationLongitude(location.getLongitude());
    	_tallavexProfile.LocationAccuracy(location.getAccuracy());
    	_tallavexProfile.LocationAltitude(location.getAltitude());
    	
		if (_useOfflineStorage)
		{
			// Keeps the stored profile's location in step with the in-memory one.
			_tallavexDatabaseStorage.UpdateProfileLocation(_locationSource, location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy());
		}
	}

	@Override
	public synchronized void onLocationChanged(Location location)
	{
		UpdateLocation(location);
	}
	@Override
	public void onProviderDisabled(String provider)
	{
	}
	@Override
	public void onProviderEnabled(String provider)
	{
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	public void CloseDatabase()
	{
		// Uses the storage created by InitLogger, which exists only when offline storage was on.
		_tallavexDatabaseStorage.CloseDatabase(true);
	}
}
