/*
 * Gives each SDK test a fresh SdkServer and cleared static state, and stops the server afterwards.
 * Helpers start the game through Robolectric, call GameSDK the way the game does, and store each
 * callback's outcome in protected fields that the helper clears first, so null means no answer
 * yet. Every step that expects an answer pumps the main looper, either until a condition holds
 * (await) or for a fixed time (settle). Activities the SDK starts are read in order from the
 * application's started-activity queue by opened, which also creates them.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cocos2dx.lua.LuaJavaBridge;
import com.evvevia.sdk.activity.SDKMainActivity;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.server.SdkServer;
import com.t4.theboss2018.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * What the SDK tests share: a fresh stand-in server and fresh singletons for each test, the game
 * started as Android starts it, and waiting for the main thread to settle.
 */
public abstract class SdkTestSupport {
    protected SdkServer server;
    protected ActivityController<AppActivity> game;
    protected String initResult;
    protected User loggedIn;
    protected String loginFailure;
    protected String logoutResult;

    /** The game's init callback: it keeps "success" or "fail message". */
    protected final CallBack.InitSDKCallback initCallback = new CallBack.InitSDKCallback() {
        @Override
        public void initSucess() {
            initResult = "success";
        }

        @Override
        public void initFail(String message) {
            initResult = "fail " + message;
        }
    };

    /** The game's login callback: it keeps the user or the failure. */
    protected final CallBack.LoginCallBack loginCallback = new CallBack.LoginCallBack() {
        @Override
        public void success(User user) {
            loggedIn = user;
        }

        @Override
        public void fail(String message) {
            loginFailure = message;
        }
    };

    /** Singletons and stand-ins whose static state one test must not hand to the next. */
    private static final String[] STATIC_STATE = {
            "com.evvevia.sdk.core.SDKManager", "com.evvevia.sdk.core.AccountManager",
            "com.evvevia.sdk.tracking.UserManager", "com.evvevia.sdk.tracking.PaymentManager",
            "com.evvevia.sdk.tracking.TransactionStore", "com.evvevia.sdk.tracking.FbEventLogger",
            "com.evvevia.sdk.tracking.AppsFlyerTracker", "com.evvevia.sdk.tracking.TalkingDataInit",
            "com.evvevia.sdk.tracking.CacheManager", "com.evvevia.sdk.constant.DeviceInfo",
            "com.evvevia.sdk.loading.LoadingDialog", "com.evvevia.sdk.tracking.MessageUtils",
            "com.evvevia.sdk.view.PrePurchaseDialog",
            "com.valroza.support.valroza.ValroZaSupportXiaoMiSDK", "org.cocos2dx.lib.Cocos2dxActivity",
            "com.cocos2dx.lua.LuaJavaBridge", "com.facebook.FacebookSdk", "com.facebook.AccessToken",
            "com.facebook.login.LoginManager", "com.facebook.appevents.AppEventsLogger",
            "com.appsflyer.AppsFlyerLib", "com.tendcloud.tenddata.TCAgent"};

    @Before
    public void freshState() throws Exception {
        // Statics are cleared before the server is made, so nothing set up while making it gets
        // cleared.
        resetStatics();
        server = new SdkServer().useFromApp();
    }

    private static void resetStatics() throws Exception {
        for (String name : STATIC_STATE) {
            // Class.forName loads and initialises each listed class. A name that no longer
            // resolves throws here and fails every test during setup.
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                // A final field cannot be reassigned, so only a final Collection is emptied; any
                // other final field keeps its value.
                if (Modifier.isFinal(modifiers)) {
                    if (field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    }
                } else if (!field.getType().isPrimitive()) {
                    // Non-final references become null and non-final booleans become false, while
                    // other primitives such as int or long keep the value the last test left.
                    field.set(null, null);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                }
            }
        }
    }

    /** Ends the game and starts it again with what it stored (preferences, database) kept. */
    protected AppActivity restartGame() throws Exception {
        // Destroying the activity and then clearing the statics mimics the process ending. This
        // test's stored preferences and database are kept, and so is the same server, which is
        // never recreated here.
        game.pause().stop().destroy();
        resetStatics();
        return startGame();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the game as Android does: its launcher activity, created, started and resumed. */
    protected AppActivity startGame() {
        // setup() runs create, start and resume and makes the activity visible. The controller is
        // kept in game so that restartGame and the tests can pause and resume it later.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        return game.get();
    }

    /** Request 10 from the game, then quick start on the SDK's login screen: answers 11. */
    protected void guestLoginFromTheGame(AppActivity activity) {
        activity.handlePlatformRequest(0, 10, "");
        // Waits until some activity has been started, because opened fails at once on an empty
        // queue.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        click(opened(SDKMainActivity.class), R.id.quickstart);
        await(() -> lastResponse() != null && lastResponse().startsWith("11|"));
    }

    /** Runs the main thread's work until the condition holds (network answers come in on it). */
    protected static void await(BooleanSupplier condition) {
        // Runs at most 1000 rounds of idling plus a 10 ms sleep, so a condition that never holds
        // fails after at least 10 seconds. The condition is checked after each idle, so even one
        // that already holds costs one idle.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            pause();
        }
        fail("timed out");
    }

    /** Lets answers still on their way arrive. */
    protected static void settle() {
        // Runs a fixed 30 rounds, about 300 ms of sleeping. Unlike await it never fails, so
        // callers check afterwards what arrived.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Initialises the SDK as the game does and waits for its answer. */
    protected void initSdk(Activity activity) {
        initResult = null;
        // Every test uses the same app id, key and secret. "key1" also ends up in the password
        // hash that UserCenterTest checks.
        GameSDK.getInstance().initialization(activity, "app1", "key1", "secret1", initCallback);
        await(() -> initResult != null);
    }

    /** Logs in as the game does; the outcome lands in loggedIn or loginFailure. */
    protected void login(Activity activity) {
        loggedIn = null;
        loginFailure = null;
        GameSDK.getInstance().login(activity, loginCallback);
        // Settles instead of awaiting, since a login may end in either callback, or in neither
        // until the test clicks on the login screen it opens.
        settle();
    }

    /** Registers an account through the SDK's own sign-up task; it stays logged in. */
    protected User register(String username, String password) {
        loggedIn = null;
        // RegisterTask is given a throwaway activity of its own and reports through loginCallback,
        // which is why awaiting loggedIn works.
        new NetworkTasks.RegisterTask(Robolectric.buildActivity(Activity.class).get(), loginCallback).execute(username, password);
        await(() -> loggedIn != null);
        return loggedIn;
    }

    /** Logs the current user out as the game does; the outcome lands in logoutResult. */
    protected void logout() {
        logoutResult = null;
        GameSDK.getInstance().loginOut(new CallBack.LogOutCallBack() {
            @Override
            public void success() {
                logoutResult = "success";
            }

            @Override
            public void fail(String message) {
                logoutResult = "fail " + message;
            }
        });
        await(() -> logoutResult != null);
    }

    /** The popup window shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The activity the last step opened, created as Android would create it from its intent. */
    protected static <T extends Activity> T opened(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start. A
        // test must read every earlier start, in order, before it reaches the one it wants.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building the activity from the started intent carries that intent's extras into the new
        // activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String lastResponse() {
        // Returns null before any response, otherwise the newest entry of LuaJavaBridge.RESPONSES,
        // a class whose static state resetStatics clears between tests.
        return LuaJavaBridge.RESPONSES.isEmpty() ? null : LuaJavaBridge.RESPONSES.get(LuaJavaBridge.RESPONSES.size() - 1);
    }
}
