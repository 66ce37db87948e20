package com.valdatix.schdule;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

/**
 * Counts a module's favourites in the local database. The favourites table is named by the
 * caller (e.g. "Exbitors_Favorite") and must have an "Is_Deleted" flag ("0" kept, "1" removed);
 * the filtered count also needs a "DataFilterKey" column.
 */
public class ModuleVisitManagementClass {

	Context context;

	public ModuleVisitManagementClass(Context context) {
		this.context = context;
	}

	/**
	 * Number of undeleted favourites of the event in table, where eventKeyColumn holds the event
	 * key. 0 when there is none or the database can not be read.
	 */
	public int getCountInMyFavorite(String table, String eventKey, String eventKeyColumn) {
		if (eventKey == null) {
			return 0;
		}
		return count("SELECT COUNT(*) FROM " + table + " WHERE " + eventKeyColumn + " = ? AND Is_Deleted = ?",
				new String[] { eventKey, "0" });
	}

	/**
	 * Like getCountInMyFavorite, restricted to the rows whose DataFilterKey equals dataFilterKey
	 * (ignoring case). menuTypeName names the module (e.g. "ExhibitorTypeList"); the table is
	 * already the module's own, so it does not narrow the count.
	 */
	public int getCountInMyFavoriteWithDataFilter(String table, String eventKey, String eventKeyColumn,
			String dataFilterKey, String menuTypeName) {
		if (dataFilterKey == null) {
			return getCountInMyFavorite(table, eventKey, eventKeyColumn);
		}
		if (eventKey == null) {
			return 0;
		}
		return count("SELECT COUNT(*) FROM " + table + " WHERE " + eventKeyColumn + " = ? AND Is_Deleted = ?"
				+ " AND DataFilterKey = ? COLLATE NOCASE",
				new String[] { eventKey, "0", dataFilterKey });
	}

	private int count(String sql, String[] args) {
		int count = 0;
		EventDataBaseConnect edbc = new EventDataBaseConnect(context);
		try {
			SQLiteDatabase db = edbc.open();
			Cursor c = db.rawQuery(sql, args);
			try {
				if (c.moveToFirst()) {
					count = c.getInt(0);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			edbc.close();
		}
		return count;
	}
}
