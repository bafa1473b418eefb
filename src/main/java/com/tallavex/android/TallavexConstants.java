/*
 * Holds the fixed settings, device values, error codes and SQLite statement templates that the
 * rest of the library reads as static fields. The statements describe three tables that share one
 * name prefix: profiles, events tied to a profile by profileId, and event parameters tied to an
 * event by eventId. Most templates carry bracketed placeholder tokens for table names and values.
 * Several end with a trailing "= " so the caller can append a row id. Posting state lives in the
 * profilePosted and eventPosted flag columns, which the update and delete templates set and test.
 */
package com.tallavex.android;

import android.os.Build;

public class TallavexConstants {
	
	public static final String SDK_VERSION = "1.3.1";
	public static final String SETTING_POST_URL = "https://analytics.example/AppAnalytics/";
	public static final int SETTING_SESSION_RESUME_PERIOD = 10;
	public static final boolean SETTING_PERSIST_DATABASE_CONNECTION = false;
	public static final boolean SETTING_USEOFFLINESTORAGE = true;
	public static final int SETTING_MAXIMUM_EVENTS_PER_PROFILE = 50;
	public static final boolean SETTING_LOCATION_FIND = true;
	public static final boolean SETTING_LOGEVENTS = true;
	
	public static final int SDK_TYPE = 1;
	public static final String LOCATION_CELL = "NETWORK";
	public static final String LOCATION_GPS = "GPS";
	public static final String LOCATION_ASSISTED = "ASSISTED";
	public static final long LOCATION_MANAGER_MIN_TIME = 0;
	public static final float LOCATION_MANAGER_MIN_DISTANCE = 0;
	public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
	public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
	/**
	 * The DEVICE_BUILD_* values are read from android.os.Build when this class is initialised, so
	 * they describe the device the code runs on.
	 */
	public static final String DEVICE_BUILD_BRAND = Build.BRAND;
	public static final String DEVICE_BUILD_DEVICE = Build.DEVICE;
	public static final String DEVICE_BUILD_MODEL = Build.MODEL;
	public static final String DEVICE_BUILD_PRODUCT = Build.PRODUCT;
	public static final String DEVICE_BUILD_VERSION = Build.VERSION.RELEASE;
	public static final String DEVICE_BUILD_ID = Build.ID;
	/**
	 * Zero means no error and user errors are positive, while both internal levels are negative,
	 * so the sign alone separates internal errors from user errors.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_USER = 1;
	public static final int ERROR_INTERNAL_CRITICAL = -1;
	public static final int ERROR_INTERNAL_WARNING = -2;
	public static final String ERROR_TAG = "TALLAVEX_INAPP_ANALYTICS";
	public static final String UNKNOWN_VERSION = "Unknown";
	public static final String POST_RESPONSE_SUCCESS = "OK"; 
	/**
	 * This pattern gives millisecond precision but has no zone designator, so the formatted text
	 * carries no offset and a reader cannot tell the zone from it.
	 */
	public static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "TallavexAnalytics.db";
	public static final long POSTDELAY_SESSIONEND = 10000;
	
	// Database column names
	public static final String DATABASE_COLUMN_APPLICATIONCHANNEL = "applicationChannel";
	/**
	 * Each name here must match the spelling in the CREATE, INSERT and SELECT text below, because
	 * those statements write the names as literals instead of using these constants.
	 */
	public static final String DATABASE_COLUMN_APPLICATIONID = "applicationId";
	public static final String DATABASE_COLUMN_APPLICATIONTYPE = "applicationType";
	public static final String DATABASE_COLUMN_APPLICATIONVERSION = "applicationVersion";
	public static final String DATABASE_COLUMN_BRAND = "brand";
	public static final String DATABASE_COLUMN_BUILDID = "buildId";
	public static final String DATABASE_COLUMN_CONNECTIONTYPE = "connectionType";
	public static final String DATABASE_COLUMN_DEVICE = "device";
	public static final String DATABASE_COLUMN_ERRORID = "errorId";
	public static final String DATABASE_COLUMN_ERRORLEVEL = "errorLevel";
	public static final String DATABASE_COLUMN_EVENTDETAIL = "eventDetail";
	public static final String DATABASE_COLUMN_EVENTID = "eventId";
	public static final String DATABASE_COLUMN_EVENTLOCALTIME = "eventLocalTime";
	public static final String DATABASE_COLUMN_EVENTNAME = "eventName";
	public static final String DATABASE_COLUMN_EVENTTIME = "eventTime";
	public static final String DATABASE_COLUMN_EVENTVALUE = "eventValue";
	public static final String DATABASE_COLUMN_ISROAMING = "isRoaming";
	public static final String DATABASE_COLUMN_LOCATIONACCURACY = "locationAccuracy";
	public static final String DATABASE_COLUMN_LOCATIONALTITUDE = "locationAltitude";
	public static final String DATABASE_COLUMN_LOCATIONLATITUDE = "locationLatitude";
	public static final String DATABASE_COLUMN_LOCATIONLONGITUDE = "locationLongitude";
	public static final String DATABASE_COLUMN_LOCATIONSOURCE = "locationSource";
	public static final String DATABASE_COLUMN_MODEL = "model";
	public static final String DATABASE_COLUMN_OPERATOR = "operator";
	public static final String DATABASE_COLUMN_OPERATORCONNECTIONTYPE = "operatorConnectionType";
	public static final String DATABASE_COLUMN_OPERATORCOUNTRYISO = "operatorCountryIso";
	public static final String DATABASE_COLUMN_OPERATORNAME = "operatorName";
	public static final String DATABASE_COLUMN_PRODUCT = "product";
	public static final String DATABASE_COLUMN_PROFILEID = "profileId";
	public static final String DATABASE_COLUMN_SDKTYPE = "sdkType";
	public static final String DATABASE_COLUMN_SDKVERSION = "sdkVersion";
	public static final String DATABASE_COLUMN_SESSIONRESTARTTIME = "sessionRestartTime";
	public static final String DATABASE_COLUMN_SIMOPERATOR = "simOperator";
	public static final String DATABASE_COLUMN_USERID = "userId";
	public static final String DATABASE_COLUMN_VERSION = "version";
	
	/**
	 * The placeholder tokens are plain text inside the SQL, so they have to be replaced before a
	 * statement runs; left as is, [$TABLENAME] would name a table literally called that.
	 * $TABLENAME is not a substring of $TABLEJOINNAME, so replacing one token leaves the other
	 * intact.
	 */
	public static final String DATABASE_TABLE_PLACEHOLDER = "$TABLENAME";
	public static final String DATABASE_TABLE_JOINPLACEHOLDER = "$TABLEJOINNAME";
	public static final String DATABASE_PARAMETER1_PLACEHOLDER = "$PARAMETER1";
	public static final String DATABASE_PARAMETER2_PLACEHOLDER = "$PARAMETER2";
	public static final String DATABASE_PARAMETER3_PLACEHOLDER = "$PARAMETER3";
	public static final String DATABASE_PARAMETER4_PLACEHOLDER = "$PARAMETER4";
	public static final String DATABASE_PARAMETER5_PLACEHOLDER = "$PARAMETER5";
	/**
	 * Every table name is built on this prefix, giving InAppProfiles, InAppEvents and
	 * InAppEventParameters. DATABASE_SELECTTABLES repeats the prefix as the literal 'InApp%', so
	 * changing one without the other stops that query from finding the tables.
	 */
	public static final String DATABASE_TABLENAMEPREFIX = "InApp";
	public static final String DATABASE_TABLENAMEPROFILE = DATABASE_TABLENAMEPREFIX + "Profiles";
	/**
	 * profilePosted is declared BOOLEAN, which SQLite stores as a number. The update and delete
	 * templates compare it with 1, so inserts must bind 0 or 1.
	 */
	public static final String DATABASE_TABLECREATEPROFILE = "CREATE TABLE IF NOT EXISTS [" 
		+ DATABASE_TABLE_PLACEHOLDER + "]" + " (_id INTEGER PRIMARY KEY, sdkType INTEGER, "
		+ "sdkVersion TEXT, applicationId TEXT, applicationType TEXT, "
		+ "applicationChannel TEXT, applicationVersion TEXT, userId TEXT, "
		+ "sessionRestartTime INTEGER, connectionType INTEGER, isRoaming BOOLEAN, "
		+ "locationSource TEXT, locationAltitude NUMERIC, "
		+ "locationLatitude NUMERIC, locationLongitude NUMERIC, "
		+ "locationAccuracy NUMERIC, operator TEXT, operatorName TEXT, "
		+ "operatorCountryIso TEXT, simOperator TEXT, brand TEXT, device TEXT, model TEXT, "
		+ "product TEXT, version TEXT, buildId TEXT, operatorConnectionType INTEGER, profilePosted BOOLEAN)";
	/**
	 * Values bind by position. There are 27 columns and 27 markers (12 on the first row, 15 on the
	 * second), so a new column needs one more marker and a binding in the same slot.
	 */
	public static final String DATABASE_CREATEPROFILE = "INSERT INTO [" 
		+ DATABASE_TABLE_PLACEHOLDER + "]" + " ('sdkType', 'sdkVersion', "
		+ "'applicationId', 'applicationType', 'applicationChannel', "
		+ "'applicationVersion', 'userId', 'sessionRestartTime', 'connectionType', "
		+ "'isRoaming', 'locationSource', 'locationAltitude', 'locationLatitude', "
		+ "'locationLongitude', 'locationAccuracy', 'operator', 'operatorName', "
		+ "'operatorCountryIso', 'simOperator', 'brand', 'device', 'model', 'product', "
		+ "'version', 'buildId', 'operatorConnectionType', 'profilePosted') VALUES("
		+ "?,?,?,?,?,?,?,?,?,?,?,?,"
		+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * The caller appends the row id after '_id = '. Because of the profilePosted = 1 guard, a
	 * profile not yet marked posted survives even when its id is given.
	 */
	public static final String DATABASE_DELETEPROFILE = "DELETE FROM [" 
		+ DATABASE_TABLE_PLACEHOLDER + "]" + " WHERE profilePosted = 1 AND _id = " ;
	public static final String DATABASE_UPDATEPROFILEPOSTED = "UPDATE [" 
		+ DATABASE_TABLE_PLACEHOLDER + "]" + " SET profilePosted = 1 WHERE _id = ";
	/**
	 * The first four tokens sit unquoted and are read as numbers, while $PARAMETER5 sits inside
	 * single quotes as text. For example, latitude 51.5 and source GPS become locationLatitude =
	 * 51.5 and locationSource = 'GPS', and the row id is appended last.
	 */
	public static final String DATABASE_UPDATEPROFILELOCATION = "UPDATE [" 
		+ TallavexConstants.DATABASE_TABLE_PLACEHOLDER + "]" + " SET locationLatitude = "
		+ TallavexConstants.DATABASE_PARAMETER1_PLACEHOLDER + ", locationLongitude = "
		+ TallavexConstants.DATABASE_PARAMETER2_PLACEHOLDER + ", locationAltitude = "
		+ TallavexConstants.DATABASE_PARAMETER3_PLACEHOLDER + ", locationAccuracy = "
		+ TallavexConstants.DATABASE_PARAMETER4_PLACEHOLDER + ", locationSource = '"
		+ TallavexConstants.DATABASE_PARAMETER5_PLACEHOLDER + "' WHERE _id = ";
	/**
	 * With the join token set to the profile table, this clears events whose profileId no longer
	 * matches any profile _id.
	 */
	public static final String DATABASE_DELETEORPHANEVENT = "DELETE FROM [" 
		+ TallavexConstants.DATABASE_TABLE_PLACEHOLDER + "]" + " WHERE profileId NOT IN "
		+ "(SELECT _id FROM [" + TallavexConstants.DATABASE_TABLE_JOINPLACEHOLDER + "])";
	/**
	 * The profile id is appended after 'profileId = '. DATABASE_DELETEEVENT then removes only the
	 * rows this update has flagged.
	 */
	public static final String DATABASE_UPDATEEVENTPOSTED = "UPDATE [" 
		+ TallavexConstants.DATABASE_TABLE_PLACEHOLDER + "]" + " SET eventPosted = 1 WHERE profileId = ";
	public static final String DATABASE_DELETEEVENT = "DELETE FROM [" 
		+ TallavexConstants.DATABASE_TABLE_PLACEHOLDER + "]" + " WHERE eventPosted = 1 AND profileId = ";
	public static final String DATABASE_SELECTTABLES = "SELECT name FROM sqlite_master "
		+ "WHERE type = 'table' AND name LIKE 'InApp%'";
	/**
	 * Returns every profile except the one whose _id is bound to the single marker, with _id
	 * renamed to profileId. profilePosted is not selected.
	 */
	public static final String DATABASE_SELECTPOSTPROFILES = "SELECT _id as profileId, "
		+ "sdkType, sdkVersion, applicationId, applicationType, "
		+ "applicationChannel, applicationVersion, userId, sessionRestartTime, "
		+ "connectionType, isRoaming, locationSource, locationAltitude, "
		+ "locationLatitude, locationLongitude, locationAccuracy, "
		+ "operator, operatorName, operatorCountryIso, simOperator, brand, device, "
		+ "model, product, version, buildId, operatorConnectionType FROM " 
		+ "[" + TallavexConstants.DATABASE_TABLE_PLACEHOLDER + "]" + " WHERE _id != ?";
	public static final String DATABASE_TABLENAMEEVENT = DATABASE_TABLENAMEPREFIX + "Events";
	/**
	 * Only events still flagged eventPosted = 0 for the bound profile come back, and the location
	 * columns of the event table are not read.
	 */
	public static final String DATABASE_SELECTPOSTEVENTS = "SELECT _id as eventId, profileId, "
		+ "eventName, eventDetail, eventValue, errorId, eventTime, eventLocalTime, "
		+ "connectionType, operatorConnectionType, errorLevel "
		+ "FROM [" + TallavexConstants.DATABASE_TABLE_PLACEHOLDER + "]" 
		+ " WHERE eventPosted = 0 AND profileId = ?";
	/**
	 * The location columns declared here are absent from DATABASE_CREATEEVENT's column list, so
	 * rows inserted through it leave them NULL.
	 */
	public static final String DATABASE_TABLECREATEEVENT = "CREATE TABLE IF NOT EXISTS ["
		+ DATABASE_TABLE_PLACEHOLDER + "]" + " (_id INTEGER PRIMARY KEY, "
		+ "profileId INTEGER, eventName TEXT, eventDetail TEXT, "
		+ "eventValue TEXT, errorId TEXT, eventTime DATETIME, eventLocalTime, DATETIME, "
		+ "connectionType INTEGER, operatorConnectionType INTEGER, errorLevel INTEGER, "
		+ "locationLatitude NUMERIC, locationLongitude NUMERIC, "
		+ "locationAccuracy NUMERIC, eventPosted BOOLEAN)";
	/**
	 * There are eleven columns and eleven markers, bound by position. The last slot, eventPosted,
	 * must be 0 for DATABASE_SELECTPOSTEVENTS to return the row.
	 */
	public static final String DATABASE_CREATEEVENT = "INSERT INTO [" 
		+ DATABASE_TABLE_PLACEHOLDER + "]" + " ('profileId', 'eventName', 'eventDetail', 'eventValue', "
		+	"'errorId', 'eventTime', 'eventLocalTime', 'connectionType', 'operatorConnectionType', 'errorLevel', "
		+ "'eventPosted')VALUES(?,?,?,?,?,?,?,?,?,?,?)";							
	public static final String DATABASE_TABLENAMEEVENTPARAMETER = DATABASE_TABLENAMEPREFIX + "EventParameters";
	public static final String DATABASE_SELECTPOSTEVENTPARAMETERS = "SELECT _id as eventParameterId, "
		+ "eventId, eventName, eventValue "
		+ "FROM [" + TallavexConstants.DATABASE_TABLE_PLACEHOLDER + "]" 
		+ " WHERE eventId = ?";
	public static final String DATABASE_TABLECREATEEVENTPARAMETER = "CREATE TABLE IF NOT EXISTS ["
		+ DATABASE_TABLE_PLACEHOLDER + "]" + " (_id INTEGER PRIMARY KEY, eventId INTEGER, "
		+ "eventName TEXT, eventValue TEXT)";
	public static final String DATABASE_CREATEEVENTPARAMETER = "INSERT INTO [" 
		+ DATABASE_TABLE_PLACEHOLDER + "]" + " ('eventId', 'eventName', 'eventValue') "
		+	"VALUES (?,?,?)";					
	/**
	 * This needs three substitutions: the parameter table, the event table as the join, and the
	 * profile id. It finds events through eventPosted = 1, so it must run before
	 * DATABASE_DELETEEVENT. Run afterwards, the subquery matches nothing and the parameters stay
	 * until the orphan cleanup.
	 */
	public static final String DATABASE_DELETEEVENTPARAMETER = "DELETE FROM [" 
		+ TallavexConstants.DATABASE_TABLE_PLACEHOLDER + "]" + " WHERE eventId IN "
		+ "(SELECT _id FROM [" + TallavexConstants.DATABASE_TABLE_JOINPLACEHOLDER + "]"  
		+ " WHERE eventPosted = 1 AND profileId = " + TallavexConstants.DATABASE_PARAMETER1_PLACEHOLDER + ")";
	/**
	 * Removes parameters whose eventId has no row left in the join table, which catches rows left
	 * behind when events were deleted first.
	 */
	public static final String DATABASE_DELETEORPHANEVENTPARAMETER = "DELETE FROM [" 
			+ TallavexConstants.DATABASE_TABLE_PLACEHOLDER + "]" + " WHERE eventId NOT IN "
			+ "(SELECT _id FROM [" + TallavexConstants.DATABASE_TABLE_JOINPLACEHOLDER + "])";
	
	public static final String VIDEO_PARAMETERNAME = "BGO_VIDEOTYPE";
	public static final String VIDEO_LIVEPARAMETER = "LIVE";
	public static final String VIDEO_ONDEMANDPARAMETER = "ONDEMAND";
}
