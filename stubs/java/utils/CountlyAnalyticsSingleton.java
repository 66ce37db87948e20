// Stand-in for the Countly analytics session the screens open (analytics service; not served).
package utils;

import android.content.Context;

/** One per process; it records nothing. */
public class CountlyAnalyticsSingleton {
	private static CountlyAnalyticsSingleton instance;

	public static synchronized CountlyAnalyticsSingleton getInstance(Context c) {
		if (instance == null) {
			instance = new CountlyAnalyticsSingleton();
		}
		return instance;
	}
}
