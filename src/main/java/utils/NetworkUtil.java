package utils;

import android.content.Context;

/** The device's connectivity as the network change receiver asks for it. */
public class NetworkUtil {

	/** True when Wi-Fi or mobile data is connected. */
	public static boolean getConnectivityStatusString(Context context) {
		return NetworkCheck.checkNetworkConnectionWithWifi(context);
	}
}
