/*
 * Account center that shows the current user and offers actions that depend on the account type.
 * initViews finds the views, attaches listeners and calls refreshUserInfo once. refreshUserInfo
 * switches on the user type to choose the visible sections. A Facebook user sees the third-party
 * area only. An SDK user sees phone binding and password change. A guest sees an upgrade prompt.
 * Every button opens another screen and finishes this one, while back only finishes.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.UserManager;

public class UserCenterActivity extends Activity implements OnClickListener {

    private TextView curAccountText;
    private Button revisePasswordButton;
    private Button upgradeButton;
    private Button changeAccountButton;

    private RelativeLayout bindPhoneLayout;
    private Button bindPhoneButton;
    private TextView bindPhoneTip;
    private TextView curPhoneText;
    private ImageView bindPhoneImage;


    private TextView upgradeTip;
    private LinearLayout thirdLayout;
    private ImageView backButton;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        curAccountText = (TextView) findViewById(R.id.cur_account_text);
        upgradeButton = (Button) findViewById(R.id.upgrade_button);
        upgradeButton.setOnClickListener(this);
        upgradeTip = (TextView) findViewById(R.id.upgrade_tip);

        bindPhoneLayout = (RelativeLayout) findViewById(R.id.bind_phone_layout_main);
        bindPhoneButton = (Button) findViewById(R.id.bind_phone_button);
        bindPhoneButton.setOnClickListener(this);
        bindPhoneTip = (TextView) findViewById(R.id.bind_phone_tip);
        curPhoneText = (TextView) findViewById(R.id.cur_phone_text);
        // Cleared here so a stale value never shows; refreshUserInfo fills it only for SDK users
        // with a usable number.
        curPhoneText.setText("");
        bindPhoneImage = (ImageView) findViewById(R.id.bind_phone_layout_img);


        thirdLayout = (LinearLayout) findViewById(R.id.third_layout);
        revisePasswordButton = (Button) findViewById(R.id.revise_password_button);
        revisePasswordButton.setOnClickListener(this);

        changeAccountButton = (Button) findViewById(R.id.change_account_button);
        changeAccountButton.setOnClickListener(this);
        // Runs only once, from onCreate via initViews; onResume does not call it, so the views
        // reflect the user at creation time.
        refreshUserInfo();
    }

    private void refreshUserInfo() {

        // With no current user, or a user type not in the switch, every section keeps the
        // visibility set by the layout.
        if (UserManager.getInstance().getCurrentUser() != null) {
            curAccountText.setText(UserManager.getInstance().getCurrentUser().getShowName());

            String phone_number = UserManager.getInstance().getCurrentUser().getPhone_number();
            switch (UserManager.getInstance().getCurrentUser().getUser_type()) {
                case User.USER_TYPE_FACEBOOK:
                    thirdLayout.setVisibility(View.VISIBLE);
                    upgradeTip.setText("");
                    upgradeButton.setVisibility(View.GONE);
                    bindPhoneLayout.setVisibility(View.GONE);
                    revisePasswordButton.setVisibility(View.GONE);
                    break;
                case User.USER_TYPE_SDK:
                    upgradeTip.setText("");
                    upgradeButton.setVisibility(View.GONE);
                    thirdLayout.setVisibility(View.GONE);
                    bindPhoneLayout.setVisibility(View.VISIBLE);
                    // A number counts as bound only if it is non-null, non-blank after trimming,
                    // and not the literal text "null". For example, " 123 " is shown as "+123",
                    // while "null" shows the grey icon and the bind button.
                    if (phone_number != null && !"".equals(phone_number.trim()) && !"null".equals(phone_number.trim())) {
                        bindPhoneTip.setText("");
                        bindPhoneButton.setVisibility(View.GONE);
                        bindPhoneImage.setImageResource(R.drawable.img_phone_blue);
                        curPhoneText.setText("+" + phone_number.trim());
                    } else {
                        bindPhoneTip.setText(ResUtils.getString(R.string.user_type_sdk_bind_phone_remind_tip));
                        bindPhoneButton.setVisibility(View.VISIBLE);
                        bindPhoneImage.setImageResource(R.drawable.img_phone_grey);
                        curPhoneText.setText("");
                    }
                    revisePasswordButton.setVisibility(View.VISIBLE);
                    break;
                case User.USER_TYPE_GUSET:
                    bindPhoneLayout.setVisibility(View.GONE);
                    // Overrides the show name set above: a guest with userid 42 is shown as
                    // "Guest-42".
                    curAccountText.setText("Guest-" + UserManager.getInstance().getCurrentUser().getUserid());
                    thirdLayout.setVisibility(View.GONE);
                    revisePasswordButton.setVisibility(View.GONE);
                    upgradeTip.setText(ResUtils.getString(R.string.upgrade_remind_tip));
                    upgradeButton.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == upgradeButton.getId()) {
            Intent intent = new Intent(this, UpgradeAccountActivity.class);
            intent.putExtra("fromActivity", "LoginUserActivity");
            startActivity(intent);
            overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
            finish();


        } else if (v.getId() == bindPhoneButton.getId()) {
            startActivity(new Intent(this, BindPhoneActivity.class));
            overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
            finish();
        } else if (v.getId() == changeAccountButton.getId()) {
            // Opens the entry screen with showBackBtn false, so its back arrow stays hidden there.
            Intent intent = new Intent(this, SDKMainActivity.class);
            intent.putExtra("showBackBtn", false);
            startActivity(intent);
            overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
            finish();
        } else if (v.getId() == revisePasswordButton.getId()) {
            startActivity(new Intent(this, RevisePasswordActivity.class));
            overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
            finish();
        } else if (v.getId() == backButton.getId()) {
            // Only closes this screen and opens nothing new, unlike the other buttons.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.user_center_activity);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super.onKeyDown, so the default back handling there is
        // skipped and the in-screen back arrow is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
