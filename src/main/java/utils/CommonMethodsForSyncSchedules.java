package utils;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdatix.cadca2017myti.R;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

/**
 * The schedules of an event that wait to be sent to the server: the Activity_Favorite rows whose
 * Activity_Sync_Flag is "1" (set when a schedule is added, changed or deleted locally), deleted
 * rows included so that the server learns of the deletion.
 */
public class CommonMethodsForSyncSchedules {

	private static final String WAITING_ROWS = "Event_Key = ? and Activity_Sync_Flag = ?";

	/**
	 * Number of rows of the event waiting to be synced; 0 when none or on a database error.
	 */
	public static int isScheduleAvailableToSync(Context context, String eventKey) {
		int count = 0;
		if (eventKey == null) {
			return count;
		}
		EventDataBaseConnect edbc = new EventDataBaseConnect(context);
		try {
			SQLiteDatabase db = edbc.open();
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM Activity_Favorite WHERE " + WAITING_ROWS,
					new String[] { eventKey, "1" });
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

	/**
	 * The rows waiting to be synced, one JSON object each, with the keys of
	 * CalendarTabActivity.prepareJsonSchedule: LocalKey (Activity_Key), ScheduleDate (yyyy-MM-dd),
	 * ScheduleStartTime, ScheduleEndTime (when stored), ScheduleLocationDescription, ScheduleName,
	 * ScheduleType and DeleteFlag ("true" or "false"). Empty on a database error.
	 */
	public static JSONArray getSchedulesArray(Context context, String eventKey) {
		JSONArray schedules = new JSONArray();
		if (eventKey == null) {
			return schedules;
		}
		EventDataBaseConnect edbc = new EventDataBaseConnect(context);
		try {
			SQLiteDatabase db = edbc.open();
			Cursor c = db.query("Activity_Favorite",
					new String[] { "Activity_Key", "Activity_Date", "Activity_Stime", "Activity_Etime",
							"Location", "Activity_Name", "Favorited_Type", "Activity_Is_Deleted_" },
					WAITING_ROWS, new String[] { eventKey, "1" }, null, null, null);
			try {
				while (c.moveToNext()) {
					JSONObject jObj = new JSONObject();
					jObj.put("LocalKey", c.getString(0));
					jObj.put("ScheduleDate", getSyncDate(c.getString(1)));
					if (c.getString(2) != null)
						jObj.put("ScheduleStartTime", c.getString(2));
					if (c.getString(3) != null)
						jObj.put("ScheduleEndTime", c.getString(3));
					jObj.put("ScheduleLocationDescription", c.getString(4));
					jObj.put("ScheduleName", c.getString(5));
					jObj.put("ScheduleType", getScheduleType(context, c.getString(6)));
					jObj.put("DeleteFlag", "1".equals(c.getString(7)) ? "true" : "false");
					schedules.put(jObj);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			edbc.close();
		}
		return schedules;
	}

	/**
	 * A custom schedule ("CF") is sent with the app's Custom_Schedule string, as
	 * CalendarTabActivity does; any other row with its Favorited_Type.
	 */
	private static String getScheduleType(Context context, String favoritedType) {
		if ("CF".equals(favoritedType)) {
			return context.getResources().getString(R.string.Custom_Schedule);
		}
		return favoritedType;
	}

	/**
	 * The stored date ("/Date(ms+hhmm)/", "(ms-hhmm)" or plain milliseconds) as yyyy-MM-dd in UTC,
	 * the zone the calendar's day pages are read in, so the day does not shift on a device west of
	 * UTC. A date that can not be read is sent as stored.
	 */
	private static String getSyncDate(String storedDate) {
		try {
			return NetworkCheck.getDateStringInStringFormat(storedDate, "yyyy-MM-dd");
		} catch (Exception e) {
			return storedDate;
		}
	}
}
