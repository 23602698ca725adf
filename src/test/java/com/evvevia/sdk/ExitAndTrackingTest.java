/*
 * Checks the SDK's exit screen and its event tracking by running the game activity under
 * Robolectric, then reading the EVENTS lists the tracker classes record and the application's
 * queue of started and stopped services. The paying form of initialisation starts a logger
 * service. Its Intent is captured so that later stop and restart calls can be matched by
 * component. The web logger page is reached by building that service from the captured Intent and
 * reading its private webView field by reflection, so the test depends on that field's name and
 * type.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.evvevia.sdk.activity.ExitActivity;
import com.evvevia.sdk.service.MyService;
import com.evvevia.sdk.tracking.FbEventLogger;
import com.facebook.appevents.AppEventsLogger;
import com.t4.theboss2018.AppActivity;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExitAndTrackingTest extends SdkTestSupport {

    @Test
    public void exitScreenReturnsToTheGameOrReleasesTheSdk() {
        AppActivity activity = startGame();
        initSdkPaying(activity);
        // The paying initialisation starts one service, and its Intent is taken here so later stop
        // and restart requests can be compared by component.
        Intent logger = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

        // Opening the exit screen pauses Facebook app-event logging, and answering No turns
        // logging back on and finishes the screen.
        GameSDK.getInstance().exit();
        assertFalse(AppEventsLogger.active);
        ExitActivity exit = opened(ExitActivity.class);
        click(exit, R.id.btnExiNo);
        assertTrue(AppEventsLogger.active);
        assertTrue(exit.isFinishing());

        GameSDK.getInstance().exit();
        exit = opened(ExitActivity.class);
        // Answering Yes stops the logger service, and FbEventLogger can start the same component
        // again afterwards.
        click(exit, R.id.btnExitYes);
        assertEquals(logger.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        FbEventLogger.getInstance().start();
        assertEquals(logger.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
        // The screen must still be open right after Yes, because it only finishes once the main
        // looper has advanced about 800 ms.
        assertFalse(exit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void eventsReachTheTrackersAndTheWebLoggerPage() throws Exception {
        AppActivity activity = startGame();
        initSdkPaying(activity);
        // TalkingData's first recorded event must be the init entry, prefixed with the game's
        // package name.
        assertTrue(TCAgent.EVENTS.get(0).startsWith("init com.t4.theboss2018_"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, which makes the service load its HTML
        // through loadDataWithBaseURL into the WebView read below.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        Field field = MyService.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView page = (WebView) field.get(service.get());
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The loaded page must carry the quoted Facebook app id taken from the settings.
        assertTrue(html.contains("\"standin-facebook-app\""));
        assertFalse(html.contains("ABCDEFDG"));

        FbEventLogger.getInstance().onInstallApp();
        GameSDK.getInstance().logcreatRolel_RoleEvent();
        com.evvevia.sdk.core.SDKManager.getInstance().logStartPay();
        com.evvevia.sdk.core.SDKManager.getInstance().logPayError();
        com.evvevia.sdk.core.SDKManager.getInstance().logPurchase(new java.math.BigDecimal("0.99"), java.util.Currency.getInstance("USD"), null);
        // Only the function definitions in the HTML are checked here; which function actually ran
        // is shown by the WebView's last loaded URL after settle.
        for (String event : Arrays.asList("install_app", "creat_role", "start_pay", "pay_error", "pay_success")) {
            assertTrue(event, html.contains("function " + event + "("));
        }
        settle();
        // The purchase is the last event logged, so after settle the WebView's last URL is the
        // javascript: call for pay_success.
        assertEquals("javascript:pay_success()", shadowOf(page).getLastLoadedUrl());
        // Facebook records the purchase as amount and currency, so the BigDecimal 0.99 and the USD
        // Currency passed above appear as "purchase 0.99 USD".
        assertTrue(AppEventsLogger.EVENTS.containsAll(Arrays.asList("Init_SDK", "Start_Pay", "Pay_Error", "purchase 0.99 USD")));
        assertTrue(AppsFlyerLib.EVENTS.get(0).startsWith("af_initSDK {af_content_id=The Boss}"));
        service.destroy();
    }

    @Test
    public void trackersStayQuietWithoutTheirKeys() {
        // With the three tracker keys removed from the server settings, no tracker may record
        // anything, even after the loading and start-game events.
        server.settings.remove("facebookappid");
        server.settings.remove("appsFlyerKey");
        server.settings.remove("talkingdatakey");
        AppActivity activity = startGame();
        initSdk(activity);
        GameSDK.getInstance().logStartLoadingEvent();
        GameSDK.getInstance().startGameEvent();

        assertTrue(AppEventsLogger.EVENTS.isEmpty());
        assertTrue(AppsFlyerLib.EVENTS.isEmpty());
        assertTrue(TCAgent.EVENTS.isEmpty());
    }

    /**
     * Uses the initialization overload with the extra true flag, which InitTest shows also starts
     * MyService, then waits until the shared callback stores a result.
     */
    private void initSdkPaying(AppActivity activity) {
        GameSDK.getInstance().initialization(activity, "app1", "key1", "secret1", true, initCallback);
        await(() -> initResult != null);
    }
}
