package com.valdatix.eventpediabeta;

import java.util.ArrayList;

/**
 * Tells the screens how a Facebook login they started ended. A listener hears of the next login
 * only.
 */
public class SessionEvents {

	private static ArrayList<AuthListener> mAuthListeners = new ArrayList<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	static void onLoginSuccess() {
		for (AuthListener listener : takeListeners()) {
			listener.onAuthSucceed();
		}
	}

	static void onLoginError(String error) {
		for (AuthListener listener : takeListeners()) {
			listener.onAuthFail(error);
		}
	}

	private static ArrayList<AuthListener> takeListeners() {
		ArrayList<AuthListener> listeners = mAuthListeners;
		mAuthListeners = new ArrayList<AuthListener>();
		return listeners;
	}

	public static interface AuthListener {

		public void onAuthSucceed();

		public void onAuthFail(String error);
	}
}
