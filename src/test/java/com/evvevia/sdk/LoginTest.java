/*
 * Drives login, sign-up, logout and guest flows, both through the game's platform-request channel
 * and through the SDK's own screens. Requests sent with handlePlatformRequest are answered as
 * pipe-separated strings that lastResponse reads back: request 10 is answered 11 with the user id,
 * or 13 with an error, and request 20 is answered 21. Tests that restart the game keep the app's
 * stored data. That is how the guest and saved-account relogins are checked, against the last
 * request path the server saw.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evvevia.sdk.activity.LoginActivity;
import com.evvevia.sdk.activity.SDKMainActivity;
import com.evvevia.sdk.activity.SignUpActivity;
import com.evvevia.sdk.activity.UpgradeRemindActivity;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.core.AccountManager;
import com.evvevia.sdk.tracking.UserManager;
import com.facebook.login.LoginManager;
import com.t4.theboss2018.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestSupport {

    @Test
    public void gameLogsInSignsUpAndLogsOut() {
        AppActivity activity = startGame();

        activity.handlePlatformRequest(0, 10, "");
        // The SDK main screen starts asynchronously after the request, so the test waits until
        // some activity has been started before opening it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        click(opened(SDKMainActivity.class), R.id.login);
        click(opened(LoginActivity.class), R.id.signup);
        SignUpActivity signUp = opened(SignUpActivity.class);
        type(signUp, R.id.account, "player_one");
        type(signUp, R.id.new_password, "secret1");
        type(signUp, R.id.confirm_password, "secret1");
        // The agreement box is ticked before the sign-up button is pressed.
        click(signUp, R.id.checkBoxagree);
        click(signUp, R.id.signup_bind_button);
        await(() -> lastResponse() != null && lastResponse().startsWith("11|"));
        String userId = UserManager.getInstance().getCurrentUser().getUserid();
        // Sign-up answers the game's earlier login request with 11, the new user's id and 0.
        assertEquals("11|" + userId + "|0", lastResponse());
        assertTrue(signUp.isFinishing());

        activity.handlePlatformRequest(0, 20, "");
        await(() -> "21||0".equals(lastResponse()));
        activity.handlePlatformRequest(0, 14, "");
        // After requests 20 and 14 the server must have seen two logout calls, and after settle
        // the last answer is still 21||0, so request 14 sends the game no further answer.
        await(() -> server.requests.stream().filter("/user-center/loginout"::equals).count() == 2);
        settle();
        assertEquals("21||0", lastResponse());
    }

    @Test
    public void failsBeforeInitAndWhenAlreadyLoggedIn() {
        AppActivity activity = startGame();
        login(activity);
        // Before init, a login request fails with an empty message.
        assertEquals("", loginFailure);

        initSdk(activity);
        login(activity);
        click(opened(SDKMainActivity.class), R.id.quickstart);
        await(() -> loggedIn != null);
        login(activity);
        // A second login while a user is logged in fails with its own message.
        assertEquals("You are already logged in.", loginFailure);
    }

    @Test
    public void quickStartLogsInAGuestWhoLogsInAgainAfterARestart() throws Exception {
        AppActivity activity = startGame();
        initSdk(activity);
        login(activity);
        SDKMainActivity main = opened(SDKMainActivity.class);
        click(main, R.id.quickstart);
        await(() -> loggedIn != null);
        User guest = loggedIn;
        // User type 0 marks the quick-start guest, and after that login the upgrade reminder
        // screen opens.
        assertEquals(0, guest.getUser_type());
        assertTrue(main.isFinishing());
        opened(UpgradeRemindActivity.class);

        activity = restartGame();
        initSdk(activity);
        // After a restart no screen is clicked: the stored guest is logged in again through the
        // guest-login endpoint, keeping the same user id.
        login(activity);
        await(() -> loggedIn != null);
        assertEquals(guest.getUserid(), loggedIn.getUserid());
        assertEquals("/user-center/gustlogin", server.requests.get(server.requests.size() - 1));
    }

    @Test
    public void storedSdkUserLogsInAgainAfterARestart() throws Exception {
        initSdk(startGame());
        User user = register("keeper01", "secret1");

        AppActivity activity = restartGame();
        initSdk(activity);
        login(activity);
        await(() -> loggedIn != null);
        assertEquals(user.getUserid(), loggedIn.getUserid());
        // A stored SDK account logs in again through the user-login endpoint rather than the guest
        // one.
        assertEquals("/user-center/userlogin", server.requests.get(server.requests.size() - 1));
    }

    @Test
    public void aFailedInitAnswersTheGamesLoginWith13() {
        server.ipLocationUp = false;
        // With both IP lookups pointed at failing endpoints and no explicit init, the login
        // request ends in a failed init, which is answered with 13 and the network message.
        System.setProperty("sdk.checkip.url", server.url() + "/down");
        startGame().handlePlatformRequest(0, 10, "");
        await(() -> lastResponse() != null);
        assertEquals("13|Network error, please try again.|0", lastResponse());
    }

    @Test
    public void facebookLoginDeliversTheStandInAccount() {
        // The "third" setting lists channel ids, and with 10003 among them the Facebook button
        // must be visible.
        server.settings.put("third", new String[]{"{\"channel_id\":10000}", "{\"channel_id\":10003}"});
        LoginManager.setStandInAccount("777", "Ann Lee", "ann@example.com");
        AppActivity activity = startGame();
        initSdk(activity);
        login(activity);
        SDKMainActivity main = opened(SDKMainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_fb).getVisibility());

        click(main, R.id.login_fb);
        await(() -> loggedIn != null);
        // Facebook users have type 2 and a display name prefixed with "FB:".
        assertEquals(2, loggedIn.getUser_type());
        assertEquals("FB:Ann Lee", loggedIn.getShowName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void facebookLoginIsCancelledWithoutAnAccountAndRefusedWithoutAnId() {
        server.settings.put("third", new String[]{"{\"channel_id\":10000}"});
        AppActivity activity = startGame();
        initSdk(activity);
        login(activity);
        SDKMainActivity main = opened(SDKMainActivity.class);

        click(main, R.id.login_fb);
        // When no account is set, the Facebook login acts like a cancel: no user, no failure
        // message, and the main screen stays open.
        settle();
        assertNull(loggedIn);
        assertNull(loginFailure);
        assertFalse(main.isFinishing());

        // An account with an empty id fails with the missing-parameters message and leaves no user
        // in either UserManager or AccountManager.
        LoginManager.setStandInAccount("", "Ann Lee", "ann@example.com");
        click(main, R.id.login_fb);
        await(() -> loginFailure != null);
        assertEquals("Missing parameters.", loginFailure);
        assertFalse(main.isFinishing());
        assertNull(UserManager.getInstance().getCurrentUser());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
