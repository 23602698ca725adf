/*
 * Static lookups of connection kind, SIM operator and brand. All but the brand use the context
 * held by ThirdpartySupporter, which must be set before they run.
 */
package com.valroza.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valroza.thirdparty.join.ThirdpartySupporter;

/**
 * Network and operator details of the bridge's context.
 */
public class IntenetUtil {
	/**
	 * 0 no network, 1 Wi-Fi, 2/3/4 mobile 2G/3G/4G, 5 another mobile network.
	 */
	public static int getNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) ThirdpartySupporter.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like having no active network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is unavailable also returns 0.
		if (info == null || !info.isAvailable()) {
			return 0;
		}
		// Wi-Fi is decided by type before any subtype is read; other non-mobile types such as
		// ethernet also reach the switch, and an unmatched subtype lands on 5.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Subtypes are grouped by generation, e.g. EDGE gives 2, HSPAP 3 and LTE 4.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 2;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return 3;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 4;
			// Any subtype not listed, including later generations such as NR, reports 5.
			default:
				return 5;
		}
	}

	public static String getSimOperatorName() {
		TelephonyManager manager = (TelephonyManager) ThirdpartySupporter.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Empty when the telephony service is missing; the platform may also return an empty name
		// when no SIM is present.
		return manager == null ? "" : manager.getSimOperatorName();
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}
}
