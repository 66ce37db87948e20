/*
 * Reads and writes a member's registration in SharedPreferences. Each client key has its own file,
 * holding the registered flag, member profile key, publish and subscribe keys, and event key. A
 * shared settings file holds one attendee flag and a default opt-in value per event key. Every
 * getter returns false or "" when nothing was stored.
 */
package com.valdatix.eventpediabeta;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The member's registration as a signed-in device holds it: SharedPreferences keyed by client key
 * (registered flag, member profile key, PubNub keys, event key), plus the attendee flag and the
 * default opt-in per event.
 */
public class writeRegistrationData {
	public static final String REGISTERED = "Registered";
	public static final String MEMBER_PROFILE_KEY = "MemberProfileKEY";
	public static final String PUBNUB_PUBLISH_KEY = "PubnubPublishKey";
	public static final String PUBNUB_SUBSCRIBE_KEY = "PubnubSubscribeKey";
	public static final String EVENT_KEY = "EventKey";
	static final String SETTINGS = "MessageCenterSettings";

	/** The preferences a client's registration is kept in. */
	public static SharedPreferences getRegistration(Context c, String clientKey) {
		// One file per client key: key "abc" reads "Registration_abc".
		return c.getSharedPreferences("Registration_" + clientKey, Context.MODE_PRIVATE);
	}

	public static boolean checkPreferencesClientRegister(Context c, String clientKey) {
		// False until a true value has been stored under REGISTERED.
		return getRegistration(c, clientKey).getBoolean(REGISTERED, false);
	}

	public static String checkPreferencesClientRegisterGetMemberProfileKEY(Context c, String clientKey) {
		// Gives "" for an unregistered client.
		return getRegistration(c, clientKey).getString(MEMBER_PROFILE_KEY, "");
	}

	public static String getPubnubPublishKey(Context c, String clientKey) {
		return getRegistration(c, clientKey).getString(PUBNUB_PUBLISH_KEY, "");
	}

	public static String getPubnubSubscribeKey(Context c, String clientKey) {
		return getRegistration(c, clientKey).getString(PUBNUB_SUBSCRIBE_KEY, "");
	}

	public static String getEventKey(Context c, String clientKey) {
		return getRegistration(c, clientKey).getString(EVENT_KEY, "");
	}

	public static boolean getIsAttendee(Context c) {
		// A single flag for all events, unlike the opt-in, which is kept per event key.
		return c.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getBoolean("IsAttendee", false);
	}

	public static void saveIsAttendee(Context c, boolean isAttendee) {
		// commit writes synchronously before returning.
		c.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putBoolean("IsAttendee", isAttendee).commit();
	}

	public static boolean getDefaultOptIn(Context c, String eventKey) {
		// Only the stored text "1" counts as opted in; a missing entry defaults to "0" and gives
		// false, and so does any other text.
		return "1".equals(c.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("DefaultOptIn_" + eventKey, "0"));
	}

	public static void saveDefaultOptIn(Context c, String eventKey, String value) {
		// Stored under "DefaultOptIn_" plus the key, so event "E1" uses "DefaultOptIn_E1".
		c.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putString("DefaultOptIn_" + eventKey, value).commit();
	}
}
