package utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.models.AttendeeOnlineModel;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * The event's members who are opted in to chat, from the data service
 * (Event/MessageCenter/Users), by member profile key. Each call off the main thread loads the
 * list again; on the main thread the last loaded list is returned.
 */
public class SingletonOnlineAttendeeClass {
	public static SingletonOnlineAttendeeClass object = null;
	HashMap<String, AttendeeOnlineModel.OnlineAttendeeList> value = new HashMap<String, AttendeeOnlineModel.OnlineAttendeeList>();

	private SingletonOnlineAttendeeClass(Context c, String EventKey) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ApplicationClass.pubnubOnlineMembersUrl + EventKey).openConnection();
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			AttendeeOnlineModel model = new Gson().fromJson(rd, AttendeeOnlineModel.class);
			rd.close();
			if (model != null && model.getData() != null) {
				for (AttendeeOnlineModel.OnlineAttendeeList attendee : model.getData()) {
					value.put(attendee.getUserProfileKEY(), attendee);
				}
			}
		} catch (Exception e) {
			Log.d("OnlineAttendees", "" + e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static SingletonOnlineAttendeeClass get_Objects(Context c, String EventKey) {
		if (object == null || Looper.myLooper() != Looper.getMainLooper()) {
			object = new SingletonOnlineAttendeeClass(c, EventKey);
		}
		return object;
	}

	public HashMap<String, AttendeeOnlineModel.OnlineAttendeeList> getValue() {
		return value;
	}

	public AttendeeOnlineModel.OnlineAttendeeList getAttendeeModel(String AttendeeKey) {
		return value.get(AttendeeKey);
	}
}
