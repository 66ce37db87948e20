package com.valdatix.eventpediabeta;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the member's schedules ({EventKey, UserProfileKey, Schedules}) to the sync URL given to
 * execute. When the server takes them, the schedules sent are marked synced
 * (Activity_Sync_Flag "0"). A manual sync shows a progress dialog and tells how it went.
 */
public class PostScheduleAsyncTask extends AsyncTask<String, Void, Boolean> {

	Context c = null;
	String json = null;
	boolean manual = false;
	ProgressDialog pb = null;

	public PostScheduleAsyncTask(Context c, String json, boolean manual) {
		this.c = c;
		this.json = json;
		this.manual = manual;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (manual) {
			pb = showProgress(c);
		}
	}

	/** The progress dialog of a manual sync, up or down. */
	static ProgressDialog showProgress(Context c) {
		ProgressDialog pb = new ProgressDialog(c, AlertDialog.THEME_HOLO_LIGHT);
		pb.setCancelable(false);
		pb.setTitle("Syncing schedules...");
		pb.show();
		return pb;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			byte[] body = json.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// the schedules sent are now on the server
			JSONObject sent = new JSONObject(json);
			JSONArray schedules = sent.getJSONArray("Schedules");
			EventDataBaseConnect edbc = new EventDataBaseConnect(c);
			SQLiteDatabase db = edbc.open();
			ContentValues cv = new ContentValues();
			cv.put("Activity_Sync_Flag", "0");
			for (int i = 0; i < schedules.length(); i++) {
				db.update("Activity_Favorite", cv, "Event_Key = ? and Activity_Key = ?",
						new String[] { sent.getString("EventKey"), schedules.getJSONObject(i).getString("LocalKey") });
			}
			edbc.close();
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

	@Override
	protected void onPostExecute(Boolean synced) {
		super.onPostExecute(synced);
		if (manual) {
			pb.cancel();
			Toast.makeText(c, synced ? "Your schedule is synced." : "Sync failed, please try again.",
					Toast.LENGTH_LONG).show();
		}
	}
}
