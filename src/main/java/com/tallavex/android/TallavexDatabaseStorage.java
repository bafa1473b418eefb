/*
 * Keeps analytics profiles, events and event parameters in a local SQLite database with three
 * tables, and reads them back so they can be posted. LogProfile inserts a profile row and keeps
 * its row id in _profileId. LogEvent then tags each new event with that id and stores its
 * parameter rows. GetProfilesForPost and GetEventsForPost read the rows back, UpdateEventsPosted
 * marks them as posted, and DeleteEventsPosted removes the marked rows. Each read or write takes
 * lockObject, opens the connection on demand and calls CloseDatabase(false) at the end. The
 * pending flags stop that call from closing a connection another operation still needs, and SQL
 * errors are swallowed rather than thrown to callers.
 */
package com.tallavex.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the SQLiteOpenHelper for a single database file, so the helper's onOpen and onUpgrade
 * callbacks drive table creation and resets.
 */
public class TallavexDatabaseStorage extends SQLiteOpenHelper  {
	
	/**
	 * Serializes all database work in this class; each statement-running method wraps its work in
	 * a synchronized block on this object.
	 */
	private final Object lockObject = new Object();
	/**
	 * Row id of the profile last inserted by LogProfile, 0 until one succeeds; it becomes
	 * profileId on new events and picks the row UpdateProfileLocation changes.
	 */
	private int _profileId;
	/**
	 * When true, CloseDatabase(false) leaves the connection open between calls; only
	 * CloseDatabase(true) then closes it.
	 */
	private boolean _persistDatabaseConnection;
	/**
	 * Current connection, set by onOpen and OpenDatabase and set back to null by CloseDatabase.
	 */
	private SQLiteDatabase _database;
	/**
	 * This and the six flags below are each true while one operation is pending; CloseDatabase
	 * closes the connection only when all seven are false. Most methods set their flag before
	 * waiting on the lock, so a waiting call already keeps the connection open.
	 */
	private boolean _openLogProfile = false;
	private boolean _openUpdateProfileLocation = false;
	private boolean _openLogEvent = false;
	private boolean _openProfilesForPost = false;
	private boolean _openEventsForPost = false; 
	private boolean _openEventsPosted = false;
	private boolean _openDeleteEventsPosted = false;

	TallavexDatabaseStorage(Context context) {
		// Database file name and schema version 1; a version change makes the helper call
		// onUpgrade.
		super(context, "TallavexAnalytics.db", null, 1);
	}	
	
	public int ProfileId() {
		return _profileId;
	}
    
	public boolean PersistDatabaseConnection() {
		return _persistDatabaseConnection;
	}
	
	public void PersistDatabaseConnection(boolean value) {
		_persistDatabaseConnection = value;
	}

    /**
     * Table names carry the suffix "_1", so this name becomes "InAppProfiles_1"; every statement
     * builds its table name through these three methods.
     */
    private String ProfileTableName() {
    	return "InAppProfiles_" + Integer.toString(1);
    }
    
    private String EventTableName() {
    	return "InAppEvents_" + Integer.toString(1);
    }
    
    private String EventParameterTableName() {
    	return "InAppEventParameters_" + Integer.toString(1);
    }
    
    /**
     * Runs each time the helper opens the database, so tables are created here rather than in
     * onCreate, and missing tables come back on the next open.
     */
    @Override
	public void onOpen(SQLiteDatabase database)
	{
    	_database = database;
		CreateTables();
	} 

	@Override
	public void onCreate(SQLiteDatabase database)
	{   
    }

	/**
	 * On a version change, all InApp tables are dropped and recreated empty, so stored rows are
	 * discarded.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
	{
		synchronized (lockObject) {
			DropTables();
		}
	}
		
	private void OpenDatabase() {
		OpenDatabase(false);
	}
	
	/**
	 * Opens a connection when none is held or the held one is closed; evenIfClosed forces a new
	 * getWritableDatabase call anyway. A failure is ignored, and _database may stay null, so the
	 * caller's next statement throws inside its own try.
	 */
	private void OpenDatabase(boolean evenIfClosed) {
		boolean openDatabase = false;

		if (_database != null) {
			if (evenIfClosed || !_database.isOpen()) {
				openDatabase = true;
			}
		} else {
			openDatabase = true;
		}

		if (openDatabase) {
			try {
				_database = getWritableDatabase();
			} catch (Exception ex) { }
		}
	}
	
	/**
	 * Example: with PersistDatabaseConnection true, CloseDatabase(false) does nothing and
	 * CloseDatabase(true) closes.
	 */
	public void CloseDatabase(boolean evenIfPersist) {
		if (evenIfPersist || !PersistDatabaseConnection()) {
			CloseDatabase();
		}
	}
	
	/**
	 * Closes only when no operation flag is set, but always drops the reference, so the next
	 * OpenDatabase asks the helper for a connection again.
	 */
	private void CloseDatabase() {
		if (_database != null) {
			try {
				if (_database.isOpen()) {
					if (!_openLogProfile && !_openUpdateProfileLocation && 
						!_openLogEvent && !_openProfilesForPost &&
						!_openEventsForPost && !_openEventsPosted &&
						!_openDeleteEventsPosted) {
						_database.close();
					}
				}
				// Cleared even when a pending flag kept the connection open.
				_database = null;
			} catch (Exception ex) { }
		}
	}
	
	/**
	 * IF NOT EXISTS makes this harmless on every open; existing rows are kept.
	 */
	private void CreateTables() {
		_database.execSQL(
			"CREATE TABLE IF NOT EXISTS [$TABLENAME] (_id INTEGER PRIMARY KEY, sdkType INTEGER, sdkVersion TEXT, applicationId TEXT, applicationType TEXT, applicationChannel TEXT, applicationVersion TEXT, userId TEXT, sessionRestartTime INTEGER, connectionType INTEGER, isRoaming BOOLEAN, locationSource TEXT, locationAltitude NUMERIC, locationLatitude NUMERIC, locationLongitude NUMERIC, locationAccuracy NUMERIC, operator TEXT, operatorName TEXT, operatorCountryIso TEXT, simOperator TEXT, brand TEXT, device TEXT, model TEXT, product TEXT, version TEXT, buildId TEXT, operatorConnectionType INTEGER, profilePosted BOOLEAN)"
			.replace("$TABLENAME", ProfileTableName()));
		_database.execSQL(
			"CREATE TABLE IF NOT EXISTS [$TABLENAME] (_id INTEGER PRIMARY KEY, profileId INTEGER, eventName TEXT, eventDetail TEXT, eventValue TEXT, errorId TEXT, eventTime DATETIME, eventLocalTime, DATETIME, connectionType INTEGER, operatorConnectionType INTEGER, errorLevel INTEGER, locationLatitude NUMERIC, locationLongitude NUMERIC, locationAccuracy NUMERIC, eventPosted BOOLEAN)"
			.replace("$TABLENAME", EventTableName()));
		_database.execSQL(
			"CREATE TABLE IF NOT EXISTS [$TABLENAME] (_id INTEGER PRIMARY KEY, eventId INTEGER, eventName TEXT, eventValue TEXT)"
			.replace("$TABLENAME", EventParameterTableName()));
		
		// Runs VACUUM after the table checks, so it happens on every open of the database.
		CompactDatabase();	
	}
	
	/**
	 * Drops every table whose name starts with InApp, whatever its suffix, and then recreates the
	 * current set.
	 */
	private void DropTables() {
		Cursor cursor = null;
		
		OpenDatabase(); 
    	cursor = _database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'InApp%'", null); 
		try {
			 if (cursor != null) {
				 if (cursor.moveToFirst()) { 
					 do {
			    		String tableName = cursor.getString(0);
			    		_database.execSQL("DROP TABLE IF EXISTS [" + tableName + "]");
					 } while (cursor.moveToNext());
			    }
			    cursor.close();
			 }
			 // Recreation is inside the try; if a drop or create throws, the catch only closes the
			 // cursor and the finally still calls CloseDatabase(false).
			 CreateTables();
		} catch (Exception ex) {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		} finally {
			CloseDatabase(false);
		}
	}
	
	private void CompactDatabase() {
		_database.execSQL("VACUUM;");
	}
	
	/**
	 * Passes each profile field, in the order the long overload expects.
	 */
	public void LogProfile(TallavexProfile profile) {
		LogProfile(profile.SdkType(),
				   profile.SdkVersion(),
				   profile.ApplicationId(),
				   profile.ApplicationType(),
				   profile.ApplicationChannel(),
				   profile.ApplicationVersion(),
				   profile.UserId(),
				   profile.SessionRestartTime(),
				   profile.ConnectionType(),
				   profile.IsRoaming(),
				   profile.LocationSource(),
				   profile.LocationAltitude(),
				   profile.LocationLatitude(),
				   profile.LocationLongitude(),
				   profile.LocationAccuracy(),
				   profile.Operator(),
				   profile.OperatorName(),
				   profile.OperatorCountryIso(),
				   profile.SimOperator(),
				   profile.Brand(),
				   profile.Device(),
				   profile.Model(),
				   profile.Product(),
				   profile.Version(),
				   profile.BuildId(),
				   profile.OperatorConnectionType());
	}

	public void LogProfile(int sdkType,
						   String sdkVersion,
						   String applicationId,
						   String applicationType,
						   String applicationChannel,
						   String applicationVersion,
						   String userId,
						   int sessionRestartTime,
						   int connectionType,
						   boolean isRoaming,
						   String locationSource,
						   double locationAltitude,
						   double locationLatitude,
						   double locationLongitude,
						   float locationAccuracy,
						   String operator,
						   String operatorName,
						   String operatorCountryIso,
						   String simOperator,
						   String brand,
						   String device,
						   String model,
						   String product,
						   String version,
						   String buildId,
						   int operatorConnectionType) {
		SQLiteStatement sqlStatement = null;
		// The boolean is stored as 1 or 0, which GetProfilesForPost turns back into true or false.
		int isRoamingValue = 0;
		
		if (isRoaming) {
			isRoamingValue = 1;
		} else {
			isRoamingValue = 0;
		}
		
		// Blank strings replace nulls because bindString does not accept null.
		if (sdkVersion == null) {
			sdkVersion = "";
		}
		if (operatorName == null) {
			operatorName = "";
		}
		if (applicationId == null) {
			applicationId = "";
		}
		if (applicationType == null) {
			applicationType = "";
		}
		if (applicationChannel == null) {
			applicationChannel = "";
		}
		if (applicationVersion == null) {
			applicationVersion = "";
		}
		if (userId == null) {
			userId = "";
		}
		if (locationSource == null) {
			locationSource = "";
		}
		if (operator == null) {
			operator = "";
		}
		if (operatorCountryIso == null) {
			operatorCountryIso = "";
		}
		if (simOperator == null) {
			simOperator = "";
		}
		if (brand == null) {
			brand = "";
		}
		if (device == null) {
			device = "";
		}
		if (model == null) {
			model = "";
		}
		if (product == null) {
			product = "";
		}
		if (version == null) {
			version = "";
		}
		if (buildId == null) {
			buildId = "";
		}

		// Set before waiting on the lock, so a CloseDatabase run by another operation leaves the
		// connection open for this one.
		_openLogProfile = true;
		synchronized (lockObject) {
			try {
				OpenDatabase();				
				// Binds 27 parameters by position, so the column list, the placeholders and the
				// bind indexes below must stay in the same order; the last one sets profilePosted
				// to 0.
				sqlStatement = _database.compileStatement(
					"INSERT INTO [$TABLENAME] ('sdkType', 'sdkVersion', 'applicationId', 'applicationType', 'applicationChannel', 'applicationVersion', 'userId', 'sessionRestartTime', 'connectionType', 'isRoaming', 'locationSource', 'locationAltitude', 'locationLatitude', 'locationLongitude', 'locationAccuracy', 'operator', 'operatorName', 'operatorCountryIso', 'simOperator', 'brand', 'device', 'model', 'product', 'version', 'buildId', 'operatorConnectionType', 'profilePosted') VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
					.replace("$TABLENAME", ProfileTableName()));
				sqlStatement.clearBindings();
				sqlStatement.bindLong(1, sdkType);
				sqlStatement.bindString(2, sdkVersion);
				sqlStatement.bindString(3, applicationId);
				sqlStatement.bindString(4, applicationType);
				sqlStatement.bindString(5, applicationChannel);
				sqlStatement.bindString(6, applicationVersion);
				sqlStatement.bindString(7, userId);
				sqlStatement.bindLong(8, sessionRestartTime);
				sqlStatement.bindLong(9, connectionType);
				sqlStatement.bindLong(10, isRoamingValue);
				sqlStatement.bindString(11, locationSource);
				sqlStatement.bindDouble(12, locationAltitude);
				sqlStatement.bindDouble(13, locationLatitude);
				sqlStatement.bindDouble(14, locationLongitude);
				sqlStatement.bindDouble(15, locationAccuracy);
				sqlStatement.bindString(16, operator);
				sqlStatement.bindString(17, operatorName);
				sqlStatement.bindString(18, operatorCountryIso);
				sqlStatement.bindString(19, simOperator);
				sqlStatement.bindString(20, brand);
				sqlStatement.bindString(21, device);
				sqlStatement.bindString(22, model);
				sqlStatement.bindString(23, product);
				sqlStatement.bindString(24, version);
				sqlStatement.bindString(25, buildId);
				sqlStatement.bindLong(26, operatorConnectionType);
				sqlStatement.bindLong(27, 0);
				// executeInsert returns the new row id, which becomes the current profile; if an
				// exception is thrown, _profileId keeps its previous value.
				_profileId = (int)sqlStatement.executeInsert();
			} catch (Exception ex) {
			} finally {
				_openLogProfile = false; 
				CloseDatabase(false);
			}
		}
	}	
	
	/**
	 * Argument order here is latitude, longitude, altitude, which differs from LogProfile, where
	 * altitude comes first. The float accuracy is widened to double before formatting, and a null
	 * locationSource throws inside the try, so no update is made.
	 */
	public void UpdateProfileLocation(String locationSource, double locationLatitude, 
									  double locationLongitude, double locationAltitude, float locationAccuracy) {

		_openUpdateProfileLocation = true;

		synchronized (lockObject) {
			try {
				OpenDatabase();
				// locationSource is embedded in a quoted SQL literal, so its quotes are doubled
				_database.execSQL("UPDATE [$TABLENAME] SET locationLatitude = $PARAMETER1, locationLongitude = $PARAMETER2, locationAltitude = $PARAMETER3, locationAccuracy = $PARAMETER4, locationSource = '$PARAMETER5' WHERE _id = "
					.replace("$TABLENAME", ProfileTableName())
					.replace("$PARAMETER1", Double.toString(locationLatitude))
					.replace("$PARAMETER2", Double.toString(locationLongitude))
					.replace("$PARAMETER3", Double.toString(locationAltitude))
					.replace("$PARAMETER4", Double.toString(locationAccuracy))
					.replace("$PARAMETER5", locationSource.replace("'", "''")) 					
					+ Integer.toString(_profileId));				
			} catch (Exception ex) {

			} finally {
				_openUpdateProfileLocation = false;
				CloseDatabase(false);
			}
		}		
		
	}
	
	/**
	 * Passes each event field, including its parameter list, to the long overload.
	 */
	public int LogEvent(TallavexEvent event) {
		return LogEvent(event.ConnectionType(),
						event.OperatorConnectionType(),
						event.ErrorLevel(),
						event.EventName(),
						event.EventDetail(),
						event.EventValue(),
						event.ErrorId(),
						event.EventTime(),
						event.EventLocalTime(),
						event.EventParameters());
	}
	
	/**
	 * Returns the new event row id, or -1 if the insert throws. A null eventTime or eventLocalTime
	 * throws here, is caught, and also gives -1.
	 */
	public int LogEvent(int connectionType,
						int operatorConnectionType,
						int errorLevel,
						String eventName,
						String eventDetail,
						String eventValue,
						String errorId,
						Date eventTime,
						Date eventLocalTime,
						List<BasicNameValuePair> eventParamaters) {
		SQLiteStatement sqlStatement = null;
		int eventId = -1;
		
		if (eventName == null) {
			eventName = "";
		}
		if (eventDetail == null) {
			eventDetail = "";
		}
		if (eventValue == null) {
			eventValue = "";
		}
		if (errorId == null) {
			errorId = "";
		}
		
		_openLogEvent = true;
		synchronized (lockObject) {
			try {
				OpenDatabase();				
				sqlStatement = _database.compileStatement(
					"INSERT INTO [$TABLENAME] ('profileId', 'eventName', 'eventDetail', 'eventValue', 'errorId', 'eventTime', 'eventLocalTime', 'connectionType', 'operatorConnectionType', 'errorLevel', 'eventPosted')VALUES(?,?,?,?,?,?,?,?,?,?,?)"
					.replace("$TABLENAME", EventTableName()));			
				sqlStatement.clearBindings();
				// Events are tied to whichever profile LogProfile inserted last, or to 0 if none
				// has been inserted.
				sqlStatement.bindLong(1, _profileId);
				sqlStatement.bindString(2, eventName);
				sqlStatement.bindString(3, eventDetail);
				sqlStatement.bindString(4, eventValue);
				sqlStatement.bindString(5, errorId);
				// Times are stored as epoch milliseconds, which GetEventsForPost reads back with
				// getLong.
				sqlStatement.bindLong(6, eventTime.getTime());
				sqlStatement.bindLong(7, eventLocalTime.getTime());
				sqlStatement.bindLong(8, connectionType);
				sqlStatement.bindLong(9, operatorConnectionType);
				sqlStatement.bindLong(10, errorLevel);
				sqlStatement.bindLong(11, 0);
				eventId = (int)sqlStatement.executeInsert();
				// Runs inside the same lock and connection before the finally closes it. If a
				// parameter insert throws, the event row stays and its id is still returned.
				LogEventParameter(eventId, eventParamaters);
			} catch (Exception ex) {
			} finally {
				_openLogEvent = false;
				CloseDatabase(false);
			}
		}
		
		return eventId;
	}
	
	/**
	 * Relies on the caller having opened _database and holding the lock. A null list inserts
	 * nothing, and one compiled statement is rebound for each pair.
	 */
	private void LogEventParameter(int eventId, List<BasicNameValuePair> eventParameters) {
		SQLiteStatement sqlStatement = null;
		
		if (eventParameters != null) {
			sqlStatement = _database.compileStatement(
				"INSERT INTO [$TABLENAME] ('eventId', 'eventName', 'eventValue') VALUES (?,?,?)"
				.replace("$TABLENAME", EventParameterTableName()));
			for (BasicNameValuePair eventParameter : eventParameters) {
				sqlStatement.clearBindings();
				String eventParameterName = eventParameter.getName();
				String eventParameterValue = eventParameter.getValue();
				if (eventParameterName == null) {
					eventParameterName = "";
				}
				if (eventParameterValue == null) {
					eventParameterValue = "";
				}
				sqlStatement.bindLong(1, eventId);
				sqlStatement.bindString(2, eventParameterName);
				sqlStatement.bindString(3, eventParameterValue);
				sqlStatement.executeInsert();
			}
		}
	}

	/**
	 * Returns every stored profile except the one whose _id matches; posted profiles are not
	 * filtered out. Example: with _profileId 5 and ignoreCurrentProfile true, all rows except 5
	 * come back; with false, only rows with _id 0 are excluded.
	 */
	public List<TallavexProfile> GetProfilesForPost(boolean ignoreCurrentProfile) {
		List<TallavexProfile> returnValue = new ArrayList<TallavexProfile>();
		TallavexProfile profile = null;
		Cursor profileLookup = null;
		int profileId = ignoreCurrentProfile == true ? _profileId : 0;
		
		_openProfilesForPost = true;
		synchronized (lockObject) {
			OpenDatabase();
			try {
				profileLookup = _database.rawQuery(
						"SELECT _id as profileId, sdkType, sdkVersion, applicationId, applicationType, applicationChannel, applicationVersion, userId, sessionRestartTime, connectionType, isRoaming, locationSource, locationAltitude, locationLatitude, locationLongitude, locationAccuracy, operator, operatorName, operatorCountryIso, simOperator, brand, device, model, product, version, buildId, operatorConnectionType FROM [$TABLENAME] WHERE _id != ?"
						.replace("$TABLENAME", ProfileTableName()), new String[] { Integer.toString(profileId) });
				 if (profileLookup != null) {
					if (profileLookup.moveToFirst()) {
						// Column indexes are found once, before the row loop, and reused for each
						// row.
						int lookupProfileId = profileLookup.getColumnIndex("profileId");
						int sdkType = profileLookup.getColumnIndex("sdkType");
						int sdkVersion = profileLookup.getColumnIndex("sdkVersion");
						int applicationId = profileLookup.getColumnIndex("applicationId");					
						int applicationType = profileLookup.getColumnIndex("applicationType");					
						int applicationChannel = profileLookup.getColumnIndex("applicationChannel");	
						int applicationVersion = profileLookup.getColumnIndex("applicationVersion");		
						int userId = profileLookup.getColumnIndex("userId");						
						int sessionRestartTime = profileLookup.getColumnIndex("sessionRestartTime");						
						int connectionType = profileLookup.getColumnIndex("connectionType");						
						int isRoaming = profileLookup.getColumnIndex("isRoaming");						
						int locationSource = profileLookup.getColumnIndex("locationSource");						
						int locationAltitude = profileLookup.getColumnIndex("locationAltitude");						
						int locationLatitude = profileLookup.getColumnIndex("locationLatitude");						
						int locationLongitude = profileLookup.getColumnIndex("locationLongitude");						
						int locationAccuracy = profileLookup.getColumnIndex("locationAccuracy");						
						int operator = profileLookup.getColumnIndex("operator");						
						int operatorName = profileLookup.getColumnIndex("operatorName");						
						int operatorCountryIso = profileLookup.getColumnIndex("operatorCountryIso");						
						int simOperator = profileLookup.getColumnIndex("simOperator");						
						int brand = profileLookup.getColumnIndex("brand");						
						int device = profileLookup.getColumnIndex("device");						
						int model = profileLookup.getColumnIndex("model");						
						int product = profileLookup.getColumnIndex("product");						
						int version = profileLookup.getColumnIndex("version");						
						int buildId = profileLookup.getColumnIndex("buildId");						
						int operatorConnectionType = profileLookup.getColumnIndex("operatorConnectionType");
						do {
							profile = new TallavexProfile();
							profile.ProfileId(profileLookup.getInt(lookupProfileId));
							profile.SdkType(profileLookup.getInt(sdkType));
							profile.SdkVersion(profileLookup.getString(sdkVersion));
							profile.ApplicationId(profileLookup.getString(applicationId));
							profile.ApplicationType(profileLookup.getString(applicationType));
							profile.ApplicationChannel(profileLookup.getString(applicationChannel));
							profile.ApplicationVersion(profileLookup.getString(applicationVersion));
							profile.UserId(profileLookup.getString(userId));
							profile.SessionRestartTime(profileLookup.getInt(sessionRestartTime));
							profile.ConnectionType(profileLookup.getInt(connectionType));
							// Any nonzero stored value reads as roaming.
							profile.IsRoaming(profileLookup.getInt(isRoaming) == 0 ? false : true);
							profile.LocationSource(profileLookup.getString(locationSource));
							profile.LocationAltitude(profileLookup.getDouble(locationAltitude));
							profile.LocationLatitude(profileLookup.getDouble(locationLatitude));
							profile.LocationLongitude(profileLookup.getDouble(locationLongitude));
							profile.LocationAccuracy(profileLookup.getFloat(locationAccuracy));
							profile.Operator(profileLookup.getString(operator));
							profile.OperatorName(profileLookup.getString(operatorName));
							profile.OperatorCountryIso(profileLookup.getString(operatorCountryIso));
							profile.SimOperator(profileLookup.getString(simOperator));
							profile.Brand(profileLookup.getString(brand));
							profile.Device(profileLookup.getString(device));
							profile.Model(profileLookup.getString(model));
							profile.Product(profileLookup.getString(product));
							profile.Version(profileLookup.getString(version));
							profile.BuildId(profileLookup.getString(buildId));
							profile.OperatorConnectionType(profileLookup.getInt(operatorConnectionType));							
							returnValue.add(profile);
						} while (profileLookup.moveToNext());
					}
					profileLookup.close();
				}
			} catch (Exception ex) {
				if (profileLookup != null) {
					if (!profileLookup.isClosed()) {
						profileLookup.close();
					}
				}
			}
			
			// Cleared after the try/catch, not in a finally block, so an exception from
			// OpenDatabase above would skip this.
			_openProfilesForPost = false;
			CloseDatabase(false);
		}
		
		return returnValue;
	}
	
	/**
	 * Returns the unposted events of one profile, each filled with its parameter rows by a second
	 * query per event.
	 */
	public ArrayList<TallavexEvent> GetEventsForPost(int profileId) {
		ArrayList<TallavexEvent> returnValue = new ArrayList<TallavexEvent>();
		TallavexEvent event = null;
		Cursor eventParametersLookup = null;
		Cursor eventsLookup = null;

		synchronized (lockObject) {
			try {
				OpenDatabase();
			    // Unlike the other methods, this flag is set only after the lock is held.
			    _openEventsForPost = true;
				eventsLookup = _database.rawQuery(
						"SELECT _id as eventId, profileId, eventName, eventDetail, eventValue, errorId, eventTime, eventLocalTime, connectionType, operatorConnectionType, errorLevel FROM [$TABLENAME] WHERE eventPosted = 0 AND profileId = ?"
						.replace("$TABLENAME", EventTableName()), new String[] { Integer.toString(profileId) });
				if (eventsLookup != null) {
					if (eventsLookup.moveToFirst()) {
						int lookupProfileId = eventsLookup.getColumnIndex("profileId");
						int lookupEventId = eventsLookup.getColumnIndex("eventId");
						int lookupEventName = eventsLookup.getColumnIndex("eventName");
						int lookupEventDetail = eventsLookup.getColumnIndex("eventDetail");					
						int lookupEventValue = eventsLookup.getColumnIndex("eventValue");					
						int lookupErrorId = eventsLookup.getColumnIndex("errorId");	
						int lookupEventTime = eventsLookup.getColumnIndex("eventTime");		
						int lookupEventLocalTime = eventsLookup.getColumnIndex("eventLocalTime");						
						int lookupConnectionType = eventsLookup.getColumnIndex("connectionType");						
						int lookupOperatorConnectionType = eventsLookup.getColumnIndex("operatorConnectionType");						
						int lookupErrorLevel = eventsLookup.getColumnIndex("errorLevel");						
						do {
							event = new TallavexEvent();
							event.ProfileId(eventsLookup.getInt(lookupProfileId));
							event.EventId(eventsLookup.getInt(lookupEventId));
							event.EventName(eventsLookup.getString(lookupEventName));
							event.EventDetail(eventsLookup.getString(lookupEventDetail));
							event.EventValue(eventsLookup.getString(lookupEventValue));
							event.ErrorId(eventsLookup.getString(lookupErrorId));
							event.EventTime(new Date(eventsLookup.getLong(lookupEventTime)));
							event.EventLocalTime(new Date(eventsLookup.getLong(lookupEventLocalTime)));
							event.ConnectionType(eventsLookup.getInt(lookupConnectionType));
							event.OperatorConnectionType(eventsLookup.getInt(lookupOperatorConnectionType));
							event.ErrorLevel(eventsLookup.getInt(lookupErrorLevel));
							
							event.EventParameters();
							
							// Parameter rows are matched by the event's row id, which
							// LogEventParameter stored as eventId.
							eventParametersLookup = _database.rawQuery("SELECT _id as eventParameterId, eventId, eventName, eventValue FROM [$TABLENAME] WHERE eventId = ?"
								.replace("$TABLENAME", EventParameterTableName()), new String[] { Integer.toString(event.EventId()) });
							if (eventParametersLookup != null) {
								if (eventParametersLookup.moveToFirst()) {
									int lookupEventParameterName = eventParametersLookup.getColumnIndex("eventName");
									int lookupEventParameterValue = eventParametersLookup.getColumnIndex("eventValue");	
									
									ArrayList<BasicNameValuePair> parametersValue = new ArrayList<BasicNameValuePair>();
									
									do {
										parametersValue.add(new BasicNameValuePair(eventParametersLookup.getString(lookupEventParameterName), 
																				   eventParametersLookup.getString(lookupEventParameterValue)));
									} while (eventParametersLookup.moveToNext());

									// Set only when at least one parameter row exists.
									event.EventParameters(parametersValue);
								}
								// Closed on each pass, so at most one parameter cursor is open at
								// a time.
								eventParametersLookup.close();
							}
							
							returnValue.add(event);
						} while(eventsLookup.moveToNext());
					}
					eventsLookup.close();
				}
			} catch (Exception ex) {
				if (eventsLookup != null) {
					if (!eventsLookup.isClosed()) { 
						eventsLookup.close(); 
					}
				}
				// Closes whichever cursors were left open when the loop threw partway through.
				if (eventParametersLookup != null) {
					if (!eventParametersLookup.isClosed()) { 
						eventParametersLookup.close(); 
					}
				}
			} finally {
				_openEventsForPost = false;
				CloseDatabase(false);
			}
		}
		
		return returnValue;
	}

	/**
	 * Events whose profile row is gone are removed first, so that the second statement also
	 * catches the parameters of those events. This method takes the lock but sets no pending
	 * flag, and it returns false in every case.
	 */
	public boolean DeleteOrphannedRecords() {
		boolean returnValue = false;
		
		synchronized (lockObject) {
			try {
				OpenDatabase();
				_database.execSQL(
					"DELETE FROM [$TABLENAME] WHERE profileId NOT IN (SELECT _id FROM [$TABLEJOINNAME])"
					.replace("$TABLENAME", EventTableName())
					.replace("$TABLEJOINNAME", ProfileTableName()));
				_database.execSQL(
					"DELETE FROM [$TABLENAME] WHERE eventId NOT IN (SELECT _id FROM [$TABLEJOINNAME])"
					.replace("$TABLENAME", EventParameterTableName())
					.replace("$TABLEJOINNAME", EventTableName()));
			} catch (Exception ex) {
			} finally {
				CloseDatabase(false);
			}
		}
		
		return returnValue;
  	}
	
	/**
	 * Marks all events of the profile as posted, including any added after GetEventsForPost read
	 * them, and then marks the profile row. It returns false in every case.
	 */
	public boolean UpdateEventsPosted(int profileId) {
		boolean returnValue = false;
		
		_openEventsPosted = true;
		synchronized (lockObject) {
			try {
				OpenDatabase();
				_database.execSQL("UPDATE [$TABLENAME] SET eventPosted = 1 WHERE profileId = " 
					.replace("$TABLENAME", EventTableName()) 
					+ Integer.toString(profileId));			
				
				_database.execSQL("UPDATE [$TABLENAME] SET profilePosted = 1 WHERE _id = " 
					.replace("$TABLENAME", ProfileTableName()) 
					+ Integer.toString(profileId));
			} catch (Exception ex) {
			} finally {
				_openEventsPosted = false;
				CloseDatabase(false);
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Parameters are deleted first, because their subquery finds events by eventPosted = 1, which
	 * needs the event rows still present. Events go next, then the profile, which is deleted only
	 * if UpdateEventsPosted marked it. It returns false in every case.
	 */
	public boolean DeleteEventsPosted(int profileId) {	
		boolean returnValue = false;
		
		_openDeleteEventsPosted = true;
		synchronized (lockObject) {
			try {
				OpenDatabase();
				_database.execSQL(
						"DELETE FROM [$TABLENAME] WHERE eventId IN (SELECT _id FROM [$TABLEJOINNAME] WHERE eventPosted = 1 AND profileId = $PARAMETER1)"
						.replace("$TABLENAME", EventParameterTableName())
						.replace("$TABLEJOINNAME", EventTableName())
						.replace("$PARAMETER1", Integer.toString(profileId)));
				
				// Example: for profileId 7, only events with profileId 7 and eventPosted 1 are
				// removed; unposted events of profile 7 stay.
				_database.execSQL("DELETE FROM [$TABLENAME] WHERE eventPosted = 1 AND profileId = ".replace("$TABLENAME", EventTableName()) + Integer.toString(profileId));
				_database.execSQL("DELETE FROM [$TABLENAME] WHERE profilePosted = 1 AND _id = ".replace("$TABLENAME", ProfileTableName()) + Integer.toString(profileId));				
			} catch (Exception ex) {
			} finally {
				_openDeleteEventsPosted = false;
				CloseDatabase(false);
			}
		}
		return returnValue;    
	}
}
