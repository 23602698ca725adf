/*
 * Reports a connection when Wi-Fi has an assigned address or when the active network says it is
 * available.
 */
package com.evvevia.sdk.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
	public static boolean isConnected(Context context) {
		return isWifiConnected(context) || isActiveNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {

		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifi = wifiMgr.getConnectionInfo();
		// A zero IP address means Wi-Fi is on but has no address, so it counts as not connected.
		int ipAddress = wifi == null ? 0 : wifi.getIpAddress();
		return wifiMgr.isWifiEnabled() && ipAddress != 0;
	}

	public static boolean isActiveNetworkAvailable(Context context) {

		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr == null)
			return false;

		// With no active network, the result is false.
		return null != mgr.getActiveNetworkInfo()?mgr.getActiveNetworkInfo().isAvailable():false;

	}
}
