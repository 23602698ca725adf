// Stand-in for the Facebook SDK's app event logger: it records the events it is given in EVENTS
// ("name" or "name parameters") and whether the app is active. Nothing goes to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> EVENTS = new ArrayList<String>();
    public static boolean active;

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        active = true;
    }

    public static void deactivateApp(Context context) {
        active = false;
    }

    public void logEvent(String eventName) {
        EVENTS.add(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        EVENTS.add(eventName + " " + parameters);
    }

    /**
     * The parameters are left out of the record, whereas the SDK sends them with the purchase.
     */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        EVENTS.add("purchase " + amount + " " + currency);
    }
}
