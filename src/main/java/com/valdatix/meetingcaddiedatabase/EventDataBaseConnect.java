package com.valdatix.meetingcaddiedatabase;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * One connection to the local database. Every instance has its own helper and so its own
 * SQLiteDatabase object: closing one holder's database (db.close() or close()) never closes
 * the database another holder is still using. Callers usually close both the database they got
 * and this object; close() may be called any number of times, and open() after close() opens
 * again.
 */
public class EventDataBaseConnect {

	private MeetingCaddieSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	public EventDataBaseConnect(Context context) {
		dbHelper = new MeetingCaddieSQLiteHelper(context);
	}

	/**
	 * Returns this holder's writable database, creating the tables on first use. The same object
	 * is returned until it is closed; after that a new one is opened.
	 */
	public synchronized SQLiteDatabase open() throws SQLException {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * Closes this holder's database if it is still open. Safe after db.close() and when called
	 * twice.
	 */
	public synchronized void close() {
		database = null;
		dbHelper.close();
	}
}
