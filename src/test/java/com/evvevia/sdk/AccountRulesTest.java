/*
 * Robolectric tests of the account rules: login form checks, server error texts, saved-user order
 * and the first-launch flag, the request signature and country comparison. They rely on
 * SdkTestSupport for the fake server, game and SDK start-up, and the captured login results. The
 * screen tests start the game and initialise the SDK before building any screen, while the
 * storage, signature and comparator tests need no start-up.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.evvevia.sdk.activity.LoginActivity;
import com.evvevia.sdk.adapter.PhoneCountryModel;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.tracking.HashUtils;
import com.evvevia.sdk.tracking.PhoneCountryComparator;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.tracking.UserManager;
import com.t4.theboss2018.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends SdkTestSupport {

    @Test
    public void loginFieldsAreCheckedBeforeAnythingIsSent() {
        // The SDK must be initialised before the login screen is built; the request list checked
        // at the end may only hold the two start-up requests, so any form case that reached the
        // server would fail the test.
        initSdk(startGame());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row: account, password, expected account tip, expected password tip. Account rules
        // are tried with a valid password so the password tip stays empty, then password rules
        // with a valid account.
        String[][] cases = {
                {"", "secret1", "Please enter your account.", ""},
                {"abc", "secret1", "The account must be 6 to 35 characters.", ""},
                {"bad name", "secret1", "Only letters, digits and underscores are allowed.", ""},
                {"player1", "", "", "Please enter your password."},
                {"player1", "abc", "", "The password must be 6 to 20 characters."},
                {"player1", "pass word", "", "Only letters, digits and underscores are allowed."},
        };
        for (String[] c : cases) {
            type(screen, R.id.account, c[0]);
            type(screen, R.id.password_text, c[1]);
            click(screen, R.id.loginbutton);
            // The typed value is the assertion message, so a failure names its row.
            assertEquals(c[0], c[2], text(screen, R.id.account_tip));
            assertEquals(c[1], c[3], text(screen, R.id.pwd_tip));
        }
        assertEquals(Arrays.asList("/ib1", "/user-center/init"), server.requests);
    }

    @Test
    public void serverErrorCodesBecomeMessages() {
        // A known account must exist and the SDK be logged out before the login screen is opened.
        AppActivity activity = startGame();
        initSdk(activity);
        register("known_01", "secret1");
        logout();
        login(activity);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.password_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        type(screen, R.id.account, "nobody_01");
        type(screen, R.id.password_text, "secret1");
        click(screen, R.id.loginbutton);
        // The login runs in the background; await waits until the failure callback has set
        // loginFailure.
        await(() -> loginFailure != null);
        assertEquals("This account does not exist.", loginFailure);

        // Reset so the next await sees the new failure, not the previous one.
        loginFailure = null;
        type(screen, R.id.account, "known_01");
        type(screen, R.id.password_text, "secret2");
        click(screen, R.id.loginbutton);
        await(() -> loginFailure != null);
        assertEquals("Wrong password.", loginFailure);

        loginFailure = null;
        // With the server stopped, the register task gets no answer and must report the network
        // message.
        server.stop();
        // Run directly rather than through the screen, so no form check stands in the way.
        new NetworkTasks.RegisterTask(screen, loginCallback).execute("later_01", "secret1");
        await(() -> loginFailure != null);
        assertEquals("Network error, please try again.", loginFailure);
    }

    @Test
    public void savedUsersKeepNewestFirstAndTheFirstLaunchIsMarkedOnce() {
        // Needs only the application context, not the game or SDK start-up.
        UserManager users = UserManager.getInstance();
        users.load(RuntimeEnvironment.getApplication());
        assertTrue(users.isFirstLaunch());
        // Users 1 and 2 log in as type 1, user 3 becomes current as type 0 without logging in,
        // then user 1 logs in again.
        users.setCurrentUserLogin(user("1", 1), true);
        users.setCurrentUserLogin(user("2", 1), true);
        users.setCurrentUser(user("3", 0));
        users.setCurrentUserLogin(user("1", 1), true);
        // Marking and then loading again shows what was saved: first launch must now be false.
        users.markLaunched(RuntimeEnvironment.getApplication());

        users.load(RuntimeEnvironment.getApplication());
        assertFalse(users.isFirstLaunch());
        // The expected list is 1 then 2: the repeat login moved user 1 to the front, and type-0
        // user 3 is not among the two entries.
        assertEquals("1", users.getUsers().get(0).getUserid());
        assertEquals("2", users.getUsers().get(1).getUserid());
        assertEquals(2, users.getUsers().size());
        // The reloaded current user keeps its logged-in state.
        assertTrue(users.getCurrentUser().isLogin());
    }

    @Test
    public void theSignCoversEveryParameterInKeyOrderWithTheKey() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", "player1");
        params.put("appid", "app1");
        // A null value must sign as empty, giving "eq_ip=" in the signed string.
        params.put("eq_ip", null);
        // The expected string is built by hand: keys in alphabetical order, each pair followed by
        // &, then the key.
        assertEquals(HashUtils.md5("appid=app1&eq_ip=&username=player1&key1"), StringUtils.generateSign(params, "key1"));
        // Changing one value must change the sign.
        params.put("appid", "app2");
        assertNotEquals(HashUtils.md5("appid=app1&eq_ip=&username=player1&key1"), StringUtils.generateSign(params, "key1"));
    }

    @Test
    public void countriesWithTheSameIndexLetterCompareEqual() {
        PhoneCountryComparator comparator = new PhoneCountryComparator();
        // Two non-letter index values; equal sortLetters must compare as 0 for each.
        for (String letter : new String[]{"#", "@"}) {
            assertEquals(letter, 0, comparator.compare(country(letter), country(letter)));
        }
    }

    /**
     * Only the index letter is set; name and code stay null.
     */
    private static PhoneCountryModel country(String sortLetters) {
        PhoneCountryModel country = new PhoneCountryModel();
        country.setSortLetters(sortLetters);
        return country;
    }

    /**
     * The saved-user test uses type 1 for accounts that log in and 0 for the one that does not.
     */
    private static User user(String id, int type) {
        User user = new User();
        user.setUserid(id);
        user.setUsername("user" + id);
        user.setUser_type(type);
        return user;
    }
}
