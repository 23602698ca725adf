// Stand-in for the Facebook SDK's set-up class: it reports itself initialised once sdkInitialize
// has run. Nothing goes to Facebook.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    /**
     * The id is ignored here; the SDK keeps it for later requests.
     */
    public static void setApplicationId(String id) {
    }

    public static void setApplicationName(String name) {
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
