/*
 * Entry login screen that sends the user to account login, quick or guest start, or Facebook
 * login. onCreate reads the showBackBtn extra and creates the Facebook CallbackManager before
 * initViews, because initViews registers the Facebook login callback on it. initViews sets which
 * buttons are shown: quick start depends on the stored users, and the Facebook button on the SDK
 * state and the third-party channel list. Facebook results come back through onActivityResult into
 * callbackManager and reach the callback from AccountManager. Every navigation click starts the
 * next screen and finishes this one.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.evvevia.sdk.R;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.AccountThirdBean;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.constant.SDKChannelEnum;
import com.evvevia.sdk.core.AccountManager;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.tracking.UserManager;

public class SDKMainActivity extends Activity implements OnClickListener {

    private Button quickStartButton;

    private Button loginButton;

    private ImageButton fbLoginButton;

    private ImageView backButton;



    /**
     * Passed to createFacebookCallback; nothing in this class assigns it, so the value handed over
     * is false.
     */
    private boolean fbRegisterFlag;

    /**
     * Facebook LoginButton that this class never adds to the layout; loginWithFacebook calls
     * performClick on it to start the Facebook login flow with the read permissions set in
     * initViews.
     */
    private LoginButton fbLoginWidget;


    /**
     * Created in onCreate before initViews registers the login callback on it; onActivityResult
     * forwards results to it.
     */
    private CallbackManager callbackManager;


    private LinearLayout thirdLoginLayout;

    /**
     * Taken from the showBackBtn intent extra, false when the extra is absent; it decides whether
     * the back arrow is shown and clickable.
     */
    private boolean showBackButton;

    private void initViews() {

        // Uses the same condition as the widget setup below, so the callback is registered exactly
        // when fbLoginWidget and a clickable fbLoginButton exist.
        if (FacebookSdk.isInitialized() && SDKManager.getInstance().isFacebookEnabled()) {
            LoginManager.getInstance().registerCallback(callbackManager, AccountManager.getInstance().createFacebookCallback(
                    this, fbRegisterFlag));
        }
        backButton = (ImageView) findViewById(R.id.back);
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);
        }
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);

        quickStartButton = (Button) findViewById(R.id.quickstart);

        // Quick start is hidden once any stored user is not a guest
        boolean hasBoundedUser=false;
        if(UserManager.getInstance().getUsers()!=null && UserManager.getInstance().getUsers().size()>0) {
            // The loop does not stop at the first match, but the result is the same: users [guest,
            // guest] leave it false and quick start stays clickable, while [guest, sdk] set it
            // true and the button is hidden, never getting a listener.
            for (int i=0;i<UserManager.getInstance().getUsers().size();i++){
                if( UserManager.getInstance().getUsers().get(i).getUser_type()!=User.USER_TYPE_GUSET){
                    hasBoundedUser = true;
                }
            }

        }
        if(hasBoundedUser){
            quickStartButton.setVisibility(View.GONE);
        }else {
            quickStartButton.setOnClickListener(this);
        }
        if (FacebookSdk.isInitialized() && SDKManager.getInstance().isFacebookEnabled()) {
            fbLoginWidget = new LoginButton(this);
            if (fbLoginWidget != null) {
                fbLoginWidget.setReadPermissions("public_profile", "email");
                fbLoginButton = (ImageButton) findViewById(R.id.login_fb);
                fbLoginButton.setOnClickListener(this);
            }
        } else {
            // On the first run from onCreate the field is still null, so the view is found, hidden
            // and the field reset to null; onClick and updateThirdLoginButtons treat null as
            // meaning there is no Facebook button.
            if (fbLoginButton == null) {
                fbLoginButton = (ImageButton) findViewById(R.id.login_fb);
                fbLoginButton.setVisibility(View.GONE);
                fbLoginButton = null;
            } else {
                fbLoginButton.setVisibility(View.GONE);
            }
        }

        thirdLoginLayout = (LinearLayout) findViewById(R.id.thirrdloginbutton);
        updateThirdLoginButtons();

    }

    /**
     * Shows the third-party login row only when the init params list channels, and then shows the
     * Facebook button only if one entry maps to FACEBOOK. Example: no beans hides the row; beans
     * present with no FACEBOOK entry show the row but keep the Facebook button hidden.
     */
    private void updateThirdLoginButtons() {
        AccountThirdBean[] beans = SDKManager.getInstance().getAppInfo().getInitParams().getAccountThirdBeans();
        if (beans == null || beans.length == 0) {
            thirdLoginLayout.setVisibility(View.GONE);
        } else {
            thirdLoginLayout.setVisibility(View.VISIBLE);
            // Hidden first so that only a listed FACEBOOK channel can make it visible again in the
            // loop below.
            if (fbLoginButton != null) {
                fbLoginButton.setVisibility(View.GONE);
            }

            for (AccountThirdBean bean : beans) {
                SDKChannelEnum.AccountChannel ac = SDKChannelEnum.findAccountChannel(bean.getChannel());
                switch (ac) {

                    case FACEBOOK: {
                        if (fbLoginButton != null) {
                            fbLoginButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        }
    }


    /**
     * With no token, or a token without the email permission, it marks the login as pending and
     * clicks the hidden widget, so the result arrives later through onActivityResult. Otherwise it
     * clears the flag and asks for the profile straight away with the existing token. onClick
     * calls this only when fbLoginButton exists, and initViews creates fbLoginButton only together
     * with fbLoginWidget.
     */
    public void loginWithFacebook() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || !token.getPermissions().contains("email")) {
            SDKManager.getInstance().loginPending = true;
            fbLoginWidget.performClick();
        } else {
            SDKManager.getInstance().loginPending = false;
            AccountManager.getInstance().requestFacebookProfile(SDKMainActivity.this, token);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKManager.logError("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback registered in initViews would never receive the
        // result of the Facebook login flow.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == backButton.getId()) {

        }
        if (v.getId() == loginButton.getId()) {
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
            finish();
        } else if (fbLoginButton != null && v.getId() == fbLoginButton.getId()) {
            loginWithFacebook();
        } else if (v.getId() == quickStartButton.getId()) {

            User user = UserManager.getInstance().getCurrentUser();

            // Passes "1" only when the current user is a guest whose userid and username are both
            // non-blank. A missing user, a non-guest user, or a blank id or name sends "0".
            if (user == null || user.getUser_type() != User.USER_TYPE_GUSET || StringUtils.isBlank(user.getUserid()) || StringUtils.isBlank(user.getUsername())) {
                new NetworkTasks.GuestOrQuickLoginTask(this, AccountManager.getInstance().getLoginCallBack()).execute("0");
            } else {
                new NetworkTasks.GuestOrQuickLoginTask(this, AccountManager.getInstance().getLoginCallBack()).execute("1");
            }

            // Finishes at once without waiting for the task; the outcome is handled by the login
            // callback passed to the task.
            finish();
        } else if (v.getId() == backButton.getId()) {
            startActivity(new Intent(this, UserCenterActivity.class));
            overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SDKManager.logDebug("LoginNewUserActivity.onCreate");


        callbackManager = CallbackManager.Factory.create();
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.sdk_main_activity);

        // UserCenterActivity passes false here when switching accounts.
        showBackButton = getIntent().getBooleanExtra("showBackBtn", false);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super.onKeyDown, so the Activity's default back handling
        // there is skipped and leaving this screen goes through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
