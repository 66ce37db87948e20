/*
 * Holds one Facebook SDK session built from the app id and posts text to a page's wall through the
 * Graph API. login opens the SDK's authorize dialog, and its LoginDialogListener reports the
 * outcome to SessionEvents. postMessageOnWall then reads the access token from that same session
 * object and sends it with the message as a form-encoded POST. If the response is anything but
 * 200, it throws an IOException carrying the status and the error body that read collects.
 */
package com.valdatix.eventpediabeta;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The Facebook session of the event's Facebook app, and posts to the event page's wall through
 * the Graph API.
 */
public class FacebookConnector {

	static final String GRAPH_URL = "https://graph.facebook.com/";

	private Facebook facebook;
	private Activity activity;
	private Context context;
	private String[] permissions;
	private ApplicationResource appRes;

	public FacebookConnector(String appId, Activity activity, Context context,
			String[] permissions, ApplicationResource appRes) {
		// The token that login obtains and postMessageOnWall sends lives in this object, so both
		// must go through the same connector.
		this.facebook = new Facebook(appId, context);
		this.activity = activity;
		this.context = context;
		this.permissions = permissions;
		this.appRes = appRes;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	/** Signs in with the permissions; the AuthListeners hear how it ended. */
	public void login() {
		// When a session is already valid, no dialog opens and LoginDialogListener never runs, so
		// listeners added to SessionEvents are not called for this login.
		if (!facebook.isSessionValid()) {
			facebook.authorize(activity, permissions, new LoginDialogListener());
		}
	}

	public void logout() {
		facebook.logout(context);
	}

	/** Posts the message on the page's wall as the signed-in user; throws when it isn't posted. */
	public void postMessageOnWall(String msg, String pageId) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(GRAPH_URL + pageId + "/feed").openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// Both values are URL-encoded so that "&" or "=" inside the message cannot break the
			// form; String.valueOf turns a null token into the text "null" rather than throwing.
			out.write(("message=" + URLEncoder.encode(msg, "UTF-8") + "&access_token="
					+ URLEncoder.encode(String.valueOf(facebook.getAccessToken()), "UTF-8")).getBytes("UTF-8"));
			// Closing the stream ends the request body, which must happen before getResponseCode
			// sends the request and waits for the reply.
			out.close();
			int status = conn.getResponseCode();
			// Only exactly 200 counts as posted; any other status, including other 2xx codes,
			// throws.
			if (status != HttpURLConnection.HTTP_OK) {
				// getErrorStream can return null, and read then gives an empty string, so the
				// message ends with ": ".
				throw new IOException("Not posted (" + status + "): " + read(conn.getErrorStream()));
			}
		} finally {
			// Runs after a success, after the thrown status error, and after any I/O exception.
			conn.disconnect();
		}
	}

	/**
	 * Joins the lines with their line breaks dropped, since readLine strips them; a null stream
	 * gives "".
	 */
	private static String read(InputStream in) throws IOException {
		StringBuilder text = new StringBuilder();
		if (in != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line);
			}
			reader.close();
		}
		return text.toString();
	}

	/**
	 * Turns the dialog's outcome into a SessionEvents call; a cancel is reported as a login error
	 * with the text "Action Canceled".
	 */
	private class LoginDialogListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		@Override
		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}
}
