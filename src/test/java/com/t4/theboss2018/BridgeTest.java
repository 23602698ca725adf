/*
 * Calls the game's handlePlatformRequest with request codes and checks what reaches the SDK, the
 * Android services and LuaJavaBridge.RESPONSES, where each answer is kept as "code|data|0". The
 * trackers' event lists are static and are cleared before the calls whose events a test counts.
 * Local pushes are scheduled on a thread named Notifier, so their timing is checked by advancing
 * that thread's looper, not the main one.
 */
package com.t4.theboss2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.cocos2dx.lua.LuaJavaBridge;
import com.evvevia.sdk.R;
import com.evvevia.sdk.SdkTestSupport;
import com.evvevia.sdk.activity.UpgradeRemindActivity;
import com.evvevia.sdk.activity.UserCenterActivity;
import com.facebook.appevents.AppEventsLogger;
import com.valroza.support.valroza.ValroZaSupportXiaoMiSDK;
import com.valroza.thirdparty.join.ThirdpartySupporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends SdkTestSupport {

    @Test
    public void gameStartsTheBridgeAndItsLifecycleReachesTheSdk() {
        AppActivity activity = startGame();
        // Starting the game alone makes ValroZaSupportXiaoMiSDK the third-party supporter.
        assertTrue(ThirdpartySupporter.getSupporter() instanceof ValroZaSupportXiaoMiSDK);
        initSdk(activity);
        assertTrue(AppEventsLogger.active);

        // Pausing and resuming through the controller turns Facebook app event logging off and
        // then on again.
        game.pause();
        assertFalse(AppEventsLogger.active);
        game.resume();
        assertTrue(AppEventsLogger.active);
    }

    @Test
    public void gameEventsAreLoggedAndAccountManagementOpensTheUserCenter() {
        AppActivity activity = startGame();
        guestLoginFromTheGame(activity);
        // Clearing after the guest login keeps only the events of the six requests below.
        AppEventsLogger.EVENTS.clear();
        AppsFlyerLib.EVENTS.clear();

        for (String event : new String[]{"1", "2", "3", "4", "5,role", "6,task"}) {
            activity.handlePlatformRequest(0, 4020, event);
        }
        settle();
        // Six requests are expected to give only five Facebook event names and five AppsFlyer
        // events. The third AppsFlyer event carries the logged-in user id as content id.
        assertEquals(Arrays.asList("Loading", "Finish_Loading", "Start_Game", "Creat_Role", "Finish_New_Task"), AppEventsLogger.EVENTS);
        assertEquals(5, AppsFlyerLib.EVENTS.size());
        assertTrue(AppsFlyerLib.EVENTS.get(2).startsWith("af_startGame {af_content_id=" + loggedInId()));
        assertTrue(AppsFlyerLib.EVENTS.get(4).startsWith("af_tutorial_completion"));

        // The guest login left an UpgradeRemindActivity start queued; reading it first lets
        // request 30 be checked by itself.
        opened(UpgradeRemindActivity.class);
        activity.handlePlatformRequest(0, 30, "");
        opened(UserCenterActivity.class);
    }

    @Test
    public void localPushIsPostedWhenDueWhileTheGameIsNotInFrontAndCanBeRemoved() {
        AppActivity activity = startGame();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        // IMPORTANCE_CACHED makes the game's process look as if it is not in front, which is the
        // state in which pushes get posted.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fields are time of day as "h-m", text, days ahead, and a number the test expects as
        // id 1000 plus it (2 gives 1002, 3 gives 1003). The 4023 request with "1003" then removes
        // the second push.
        activity.handlePlatformRequest(0, 4001, "0-0|Come back!|1|2");
        activity.handlePlatformRequest(0, 4001, "0-0|Daily gift|1|3");
        activity.handlePlatformRequest(0, 4023, "1003");
        // Advancing the Notifier looper three days passes both one-day pushes, so only 1002 is
        // left posted.
        notifierLooper().idleFor(Duration.ofDays(3));

        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Come back!", shadowOf(notifications).getNotification(1002).tickerText.toString());
        assertNull(shadowOf(notifications).getNotification(1003));
    }

    @Test
    public void aPushIsDueAtTheGivenTimeOfDayAfterTheGivenDays() {
        AppActivity activity = startGame();
        for (String time : new String[]{"0-0", "23-59"}) {
            Calendar now = Calendar.getInstance();
            Calendar due = (Calendar) now.clone();
            String[] hm = time.split("-");
            due.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            due.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            due.set(Calendar.SECOND, 0);
            due.set(Calendar.MILLISECOND, 0);
            due.add(Calendar.DAY_OF_MONTH, 2);
            // Worked example: at 10:30 (630 minutes), "0-0" (0 minutes) is not later, so the push
            // is due at 00:00 three days on. "23-59" (1439 minutes) is later, so it stays at 23:59
            // two days on.
            if (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) {
                due.add(Calendar.DAY_OF_MONTH, 1);
            }
            long expected = due.getTimeInMillis() - now.getTimeInMillis();

            activity.handlePlatformRequest(0, 4001, time + "|Later|2|9");
            // The next task time is on the uptime clock, so subtracting uptimeMillis gives a delay
            // comparable to expected, within 5 seconds.
            long scheduled = notifierLooper().getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
            assertTrue(time + ": " + scheduled + " vs " + expected, Math.abs(scheduled - expected) < 5000);
            // Removing push 1009 before the next round means the next scheduled task read there is
            // expected to be that round's own push.
            activity.handlePlatformRequest(0, 4023, "1009");
        }
    }

    @Test
    public void urlsOpenInTheBrowserAndTheEngineWebView() {
        AppActivity activity = startGame();
        activity.handlePlatformRequest(0, 190, "https://example.com/news");
        activity.handlePlatformRequest(0, 4003, "https://example.com/fans");
        activity.handlePlatformRequest(0, 192, "https://example.com/notice");

        // The browser intents are expected fans first, then news, though news was requested first.
        // The notice URL starts no activity; it loads in a WebView added last to the content view.
        for (String url : new String[]{"https://example.com/fans", "https://example.com/news"}) {
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(url, opened.getDataString());
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void languageRequestsAnswerWithTheLanguageAnd140AnswersNothing() {
        AppActivity activity = startGame();
        // Codes 330 to 348 are 19 requests; together with 4000 they make 20 language answers,
        // while 140 adds none.
        for (int code = 330; code <= 348; code++) {
            activity.handlePlatformRequest(0, code, "");
        }
        activity.handlePlatformRequest(0, 4000, "");
        activity.handlePlatformRequest(0, 140, "");
        settle();
        // The answer is "en" because Robolectric's default qualifiers give an English locale.
        assertEquals(Collections.nCopies(20, "4000|en|0"), LuaJavaBridge.RESPONSES);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theLanguageIsTheDevicesLanguage() {
        startGame().handlePlatformRequest(0, 4000, "");
        settle();
        assertEquals("4000|zh|0", lastResponse());
    }

    @Test
    public void platformExtrasDescribeTheDevice() {
        startGame().handlePlatformRequest(0, 160, "");
        settle();
        // Strips "160|" and the trailing "|0", then splits on CRLF; the test fixes 11 lines but
        // checks only some of them.
        String[] lines = lastResponse().substring("160|".length(), lastResponse().length() - "|0".length()).split("\r\n");
        assertEquals(11, lines.length);
        assertEquals(Arrays.asList("t4game", "t4game", "Android"), Arrays.asList(lines).subList(0, 3));
        assertEquals(Build.VERSION.RELEASE, lines[4]);
        assertEquals("1", lines[6]);
        assertEquals(32, lines[7].length());
        assertTrue(lines[8], Arrays.asList("Wifi", "2G", "3G", "4G").contains(lines[8]));
        assertEquals(Build.BRAND, lines[10]);
    }

    @Test
    public void exitDialogMessagesLeavingAndTheEcho() {
        AppActivity activity = startGame();
        activity.handlePlatformRequest(0, -2, "");
        // Request -2 answers nothing and shows this AlertDialog instead.
        ShadowAlertDialog exit = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals("prompt", exit.getTitle().toString());
        assertEquals("Exit the game？", exit.getMessage().toString());

        activity.sendMessage(-1000);
        activity.sendMessage(-1001);
        settle();
        activity.handlePlatformRequest(0, 12345, "anything");
        settle();
        // -1000, -1001 and an unhandled code each answer with the code and empty data.
        assertEquals(Arrays.asList("-1000||0", "-1001||0", "12345||0"), LuaJavaBridge.RESPONSES);

        activity.handlePlatformRequest(0, 2603, "");
        settle();
        // 2603 is answered under a different code, 210.
        assertEquals("210||0", lastResponse());
    }

    private static String loggedInId() {
        return com.evvevia.sdk.tracking.UserManager.getInstance().getCurrentUser().getUserid();
    }

    /** The looper of Notifier's own thread. */
    private static ShadowLooper notifierLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The lookup is by thread name, so the game must already have started its Notifier
            // thread; otherwise the test fails here.
            if ("Notifier".equals(looper.getThread().getName())) {
                return shadowOf(looper);
            }
        }
        throw new AssertionError("no Notifier thread");
    }
}
