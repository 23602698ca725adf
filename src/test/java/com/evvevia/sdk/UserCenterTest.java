/*
 * Drives the SDK's user center screens for three kinds of account (a guest, an account registered
 * with the SDK, and a Facebook one) and checks logout for each kind. Each test starts the game,
 * initialises the SDK and logs in. It then opens each screen with opened, fills fields by id and
 * clicks, waiting on a toast or on the screen finishing wherever a server answer is needed. Two
 * helpers at the end log in as a guest and restart the game to check the stored user.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.evvevia.sdk.activity.BindPhoneActivity;
import com.evvevia.sdk.activity.RevisePasswordActivity;
import com.evvevia.sdk.activity.SDKMainActivity;
import com.evvevia.sdk.activity.UpgradeAccountActivity;
import com.evvevia.sdk.activity.UserCenterActivity;
import com.evvevia.sdk.tracking.HashUtils;
import com.evvevia.sdk.tracking.UserManager;
import com.facebook.login.LoginManager;
import com.t4.theboss2018.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends SdkTestSupport {

    @Test
    public void guestUpgradesFromTheUserCenter() {
        AppActivity activity = startGame();
        initSdk(activity);
        loginAsGuest(activity);
        String guestId = loggedIn.getUserid();

        GameSDK.getInstance().showUserCenter();
        UserCenterActivity center = opened(UserCenterActivity.class);
        // A guest is shown as "Guest-" plus its user id and gets no phone binding section.
        assertEquals("Guest-" + guestId, text(center, R.id.cur_account_text));
        assertEquals(View.GONE, center.findViewById(R.id.bind_phone_layout_main).getVisibility());
        click(center, R.id.upgrade_button);

        UpgradeAccountActivity upgrade = opened(UpgradeAccountActivity.class);
        type(upgrade, R.id.account, "upgraded1");
        type(upgrade, R.id.new_password, "secret1");
        type(upgrade, R.id.confirm_password, "secret1");
        click(upgrade, R.id.checkBoxagree);
        click(upgrade, R.id.signup_bind_button);
        // The upgrade answers over the network, so the toast is awaited. The account keeps the
        // guest's user id; only its type (now 1) and its name change.
        await(() -> "Account upgraded.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(guestId, UserManager.getInstance().getCurrentUser().getUserid());
        assertEquals(1, UserManager.getInstance().getCurrentUser().getUser_type());
        assertEquals("upgraded1", UserManager.getInstance().getCurrentUser().getUsername());
    }

    @Test
    public void sdkUserBindsAPhoneAndChangesThePassword() throws Exception {
        initSdk(startGame());
        register("binder01", "secret1");
        GameSDK.getInstance().showUserCenter();
        UserCenterActivity center = opened(UserCenterActivity.class);
        assertEquals("binder01", text(center, R.id.cur_account_text));
        // A registered account has no upgrade button.
        assertEquals(View.GONE, center.findViewById(R.id.upgrade_button).getVisibility());
        click(center, R.id.bind_phone_button);

        BindPhoneActivity bind = opened(BindPhoneActivity.class);
        type(bind, R.id.phone, "5550123");
        click(bind, R.id.sendbutton);
        // The test expects the typed number to be stored with a leading 1, as "15550123", and
        // later shown as "+15550123". The code is read back from the server's codes map.
        await(() -> server.codes.containsKey("15550123"));
        type(bind, R.id.code, server.codes.get("15550123"));
        click(bind, R.id.confirmbutton);
        await(bind::isFinishing);
        assertEquals("Phone bound.", ShadowToast.getTextOfLatestToast());
        // Restarting before reopening the center shows that the bound phone survives a new start,
        // not just the screen that bound it.
        loginAgainAfterARestart("binder01");

        GameSDK.getInstance().showUserCenter();
        center = opened(UserCenterActivity.class);
        assertEquals("+15550123", text(center, R.id.cur_phone_text));
        assertEquals(View.GONE, center.findViewById(R.id.bind_phone_button).getVisibility());
        click(center, R.id.revise_password_button);

        RevisePasswordActivity revise = opened(RevisePasswordActivity.class);
        type(revise, R.id.old_password, "wrong99");
        type(revise, R.id.new_password, "secret2");
        type(revise, R.id.confirm_password, "secret2");
        click(revise, R.id.revise_button);
        // A wrong old password only gives a toast and leaves the screen open, so the same screen
        // is retried with the right one.
        await(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
        type(revise, R.id.old_password, "secret1");
        click(revise, R.id.revise_button);
        await(revise::isFinishing);
        assertEquals("Password changed.", ShadowToast.getTextOfLatestToast());
        // The stored password is md5 of md5("secret2") followed by "key1", the app key that
        // initSdk passes, so the hash changes with either the password or the key.
        assertEquals(HashUtils.md5(HashUtils.md5("secret2") + "key1"), UserManager.getInstance().getCurrentUser().getPassword());
        loginAgainAfterARestart("binder01");
    }

    @Test
    public void facebookUserSeesItsAccountAndChangesAccount() {
        // Set before the game starts, so init receives it. LoginManager is handed the account its
        // login returns.
        server.settings.put("third", new String[]{"{\"channel_id\":10000}"});
        LoginManager.setStandInAccount("778", "Bo Chen", "bo@example.com");
        AppActivity activity = startGame();
        initSdk(activity);
        login(activity);
        click(opened(SDKMainActivity.class), R.id.login_fb);
        await(() -> loggedIn != null);

        GameSDK.getInstance().showUserCenter();
        UserCenterActivity center = opened(UserCenterActivity.class);
        // A Facebook account shows as "FB:" plus its name, gets the third-party section and cannot
        // change its password.
        assertEquals("FB:Bo Chen", text(center, R.id.cur_account_text));
        assertEquals(View.VISIBLE, center.findViewById(R.id.third_layout).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.revise_password_button).getVisibility());
        click(center, R.id.change_account_button);
        assertTrue(center.isFinishing());
        // Changing account finishes the center and reopens the login screen with its back button
        // hidden.
        assertEquals(View.GONE, opened(SDKMainActivity.class).findViewById(R.id.back).getVisibility());
    }

    @Test
    public void logoutAsksGuestsToUpgradeAndSucceedsForUsers() {
        AppActivity activity = startGame();
        initSdk(activity);
        loginAsGuest(activity);
        logout();
        // A guest's logout fails with this message and shows a dialog. The dialog's button closes
        // it and opens the upgrade screen.
        assertEquals("fail Guests must upgrade their account before logging out.", logoutResult);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.but_updte).performClick();
        assertFalse(dialog.isShowing());
        opened(UpgradeAccountActivity.class);

        register("leaver01", "secret1");
        logout();
        assertEquals("success", logoutResult);
        // After a registered user logs out, getCurrentUser still returns that user, but marked as
        // logged out.
        assertFalse(UserManager.getInstance().getCurrentUser().isLogin());
    }

    /** Ends and starts the game again: the stored user logs in again by itself. */
    private void loginAgainAfterARestart(String username) throws Exception {
        AppActivity activity = restartGame();
        initSdk(activity);
        login(activity);
        // login only settles, so this waits for either outcome; a stored user is expected to log
        // in without any screen.
        await(() -> loggedIn != null || loginFailure != null);
        assertNull(loginFailure);
        assertEquals(username, loggedIn.getUsername());
    }

    private void loginAsGuest(AppActivity activity) {
        login(activity);
        click(opened(SDKMainActivity.class), R.id.quickstart);
        await(() -> loggedIn != null);
        // Consumes the UpgradeRemindActivity start that follows a guest login, so it is not left
        // queued ahead of the test's next opened call.
        opened(com.evvevia.sdk.activity.UpgradeRemindActivity.class);
    }
}
