/*
 * Checks SDK initialisation: the requests it sends to the test server, the fallback IP lookup, the
 * logger service that the paying form starts, and the failure messages. Each test reads
 * initResult, the string the shared init callback stores, which is "success" or "fail " followed
 * by a message.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.appsflyer.AppsFlyerLib;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.service.MyService;
import com.facebook.FacebookSdk;
import com.t4.theboss2018.AppActivity;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {

    @Test
    public void initialisesThroughIpLookupAndTheUserCenter() {
        initSdk(startGame());

        assertEquals("success", initResult);
        // A normal run calls the IP lookup path first and the user-center init second, in that
        // order, and then takes the public IP, app id and tracker keys from the answers.
        assertEquals(Arrays.asList("/ib1", "/user-center/init"), server.requests);
        assertEquals("127.0.0.1", SDKManager.getInstance().getPublicIp());
        assertEquals("app1", SDKManager.getInstance().getAppInfo().getInitParams().getAppid());
        assertEquals("standin-talkingdata-key", TCAgent.appId);
        assertEquals("standin-appsflyer-key", AppsFlyerLib.getInstance().getTrackingKey());
        assertTrue(FacebookSdk.isInitialized());
    }

    @Test
    public void fallsBackToCheckipWhenIp2locationFails() {
        server.ipLocationUp = false;
        initSdk(startGame());

        assertEquals("success", initResult);
        // With the ip2location endpoint down, an extra request to the server root is made between
        // the two calls, and the IP still resolves to 127.0.0.1.
        assertEquals(Arrays.asList("/ib1", "/", "/user-center/init"), server.requests);
        assertEquals("127.0.0.1", SDKManager.getInstance().getPublicIp());
    }

    @Test
    public void payingFormAlsoStartsTheWebLogger() {
        AppActivity activity = startGame();
        GameSDK.getInstance().initialization(activity, "app1", "key1", "secret1", true, initCallback);
        await(() -> initResult != null);

        assertEquals("success", initResult);
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void failsWithoutAppIdAndKeyOrWithoutNetwork() {
        AppActivity activity = startGame();
        // An empty app id and key fail at once, with no await, and with an empty message, so the
        // result is the bare "fail " prefix with its trailing space.
        GameSDK.getInstance().initialization(activity, "", "", "secret1", initCallback);
        assertEquals("fail ", initResult);

        // Clearing the active network and turning Wi-Fi off makes initialisation fail with the
        // network message before any request reaches the server.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        initSdk(activity);
        assertEquals("fail Network error, please try again.", initResult);
        assertTrue(server.requests.isEmpty());
    }
}
