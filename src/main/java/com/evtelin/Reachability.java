package com.evtelin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * describe the device capability
 */
public class Reachability {
	public final ConnectivityManager connectivityManager;
	private boolean connected = false;

	/**
	 * Reachability constructor
	 * 
	 * @param context
	 *            current application context
	 */
	public Reachability(Context context) {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 
	 * @return the network status
	 */
	public NetworkStatus getStatus() {
		// Wi-Fi is checked first, so a device connected on both networks reports ReachableViaWiFi.
		NetworkStatus status;
		// a device may lack one of the network types, in which case no info is returned
		NetworkInfo wifiInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiInfo != null
				&& wifiInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
			// connected is set to true here but never reset to false, even when a later check
			// finds no network.
			connected = true;
			status = NetworkStatus.ReachableViaWiFi;
		} else if (mobileInfo != null
				&& mobileInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
			connected = true;
			status = NetworkStatus.ReachableViaWWAN;
		} else {
			status = NetworkStatus.NotReachable;
		}
		return status;
	}

	/**
	 * Describe the different cases we want to consider as networkState
	 */
	public enum NetworkStatus {
		NotReachable(0), ReachableViaWiFi(1), ReachableViaWWAN(2);
		private int value;

		/**
		 * Enum constructor
		 * 
		 * @param value
		 *            corresponding enum value
		 */
		private NetworkStatus(int value) {
			this.value = value;
		}
	}
}
