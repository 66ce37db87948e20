/*
 * Sends one member's chat status to the data service and returns what the service answers. On a
 * background thread, doInBackground builds a JSON body from the event key, the registration key
 * and the status given to the constructor. It posts that body to
 * ApplicationClass.pubnubUpdateStatusUrl and reads the whole response back as a single string.
 */
package utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valdatix.eventpediabeta.ApplicationClass;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Tells the data service (Event/MessageCenter/UpdateUser) that the member with this event
 * registration key opted in (1) or out (0) of chat.
 */
public class UpdatePubnubStatusAsyncTask extends AsyncTask<Void, Void, String> {
	Context c = null;
	String EventKey = "";
	String EventRegistrationKey = "";
	int status = 0;

	public UpdatePubnubStatusAsyncTask(Context c, String EventKey, String EventRegistrationKey, int status) {
		this.c = c;
		this.EventKey = EventKey;
		this.EventRegistrationKey = EventRegistrationKey;
		this.status = status;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Stays "" when any step below throws, so an empty result is all a caller sees of a failed
		// request.
		String result = "";
		HttpURLConnection conn = null;
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("EventKey", EventKey);
			jobj.put("EventRegistrationKey", EventRegistrationKey);
			jobj.put("Status", status);
			conn = (HttpURLConnection) new URL(ApplicationClass.pubnubUpdateStatusUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			// writeBytes keeps only the low byte of each char, so the body is sent byte for byte
			// only while the JSON text is ASCII.
			wr.writeBytes(jobj.toString());
			wr.flush();
			wr.close();
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Lines are joined with no separator, so a response that spans several lines comes
			// back as one line.
			for (String line; (line = rd.readLine()) != null;) {
				result += line;
			}
			rd.close();
		} catch (Exception e) {
			// Every failure ends here and is only logged, whether it is a JSON, URL, connect or
			// read error or an HTTP error status that makes getInputStream throw.
			Log.d("UpdatePubnubStatus", "" + e);
		} finally {
			// conn is still null if the failure came before openConnection, so the null check
			// keeps the finally block from throwing.
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}
}
