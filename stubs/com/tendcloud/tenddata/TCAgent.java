// Stand-in for TalkingData's agent: it records the app id it was started with and each event in
// EVENTS ("id label"). Nothing goes to TalkingData.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {
    public static final List<String> EVENTS = new ArrayList<String>();
    public static String appId;

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
    }

    /**
     * Empty here, while the real agent turns crash reporting on or off.
     */
    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId + " " + label);
    }
}
