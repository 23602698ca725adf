/*
 * Schedules local notifications on a lazily started background handler thread, and at run time
 * posts each one only if the app's process is not in the foreground or visible.
 * registerLocalNotification takes a delay in seconds. registerLocalNotificationAll parses a
 * "hours-minutes[-extra]|text|days" string into a delay that lands on a clock time some days
 * ahead. Both build the Notification up front and post a runnable whose token is the interned id
 * string. That token lets updateLocalNotification and cancelLocalNotification drop pending posts
 * for one id, and cancelLocalNotificationAll drop every one. The scheduling and cancelling methods
 * share the single handler held in static fields.
 */
package com.valroza.thirdparty.join;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.Date;
import java.util.List;

public class Notifier {
    /**
     * Set on the first getHandler call and never reset, so one handler thread named "Notifier"
     * serves the whole process from then on.
     */
    private static boolean initialized = false;
    /**
     * Bound to that thread's looper, so every scheduled runnable runs on the "Notifier" thread
     * rather than on the caller's thread.
     */
    private static Handler mHandler;

    /**
     * The thread is started before its looper is requested, because getLooper needs a started
     * thread to hand back a prepared looper.
     */
    private static Handler getHandler() {
        if (!initialized) {
            initialized = true;
            HandlerThread handlerThread = new HandlerThread("Notifier");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    /**
     * delay is in seconds and is multiplied by 1000 for both the shown time and the run time, so
     * delay 60 schedules the post about 60,000 ms later.
     */
    public static void registerLocalNotification(final Context context, long delay, String message, final int notificationID) {
        System.out.println("register=====message==================" + message);
        final Notification notifier = new Notification();
        notifier.flags |= Notification.FLAG_AUTO_CANCEL;  //点击后自动取消
        Resources resources = context.getResources();

        // Both resources are looked up by name in the app's own package, so the app must define a
        // drawable named icon and a string named app_name. getIdentifier returns 0 for an absent
        // name, and getString(0) then throws Resources.NotFoundException.
        int appIcon = resources.getIdentifier("icon", "drawable", context.getPackageName());
        int appTitle = resources.getIdentifier("app_name", "string", context.getPackageName());
        final String contentTitle = context.getString(appTitle);

        notifier.icon = appIcon;
        //增加震动
        long[] vibrationPattern = new long[4];
        // Android reads this pattern as alternating off and on times in ms: wait 0, vibrate 100,
        // pause 200, vibrate 300.
        vibrationPattern[0] = 0;
        vibrationPattern[1] = 100;
        vibrationPattern[2] = 200;
        vibrationPattern[3] = 300;
        notifier.vibrate = vibrationPattern;
        notifier.defaults |= Notification.DEFAULT_SOUND;
        // The shown time uses the wall clock, while the post below is scheduled on
        // SystemClock.uptimeMillis.
        notifier.when = System.currentTimeMillis() + delay * 1000;

        //实现点击跳转游戏
        notifier.tickerText = message;
        // A tap opens the class of the given context, so passing an activity context makes the tap
        // relaunch that activity.
        Intent intent = new Intent(context, context.getClass());
        // The app_name resource id doubles as the request code here and in
        // registerLocalNotificationAll. For the same target activity, both methods therefore get
        // the same PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appTitle, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Title, text and tap intent are fixed here; the runnable only hands this prepared object
        // to NotificationManager.
        notifier.setLatestEventInfo(context, contentTitle, message, pendingIntent);
        Handler handler = getHandler();
        // The id's decimal string, interned, is passed as the post token: removeCallbacksAndMessages
        // matches tokens by identity, and updateLocalNotification and cancelLocalNotification pass
        // the same interned string.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // The notification is posted only when the app is not in front, or its process is
                // not listed.
                if (!isAppOnForeground(context)) {
                    NotificationManager manager = getNotificationManager(context);
                    manager.notify(notificationID, notifier);
                }
            }
        }, Integer.toString(notificationID).intern(), SystemClock.uptimeMillis() + delay * 1000);
    }

    /**
     * message needs at least three '|' fields with numeric hour, minute and day parts. Otherwise
     * parsing throws before anything is scheduled, but after the cancel below has already run.
     */
    public static void registerLocalNotificationAll(final Context context, String message, final int notificationID) {
        System.out.println("message==============" + message);

        NotificationManager manager = getNotificationManager(context);
        // This removes a notification already on screen with this id, and a post still waiting on
        // the handler from an earlier call.
        manager.cancel(notificationID);//取消之前的推送
        getHandler().removeCallbacksAndMessages(Integer.toString(notificationID).intern());
        // split takes a regex, so '|' and '-' are escaped to match literally.
        String[] arrData = message.split("\\|");
        String[] arrTime = arrData[0].split("\\-");
        long hours = Integer.parseInt(arrTime[0]);
        long minutes = Integer.parseInt(arrTime[1]);
        long extra;
        // The third time part is read when there are at least three '-' parts, so "2-00-24" gives
        // extra 24. extra is added as raw milliseconds.
        if (arrTime.length > 2) {
            extra = Integer.parseInt(arrTime[2]);
        } else {
            extra = 0;
        }
        // arrData[2] is the day count and arrData[1] the shown text; an id in arrData[3] is not
        // read here, since the caller passes it separately.
        int days = Integer.parseInt(arrData[2]);
        String pushMessage = arrData[1];
        final Notification notifier = new Notification();
        notifier.flags |= Notification.FLAG_AUTO_CANCEL;  //点击后自动取消
        Resources resources = context.getResources();

        int appIcon = resources.getIdentifier("icon", "drawable", context.getPackageName());
        int appTitle = resources.getIdentifier("app_name", "string", context.getPackageName());
        final String contentTitle = context.getString(appTitle);

        notifier.icon = appIcon;
        //增加震动
        long[] vibrationPattern = new long[4];
        vibrationPattern[0] = 0;
        vibrationPattern[1] = 100;
        vibrationPattern[2] = 200;
        vibrationPattern[3] = 300;
        notifier.vibrate = vibrationPattern;
        notifier.defaults |= Notification.DEFAULT_SOUND;
        // Hours and minutes become ms from the start of the day, e.g. "2-00" gives 7,200,000.
        long hoursMillis = hours * 60 * 60 * 1000;
        long minutesMillis = minutes * 60 * 1000;
        Date now = TimeUtil.currentTime();
        // Formatting now as yyyy-MM-dd and parsing it back drops the time of day. The code treats
        // the result as the start of today, so now minus midnight is the time elapsed today.
        Date midnight = TimeUtil.StringToDate(TimeUtil.format(now, "yyyy-MM-dd"));
        long diff;
        // If today's hour:minute has not passed yet, the target is today plus the given days.
        // Otherwise one extra day is added.
        if ((now.getTime() - midnight.getTime()) <= (hoursMillis + minutesMillis)) {
            // Example: time "2-00", days 30, current time 01:00. hoursMillis + minutesMillis =
            // 7,200,000 and elapsed = 3,600,000, giving diff = 7,200,000 + 2,592,000,000 -
            // 3,600,000 = 2,595,600,000 ms (30 days and 1 hour).
            diff = (hoursMillis + minutesMillis + extra + (days) * 24L * 60 * 60 * 1000) - (now.getTime() - midnight.getTime());
        } else {
            // Example: "2-00" with days 30 at 03:00 gives an elapsed 10,800,000, which exceeds
            // 7,200,000. So diff = 7,200,000 + 86,400,000 + 2,592,000,000 - 10,800,000 =
            // 2,674,800,000 ms, i.e. 30 days and 23 hours ahead.
            diff = (hoursMillis + minutesMillis + extra + (24 * 60 * 60 * 1000) + days * 24L * 60 * 60 * 1000) - (now.getTime() - midnight.getTime());
        }
        // The shown time and the handler run time each add diff to their own clock's current
        // reading.
        notifier.when = System.currentTimeMillis() + diff;

        //实现点击跳转游戏
        notifier.tickerText = pushMessage;
        Intent intent = new Intent(context, context.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appTitle, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifier.setLatestEventInfo(context, contentTitle, pushMessage, pendingIntent);
        Handler handler = getHandler();
        // Scheduled under the same interned id token, so the cancel step above on a later call, or
        // cancelLocalNotification, can drop it.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                System.out.println("推送ing==================");
                // If the app is in front when this runs, the notification is dropped; nothing
                // reschedules it.
                if (!isAppOnForeground(context)) {
                    System.out.println("游戏在后台开启推送==================");
                    NotificationManager manager = getNotificationManager(context);
                    manager.notify(notificationID, notifier);
                }
            }
        }, Integer.toString(notificationID).intern(), SystemClock.uptimeMillis() + diff);
    }

    /**
     * Looked up again on every call rather than cached.
     */
    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The pending post is removed first because registerLocalNotification removes nothing itself.
     * Calling that method twice for one id would leave two posts queued.
     */
    public static void updateLocalNotification(Context context, long delay, String message, int notificationID) {
        Handler handler = getHandler();
        handler.removeCallbacksAndMessages(Integer.toString(notificationID).intern());
        registerLocalNotification(context, delay, message, notificationID);
    }

    /**
     * Only drops posts still waiting. A notification already shown stays on screen, since
     * NotificationManager is not called here.
     */
    public static void cancelLocalNotification(int notificationID) {
        Handler handler = getHandler();
        handler.removeCallbacksAndMessages(Integer.toString(notificationID).intern());
    }

    /**
     * A null token makes removeCallbacksAndMessages drop every pending callback and message on the
     * handler, whatever id each was posted with.
     */
    public static void cancelLocalNotificationAll() {
        Handler handler = getHandler();
        handler.removeCallbacksAndMessages(null);
    }

    // 游戏进程处于前台或可见时返回true
    public static boolean isAppOnForeground(Context context) {
        boolean isOnFront = false;

        System.out.println("判断游戏当前状态==================");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only a process whose name equals the package name exactly is checked, so a process with
        // a suffixed name never matches. The loop stops at the first match.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
                        appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    System.out.println("游戏当前为屏幕前端==================");
                    isOnFront = true;
                } else {
                    System.out.println("游戏当前为进入后台==================");
                    isOnFront = false;
                }
                break;
            }
        }
        return isOnFront;
    }


}
