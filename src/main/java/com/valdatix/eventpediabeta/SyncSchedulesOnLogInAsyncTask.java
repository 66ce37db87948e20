package com.valdatix.eventpediabeta;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the member's schedules of an event from the URL given to execute
 * ({EventKey, UserProfileKey, Schedules}) and stores them in Activity_Favorite as synced rows: a
 * schedule already there is updated, a new one is added, and a new custom schedule also goes to
 * the phone calendar. Then the calendar is told to load again. A manual sync shows a progress
 * dialog.
 */
public class SyncSchedulesOnLogInAsyncTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * Called when the schedules are stored, so the calendar shows them.
	 */
	public interface calenderResume {
		void callCalenderOnResume();
	}

	Context c = null;
	boolean manual = false;
	calenderResume resume = null;
	ProgressDialog pb = null;

	public SyncSchedulesOnLogInAsyncTask(Context c, boolean manual, calenderResume resume) {
		this.c = c;
		this.manual = manual;
		this.resume = resume;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (manual) {
			pb = PostScheduleAsyncTask.showProgress(c);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			StringBuilder text = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line);
			}
			reader.close();
			JSONObject result = new JSONObject(text.toString());
			storeSchedules(result.getString("EventKey"), result.getJSONArray("Schedules"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	void storeSchedules(String ekey, JSONArray schedules) throws Exception {
		String customSchedule = c.getResources().getString(R.string.Custom_Schedule);
		// the server's dates are yyyy-MM-dd; stored as the event's dates are, at the day's start in UTC
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		EventDataBaseConnect edbc = new EventDataBaseConnect(c);
		SQLiteDatabase db = edbc.open();
		for (int i = 0; i < schedules.length(); i++) {
			JSONObject schedule = schedules.getJSONObject(i);
			String key = schedule.getString("LocalKey");
			String type = schedule.optString("ScheduleType");
			ContentValues cv = new ContentValues();
			cv.put("Activity_Name", schedule.optString("ScheduleName"));
			cv.put("Location", schedule.optString("ScheduleLocationDescription"));
			cv.put("Activity_Date", "/Date(" + dayFormat.parse(schedule.getString("ScheduleDate")).getTime() + "+0000)/");
			cv.put("Activity_Stime", schedule.optString("ScheduleStartTime", null));
			cv.put("Activity_Etime", schedule.optString("ScheduleEndTime", null));
			cv.put("Favorited_Type", type.equals(customSchedule) ? "CF" : type);
			cv.put("Activity_Is_Deleted_", "0");
			cv.put("Activity_Sync_Flag", "0");
			Cursor cursor = db.query("Activity_Favorite", new String[] { "Activity_Key" },
					"Activity_Key = ? and Event_Key = ?", new String[] { key, ekey }, null, null, null);
			boolean stored = cursor.getCount() > 0;
			cursor.close();
			if (stored) {
				db.update("Activity_Favorite", cv, "Activity_Key = ? and Event_Key = ?", new String[] { key, ekey });
			} else {
				cv.put("Activity_Key", key);
				cv.put("Event_Key", ekey);
				if (type.equals(customSchedule))
					cv.put("Activity_EventId", CustomScheduleActivity.addToPhoneCalendar(c, cv.getAsString("Activity_Name"),
							cv.getAsString("Location"), cv.getAsString("Activity_Date"), cv.getAsString("Activity_Stime"),
							cv.getAsString("Activity_Etime")));
				db.insert("Activity_Favorite", null, cv);
			}
		}
		edbc.close();
	}

	@Override
	protected void onPostExecute(Boolean synced) {
		super.onPostExecute(synced);
		if (manual) {
			pb.cancel();
			if (!synced)
				Toast.makeText(c, "Sync failed, please try again.", Toast.LENGTH_LONG).show();
		}
		if (resume != null) {
			resume.callCalenderOnResume();
		}
	}
}
