/*
 * Keeps a list of listeners and, on each broadcast it receives, checks the active network once. It
 * then calls networkAvailable or networkUnavailable on every listener, in the order they were
 * added.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Registered for connectivity changes; tells its listeners whether the network is there.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	public interface NetworkStateReceiverListener {
		void networkAvailable();

		void networkUnavailable();
	}

	/**
	 * Adding the same listener twice gets it called twice per broadcast.
	 */
	ArrayList<NetworkStateReceiverListener> listeners = new ArrayList<NetworkStateReceiverListener>();

	public NetworkStateReceiver() {
	}

	public void addListener(NetworkStateReceiverListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = NetworkCheck.checkNetworkConnection(context);
		for (NetworkStateReceiverListener listener : listeners) {
			if (connected) {
				listener.networkAvailable();
			} else {
				listener.networkUnavailable();
			}
		}
	}
}
