/*
 * Runs the game once outside the unit tests. It starts a server, launches the activity the package
 * manager names as launcher, and hands the request file to Cocos2dxActivity.playRequests. After
 * each request, the callback it passes pumps the main looper and prints every activity started in
 * the meantime.
 */
package com.t4.theboss2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evvevia.server.SdkServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start (README): with the stand-in SDK servers running and the app's settings pointing at
 * them, Robolectric launches the manifest's launcher activity the way Android does, and the
 * engine stand-in plays the Lua side with the requests of the file named by -Drequests, printing
 * each platform response and each activity that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer().useFromApp();
        System.out.println("SDK servers stand-in at " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launching " + launch.getComponent().getClassName());
        // The launcher comes from the manifest, so whichever activity is declared there runs; it
        // must extend Cocos2dxActivity or the cast below fails.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Cocos2dxActivity game = (Cocos2dxActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        game.playRequests(new File(System.getProperty("requests", "samples/requests.txt")), () -> settle(app));
        server.stop();
    }

    /** Lets the main thread run what the request started, then prints the activities it opened. */
    private static void settle(Application app) {
        // Runs 40 rounds of idling with 25 ms sleeps, about one second per request.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps going instead of failing the run.
                Thread.currentThread().interrupt();
            }
        }
        // Drains the started-activity queue so that each start is printed exactly once.
        for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("activity opened: " + opened);
        }
    }
}
