// Stand-in for AppsFlyer's tracker: it records the key it was started with and each event it is
// given in EVENTS ("name values"). Nothing goes to AppsFlyer.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    public static final List<String> EVENTS = new ArrayList<String>();
    private static AppsFlyerLib instance;
    private String trackingKey;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * The key, listener and context are ignored; AppsFlyer's own init keeps the key and registers
     * the listener.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void startTracking(Application application, String key) {
        trackingKey = key;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    public void setDebugLog(boolean debug) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        EVENTS.add(eventName + " " + eventValues);
    }
}
