package com.valdano.trutv.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps one table row per alarm and a system alarm whose request code is that row id, so the id
 * links the two.
 */
public class AlarmDatabaseManager {

	// Alarm Time Block table
	private static final String TIME_BLOCK_TABLE = "TimeBlock";
	/**
	 * Start times are epoch milliseconds and also serve as the key for deleting an alarm.
	 */
	private static final String START_TIME_COLUMN = "start_time";
	private static final String SHOW_TITLE_COLUMN = "show_title";

	private static final String LOG_TAG = "AlarmDatabaseManager";

	// SQL statements
	private static final String TIME_BLOCK_CREATE_COLUMNS = "id INTEGER PRIMARY KEY, " 
			+ START_TIME_COLUMN + " REAL, "
			+ SHOW_TITLE_COLUMN + " TEXT";

	private static final String SELECT_TIME_BLOCKS_ALL_ROWS_ALL_COLUMNS = "SELECT * FROM "
			+ TIME_BLOCK_TABLE;

    private AlarmSQLiteOpenHelper dbHelper;

	/**
	 * Instantiates an object to manage the alarm Database.
	 * 
	 * @param context
	 */
	public AlarmDatabaseManager(Context context) {
        // The table name doubles as the database file name.
        dbHelper = new AlarmSQLiteOpenHelper(context, TIME_BLOCK_TABLE, TIME_BLOCK_CREATE_COLUMNS);
		Log.d(LOG_TAG, "Creating sqlLiteDBHelper -- not the actual database.");
	}

	/**
	 * Delegates to add an alarm row and system alarm. Catches any SQL errors as
	 * it is not critical that an alarm is added for the user to continue.
	 * 
	 * @param startTime
	 * @param showTitle
	 */
	public void addAlarm(Context context,
			long startTime, String showTitle) {
		try {
			long insertionRowId = addAlarmRow(startTime, showTitle);
			// If the insert fails, insert returns -1 rather than throwing, and the system alarm is
			// still registered using -1 as its request code.
			createSystemAlarm(context, startTime, showTitle, insertionRowId);
		} catch (SQLException e) {
			Log.v("Insert into table error", e.getMessage());
		}
	}

	private long addAlarmRow(long startTime, String showTitle) {
		Log.d(LOG_TAG, "addAddAlarmRow() -- startTime=" + startTime
				+ " showTitle=" + showTitle);

		// Create content
		ContentValues initialValues = new ContentValues();
		initialValues.put(START_TIME_COLUMN, startTime);
		initialValues.put(SHOW_TITLE_COLUMN, showTitle);

		// Insert block
		long insertionRowId = dbHelper.getWritableDatabase().insert(
				TIME_BLOCK_TABLE, null, initialValues);

		return insertionRowId;
	}

	/**
	 * Alarms are told apart by request code, so each row id must give a distinct int.
	 */
	private void createSystemAlarm(Context context, long startTime,
			String showTitle, long insertionRowId) {
		// Create an Intent and set the class that will execute when the Alarm
		// triggers.
		// At a minimum  show start time and show title must be provided.
		Intent alarmIntent = new Intent(context, NotificationReceiver.class);
		alarmIntent.putExtra(NotificationReceiver.INTENT_TAG_SHOW_START_TIME,
				startTime);
		alarmIntent.putExtra(NotificationReceiver.INTENT_TAG_SHOW_TITLE,
				showTitle);

		// In order to make an alert maker each one must have a unique java id
		// (set by pending intent using the alarm row Id).
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				(int) insertionRowId, alarmIntent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		// set the system alarm five minutes before the show starts
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Fires 300000 ms, which is 5 minutes, before start: a show at 20:00:00 rings at 19:55:00.
		alarmManager.set(AlarmManager.RTC_WAKEUP, startTime - 300000,
				pendingAlarmIntent);
	}

	/**
	 * Delegates to remove an alarm row and system alarm. Catches any SQL errors
	 * as it is not critical that an alarm is completely removed for the user to
	 * continue.
	 * 
	 * @param startTime
	 */
	public void deleteAlarm(Context context,long startTime) {
		try {
			int alarmRowId = deleteAlarmRow(startTime);
			deleteSystemAlarm(context, alarmRowId);
		} catch (SQLException sqlerror) {
			// it is not critical that an alarm is completely removed for the
			// user to continue.
			Log.v("delete from table error", "SQL Error " + sqlerror.getMessage());
		}
	}

	private void deleteSystemAlarm(Context context, int alarmRowId) {
		// Create an Intent for the class that executes when the Alarm
		// triggers.
		Intent alarmIntent = new Intent(context, NotificationReceiver.class);

		// Get the pending intent and then cancel it.
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context,
				alarmRowId, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingAlarmIntent);
	}

	private int deleteAlarmRow(long startTime) {
		Log.d(LOG_TAG, "removeAlarmRow() -- startTime=" + startTime);
		SQLiteDatabase database = dbHelper.getWritableDatabase();

        // Get the row Id to distinguish the alerts
        String deleteBlockQuery = "SELECT * FROM " + TIME_BLOCK_TABLE
                + " WHERE " + START_TIME_COLUMN + "=" + startTime;
        Cursor cursor = database.rawQuery(deleteBlockQuery, null);
        // With no matching row the cursor is empty; that is reported as an SQLException so
        // deleteAlarm logs it.
        if (!cursor.moveToFirst()) {
            cursor.close();
            throw new SQLException("No alarm row with start time " + startTime);
        }

        // Column 0 is the id column, the first one in the create statement.
        long ressurectedBlockId = cursor.getLong(0);
        // Row ids above the int range wrap when narrowed to an int.
        int alarmRowId = new Long(ressurectedBlockId).intValue();

        cursor.close();
        // Every row with this start time is removed, though only the first row's system alarm is
        // cancelled.
        database.delete(TIME_BLOCK_TABLE, START_TIME_COLUMN + "=" + startTime, null);

        return alarmRowId;
	}

	/**
	 * Checks to see if any alarms have expired or our alarm state has become
	 * inconsistent. If so, the inconsistent state is repaired. Fault tolerance
	 * to Android forced closes or OS shutdowns.
	 */
	public void repairAlarmState(Context context) {
		// Expired rows are deleted first so that only future alarms are re-created.
		deleteExpiredAlarmRows();
		resurrectUnexpiredAlarms(context);
	}

	/**
	 * Deletes all alarm rows that have expired. Returns the number of alarm
	 * rows deleted. Expired alarm rows are alarm rows that have a start time
	 * before the current time.
	 */
	private int deleteExpiredAlarmRows() {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String currentTimeString = Long.toString(System.currentTimeMillis());
		// Rows starting exactly now count as expired; the resurrect query uses > so a row never
		// falls into both.
		String currentTimeWhereClauseWithJavaArgString = "start_time<=?";
		String[] deleteExpiredBlockQueryArgs = new String[] { currentTimeString };

		int numberExpiredOfRowsDeleted = database.delete(TIME_BLOCK_TABLE,
				currentTimeWhereClauseWithJavaArgString,
				deleteExpiredBlockQueryArgs);
		Log.d(LOG_TAG, "numberExpiredOfRowsDeleted = "
				+ numberExpiredOfRowsDeleted);
		return numberExpiredOfRowsDeleted;
	}

	/**
	 * Checks to see if there are alarms rows in the database that have not
	 * expired. If so, those rows are used to recreate the system alarm. Returns
	 * the number of resurrected alarms.
	 */
	private int resurrectUnexpiredAlarms(Context context) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String unExpiredBlockQuery = "SELECT * FROM " + TIME_BLOCK_TABLE
				+ " WHERE " + START_TIME_COLUMN + ">?";
		String[] whereArgs = new String[1];
		whereArgs[0] = Long.toString(System.currentTimeMillis());

		Cursor cursor = database.rawQuery(unExpiredBlockQuery, whereArgs);
		int startTimeColumnNo = cursor.getColumnIndex(START_TIME_COLUMN);
		int showTitleColumnNo = cursor.getColumnIndex(SHOW_TITLE_COLUMN);

		int rows = cursor.getCount();
		int numberOfResurrectedAlarms = 0;
		cursor.moveToFirst();
		for (int i = 0; i < rows; i++) {
			long startTime = cursor.getLong(startTimeColumnNo);
			String showTitle = cursor.getString(showTitleColumnNo);
			Log.d(LOG_TAG, "Ressurected startTime = " + startTime);
			Log.d(LOG_TAG, "Ressurected showTitle = " + showTitle);

			// Get the row Id to distinguish the alerts
			long ressurectedBlockId = cursor.getLong(0);
			int alarmRowId = new Long(ressurectedBlockId).intValue();

			// Re-registering with the same request code replaces any alarm that still exists, so
			// nothing is doubled.
			createSystemAlarm(context, startTime, showTitle, alarmRowId);
			numberOfResurrectedAlarms++;
			cursor.moveToNext();
		}
		cursor.close();

		Log.d(LOG_TAG, "numberOfResurrectedAlarms = " + numberOfResurrectedAlarms);
		return numberOfResurrectedAlarms;
	}

	public Set<Long> getAlarmStartTimes() {
		Set<Long> startTimes = new HashSet<Long>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String getBlockQuery = SELECT_TIME_BLOCKS_ALL_ROWS_ALL_COLUMNS;
		Cursor cursor = database.rawQuery(getBlockQuery, null);
		int startTimeColumnNo = cursor.getColumnIndex(START_TIME_COLUMN);

		// On an empty table the loop body never runs, so the failed moveToFirst is harmless.
		cursor.moveToFirst();

		int rows = cursor.getCount();

		for (int i = 0; i < rows; i++) {
			long startTime = cursor.getLong(startTimeColumnNo);
			startTimes.add(startTime);
			cursor.moveToNext();
		}
		cursor.close();

		return startTimes;
	}

	public void closeDatabase() {
		Log.d(LOG_TAG, "closeDatabase()");

		dbHelper.close();
	}
}
