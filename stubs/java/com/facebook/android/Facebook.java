// Stand-in for the Facebook SDK's session (the Facebook sign-in), which can't be had here.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Logging in asks the user in a plain dialog and makes the session valid with a new access token;
 * logging out makes it invalid. The session is kept in the shared preferences "facebook-session"
 * (key "access_token"), so it lasts across screens and starts.
 */
public class Facebook {

	public static final String SESSION = "facebook-session";
	public static final String TOKEN = "access_token";

	private final String appId;
	private final SharedPreferences session;

	public Facebook(String appId, Context context) {
		this.appId = appId;
		this.session = context.getApplicationContext().getSharedPreferences(SESSION, Context.MODE_PRIVATE);
	}

	public interface DialogListener {

		void onComplete(Bundle values);

		void onCancel();
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle("Facebook")
				.setMessage("Log in to Facebook and allow: " + TextUtils.join(", ", permissions))
				.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String token = appId + "|" + UUID.randomUUID().toString().replace("-", "");
						session.edit().putString(TOKEN, token).commit();
						Bundle values = new Bundle();
						values.putString(TOKEN, token);
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.show();
	}

	/** The stand-in's sign-in never goes through another activity, so no result is waited for. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return getAccessToken() != null;
	}

	public String getAccessToken() {
		return session.getString(TOKEN, null);
	}

	public void logout(Context context) {
		session.edit().remove(TOKEN).commit();
	}
}
