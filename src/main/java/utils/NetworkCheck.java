package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Network checks, text checks, the event's date format and the event's settings files.
 */
public class NetworkCheck {

	/** True for text that holds a value: not null, not blank and not the text "null". */
	public static boolean nullCheck(String s) {
		return s != null && s.trim().length() > 0 && !s.trim().equalsIgnoreCase("null");
	}

	public static boolean checkNetworkConnection(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when Wi-Fi or mobile data is connected. */
	public static boolean checkNetworkConnectionWithWifi(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
	}

	/**
	 * Formats an event date in UTC with the pattern (Locale.US). The raw date is epoch milliseconds,
	 * alone (sign "") or as "/Date(ms-zzzz)/" (sign "-") or "/Date(ms+zzzz)/" (sign "+"); the
	 * offset is not applied.
	 */
	public static String getDateStringInStringFormat(String sign, String rawDate, String pattern) {
		String millis = rawDate;
		if (sign.equals("-")) {
			millis = rawDate.substring(rawDate.indexOf("(") + 1, rawDate.lastIndexOf("-"));
		} else if (sign.equals("+")) {
			millis = rawDate.substring(rawDate.indexOf("(") + 1, rawDate.indexOf("+"));
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(Long.parseLong(millis.trim())));
	}

	/** The text of <files dir>/<eventKey>/<name>.json, or null when there is no such file. */
	public static StringBuilder getStringFromJsonFile(Context c, String eventKey, String name) {
		File file = new File(c.getApplicationContext().getFilesDir(), eventKey + "/" + name + ".json");
		if (!file.exists()) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line).append('\n');
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return text;
	}
}
