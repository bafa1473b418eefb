package com.valdano.trutv.alarms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A SQLiteOpenHelper that creates a database table to store alarm information. 
 */	
public class AlarmSQLiteOpenHelper extends SQLiteOpenHelper {
	/**
	 * onUpgrade does nothing, so raising this version keeps the old schema unchanged.
	 */
	private static final int DATABASE_VERSION = 1;
	
	private String createStatement;
	
	/**
	 * Create a SQLiteOpenHelper to manage the creation, upgrade, and downgrade of an alarm database.
	 * @param context
	 * @param databaseName
	 * @param createDatabaseColumns
	 */
	public AlarmSQLiteOpenHelper(Context context, String databaseName, String createDatabaseColumns) {
		super(context, databaseName, null, DATABASE_VERSION);
		
        // The table and the database file share the name passed in as databaseName.
        createStatement = "CREATE TABLE " + databaseName + " ("
                + createDatabaseColumns + ");";
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file is first created.
        database.execSQL(createStatement);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
