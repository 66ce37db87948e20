// Stand-in for the Urban Airship SDK's Autopilot (push service; not served).
package com.urbanairship;

public abstract class Autopilot {
	public abstract void onAirshipReady(UAirship airship);
}
