// Stand-in for the phone's calendar (the provider of the authority com.android.calendar).
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.LinkedHashMap;

/**
 * Keeps the events in memory: an insert returns the new event's URI with its id, an update or
 * delete by that URI changes or removes the row. The start command and the tests register it
 * (Robolectric.setupContentProvider).
 */
public class CalendarProvider extends ContentProvider {

	/** The events, by id, with the values they were written with. */
	public final LinkedHashMap<Long, ContentValues> events = new LinkedHashMap<Long, ContentValues>();
	long lastId = 0;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		lastId++;
		events.put(lastId, new ContentValues(values));
		return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, lastId);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues event = events.get(ContentUris.parseId(uri));
		if (event == null) {
			return 0;
		}
		event.putAll(values);
		return 1;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		return events.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
