// Stand-in for the Urban Airship SDK's UAirship (push service; not served). It keeps one instance
// per process and hands it to the Autopilot at take-off; no push service is contacted.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
	private static UAirship shared;
	private final PushManager pushManager = new PushManager();

	public static void takeOff(Application application, Autopilot autopilot) {
		shared = new UAirship();
		if (autopilot != null) {
			autopilot.onAirshipReady(shared);
		}
	}

	public static UAirship shared() {
		if (shared == null) {
			throw new IllegalStateException("takeOff must be called first");
		}
		return shared;
	}

	public PushManager getPushManager() {
		return pushManager;
	}
}
