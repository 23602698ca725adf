/*
 * Robolectric tests that drive the account screens against the fake server of SdkTestSupport:
 * picking and deleting saved accounts, the sign-up form and policy popup, and the
 * forgotten-password flow with its country picker, code countdown and reset. Screens are either
 * built directly or reached by clicking through from the SDK's main screen and fetching the
 * started activity with opened. Popups are found with latestPopup and clicked through their
 * content views.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvevia.sdk.activity.ForgetPasswoedActivity;
import com.evvevia.sdk.activity.LoginActivity;
import com.evvevia.sdk.activity.ResetPasswordActivity;
import com.evvevia.sdk.activity.SDKMainActivity;
import com.evvevia.sdk.activity.SignUpActivity;
import com.evvevia.sdk.adapter.PhoneCountryAdapter;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.tracking.HashUtils;
import com.evvevia.sdk.tracking.UserManager;
import com.t4.theboss2018.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends SdkTestSupport {

    @Test
    public void loginScreenPicksAndDeletesSavedAccountsThenLogsIn() throws Exception {
        // Two accounts are registered one after another so both are saved; restarting the game
        // then reloads them.
        initSdk(startGame());
        register("alpha_01", "secret1");
        logout();
        register("bravo_02", "secret2");
        logout();
        AppActivity activity = restartGame();
        initSdk(activity);
        login(activity);
        click(opened(SDKMainActivity.class), R.id.login);
        LoginActivity screen = opened(LoginActivity.class);
        // The account field starts with the most recent account, bravo_02.
        assertEquals("bravo_02", text(screen, R.id.account));

        click(screen, R.id.cur_account_arrow_down);
        PopupWindow dropDown = latestPopup();
        assertTrue(dropDown.isShowing());
        ListView accounts = dropDown.getContentView().findViewById(R.id.account_list_view);
        // Row 1 of the drop-down is the older alpha_01; clicking it fills the account field.
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
        assertEquals("alpha_01", text(screen, R.id.account));
        // Deleting row 0, bravo_02, leaves one saved user and does not touch the chosen account.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, UserManager.getInstance().getUsers().size());
        assertEquals("alpha_01", text(screen, R.id.account));

        // A successful login reports the chosen user and closes the screen.
        click(screen, R.id.loginbutton);
        await(() -> loggedIn != null);
        assertEquals("alpha_01", loggedIn.getUsername());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signUpChecksTheFormShowsThePolicyAndRegisters() {
        AppActivity activity = startGame();
        initSdk(activity);
        login(activity);
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.account, "newbie_9");
        type(signUp, R.id.new_password, "secret1");
        // The mismatched confirmation is caught first; once the passwords match, the unticked
        // terms box is next.
        type(signUp, R.id.confirm_password, "secret2");
        click(signUp, R.id.signup_bind_button);
        assertEquals("The passwords do not match.", text(signUp, R.id.confirm_password_tip));
        type(signUp, R.id.confirm_password, "secret1");
        click(signUp, R.id.signup_bind_button);
        assertEquals("Please agree to the terms of service.", text(signUp, R.id.confirm_password_tip));

        // The policy link shows a popup that its confirm button dismisses.
        click(signUp, R.id.policy);
        PopupWindow policy = latestPopup();
        assertTrue(policy.isShowing());
        policy.getContentView().findViewById(R.id.btnConfirm).performClick();
        assertFalse(policy.isShowing());

        // Ticking the box lets the form through, and the new account comes back as type 1.
        click(signUp, R.id.checkBoxagree);
        click(signUp, R.id.signup_bind_button);
        await(() -> loggedIn != null);
        assertEquals("newbie_9", loggedIn.getUsername());
        assertEquals(1, loggedIn.getUser_type());
        assertTrue(signUp.isFinishing());

        // Submitting the same name again must hit the server's duplicate check.
        click(signUp, R.id.signup_bind_button);
        await(() -> loginFailure != null);
        assertEquals("This account already exists.", loginFailure);
    }

    @Test
    public void forgottenPasswordIsResetWithACodeSentToTheBoundPhone() {
        AppActivity activity = startGame();
        initSdk(activity);
        register("forgetful1", "secret1");
        // A bound phone with country code 1 is needed before a reset code can be sent.
        bindPhone(activity, "1", "5550100");
        logout();
        login(activity);
        click(opened(SDKMainActivity.class), R.id.login);
        click(opened(LoginActivity.class), R.id.forgotpassword);
        ForgetPasswoedActivity forget = opened(ForgetPasswoedActivity.class);
        // The country defaults to United States.
        assertEquals("United States", text(forget, R.id.bind_spinner_text));

        click(forget, R.id.bind_spinner_text);
        PopupWindow picker = latestPopup();
        View content = picker.getContentView();
        ((android.view.ViewGroup) content.findViewById(R.id.brick_layout)).getChildAt(2).performClick();
        assertEquals("United Kingdom", text(forget, R.id.bind_spinner_text));
        assertFalse(picker.isShowing());

        // The drop-down arrow opens the full list within the same popup content.
        click(forget, R.id.iv_drop_down);
        ListView list = content.findViewById(R.id.popup_window_list);
        PhoneCountryAdapter countries = (PhoneCountryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A fixed layout gives the side bar a real height for its touch math.
        layOut(content);
        View sideBar = content.findViewById(R.id.sidrbar);
        // A touch at 2.5/27 of the side bar's height falls in row 2, C, since (int)(2.5/27*27) =
        // 2.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 2.5f / 27, 0));
        layOut(content);
        int canada = countries.getPositionForSection('C');
        assertEquals("Canada", countries.getPhoneCountry(canada).getCountryName());
        // The list scrolled so Canada is the first visible row; the +1 accounts for a header row,
        // as the adapter is wrapped in HeaderViewListAdapter.
        assertEquals(canada + 1, list.getFirstVisiblePosition());
        // Clicking Canada's row sets the country field.
        countries.getView(canada, null, list).findViewById(R.id.phone_text).performClick();
        assertEquals("Canada", text(forget, R.id.bind_spinner_text));

        type(forget, R.id.phone, "5550100");
        click(forget, R.id.sendbutton);
        // The fake server keys codes by country code plus number; Canada also uses 1, so the key
        // matches the earlier bind.
        await(() -> server.codes.containsKey("15550100"));
        settle();
        assertFalse(forget.findViewById(R.id.sendbutton).isEnabled());
        // After sending, the button is disabled and counts down from 60 seconds.
        assertEquals("Send(60)", text(forget, R.id.sendbutton));
        // Advancing the main looper by 61 seconds runs the whole countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(forget.findViewById(R.id.sendbutton).isEnabled());
        assertEquals("Send", text(forget, R.id.sendbutton));

        // The code the fake server issued is typed back.
        type(forget, R.id.code, server.codes.get("15550100"));
        click(forget, R.id.confirmbutton);
        await(() -> forget.isFinishing());
        ResetPasswordActivity reset = opened(ResetPasswordActivity.class);
        type(reset, R.id.new_password, "secret9");
        type(reset, R.id.confirm_password, "secret9");
        click(reset, R.id.reset_button);
        await(() -> reset.isFinishing());
        opened(LoginActivity.class);
        // The stored password is the md5 of the new password's md5 followed by key1.
        assertEquals(HashUtils.md5(HashUtils.md5("secret9") + "key1"), UserManager.getInstance().getCurrentUser().getPassword());
    }

    private static void layOut(View content) {
        // Measures and lays out at exactly 480x540 so list positions and the side bar height are
        // fixed.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 540);
    }

    /** Binds a phone to the current user through the SDK's own send-code and bind tasks. */
    private void bindPhone(AppActivity activity, String countryCode, String phone) {
        // The callbacks are empty; success is judged instead by the code the server records.
        new NetworkTasks.SendCodeTask(activity, new CallBack.SendCodeCallBack() {
            @Override
            public void sendCodeSuccess() {
            }

            @Override
            public void sendCodeFail(String message) {
            }
        }).execute(phone, "1", countryCode);
        await(() -> server.codes.containsKey(countryCode + phone));
        // A bare activity is enough context for the bind task.
        new NetworkTasks.BindPhoneTask(Robolectric.buildActivity(android.app.Activity.class).get())
                .execute(phone, server.codes.get(countryCode + phone), countryCode);
        // Waits until the current user's stored phone number equals the country code followed by
        // the number.
        await(() -> (countryCode + phone).equals(UserManager.getInstance().getCurrentUser().getPhone_number()));
    }
}
