/*
 * Lazily created singleton that gathers locale, device id, screen size, carrier and connection
 * kind from an activity and hands them out through getters. The five instance fields stay null
 * until init runs, while the Build-based getters and the platform string work at any time. init
 * reads everything once, so a later network switch is not seen until it is called again.
 */
package com.evvevia.sdk.constant;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evvevia.sdk.tracking.NetworkUtils;

import java.util.Locale;

/**
 * The device figures sent with account requests. Only the platform is known before init.
 */
public class DeviceInfo {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DeviceInfo instance = null;

    private String country;
    private String idfa;
    private String resolution;
    private String operator;
    private String connectionType;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Must run before the field getters are read; each call overwrites all five values.
     */
    public void init(Activity activity) {
        country = Locale.getDefault().getCountry();
        idfa = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width then height in pixels of the current display metrics, e.g. 1080*1920.
        resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty string rather than null when the telephony service is missing.
        operator = telephony == null ? "" : telephony.getNetworkOperatorName();
        // Only two values exist: anything NetworkUtils does not report as Wi-Fi is recorded as
        // "mobile".
        connectionType = NetworkUtils.isWifiConnected(activity) ? "wifi" : "mobile";
    }

    public String getCountry() {
        return country;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getResolution() {
        return resolution;
    }

    public String getOperator() {
        return operator;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDevice() {
        return Build.MODEL;
    }

    public String getPlatform() {
        return "android";
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getEngineVersion() {
        // The API level number as text, e.g. "28", not the release name that getOsVersion returns.
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
