/*
 * Resets the password of the User passed in the "model" extra. It checks the new password and its
 * confirmation, then sends user id, username and new password through ResetPasswordTask. On
 * success it stores the password on that user in double-MD5 form with the app key, makes the user
 * current, and opens LoginActivity from SDKManager's activity. The back button only finishes.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.tracking.HashUtils;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.tracking.UserManager;

/**
 * 重置密码Activity
 */
public class ResetPasswordActivity extends Activity implements
		View.OnClickListener {
	private ImageView backButton;
	/**
	 * Intent extra key under which callers put the serializable User to reset.
	 */
	public static String MODEL_EXTRA = "model";
	private Button resetButton;
	private TextView newPasswordEdit;
	private TextView newPasswordTipText;
	private TextView confirmPasswordEdit;
	private TextView confirmPasswordTipText;
	private User user = null;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		newPasswordEdit = (TextView) findViewById(R.id.new_password);
		newPasswordEdit.setTypeface(Typeface.DEFAULT);
		newPasswordEdit
				.setTransformationMethod(new PasswordTransformationMethod());
		newPasswordTipText = (TextView) findViewById(R.id.new_password_tip);
		newPasswordTipText.setText("");
		confirmPasswordEdit = (TextView) findViewById(R.id.confirm_password);
		confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
		confirmPasswordEdit
				.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordTipText = (TextView) findViewById(R.id.confirm_password_tip);
		confirmPasswordTipText.setText("");
		resetButton = (Button) findViewById(R.id.reset_button);
		resetButton.setOnClickListener(this);
		// Stays null when the caller did not supply the "model" extra.
		user = (User) getIntent()
				.getSerializableExtra(MODEL_EXTRA);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == resetButton.getId()) {
			String newPassword = newPasswordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString()
					.trim();
			boolean ok = true;
			// The new password must be non-empty, 6 to 20 characters and accepted by
			// StringUtils.isValidPassword.
			if (StringUtils.isEmpty(newPassword)) {
				newPasswordTipText.setText(ResUtils.getString(R.string.new_password_dont_null));
				ok = false;
			} else if (!(newPassword.length() >= 6 && newPassword.length() <= 20)) {
				newPasswordTipText
						.setText(ResUtils.getString(R.string.msg_length_error));
				ok = false;
			} else if (!StringUtils.isValidPassword(newPassword)) {
				newPasswordTipText.setText(ResUtils.getString(R.string.msg_account_format_error));
				ok = false;
			} else
				newPasswordTipText.setText("");

			// The confirmation gets no format check of its own. It must equal the new password,
			// and that one must already pass the format rule for ok to stay true.
			if (StringUtils.isEmpty(confirmPassword)) {
				confirmPasswordTipText.setText(ResUtils
						.getString(R.string.msg_pwd_confirm));
				ok = false;
			} else if (!(confirmPassword.length() >= 6 && confirmPassword
					.length() <= 20)) {
				confirmPasswordTipText.setText(ResUtils.getString(R.string.msg_length_error));
				ok = false;
			} else if (!newPassword.equals(confirmPassword)) {
				confirmPasswordTipText.setText(ResUtils
						.getString(R.string.reset_pwd_not_match));
				ok = false;
			} else
				confirmPasswordTipText.setText("");
			if (ok) {
				new NetworkTasks.ResetPasswordTask(ResetPasswordActivity.this,
						new CallBack.ResetPasswordCallBack() {

							@Override
							public void resetPasswordSuccess() {
								// Stores md5(md5(newPassword) + appKey), the form LoginActivity
								// sends for a typed password, so picking this user later sends it
								// unchanged.
								user.setPassword(HashUtils.md5(HashUtils
										.md5(newPassword)
										+ SDKManager.getInstance()
												.getAppInfo().getAppKey()));
								UserManager.getInstance().setCurrentUser(user);
								// LoginActivity is started from SDKManager's activity, and this
								// activity is not finished here.
								Intent intent = new Intent(SDKManager
										.getInstance().activity,
										LoginActivity.class);
								SDKManager.getInstance().activity
										.startActivity(intent);
								SDKManager
										.getInstance()
										.activity
										.overridePendingTransition(
												ResUtils.getSlideInLeftAnim(),
												ResUtils.getSlideOutRightAnim());
							}

							// A failed reset changes no field and shows no tip from this class.
							@Override
							public void resetPasswordFail(String msg) {
							}
						}).execute(user.getUserid(), user.getUsername(),
						newPassword);
			}
		} else if (v.getId() == backButton.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.reset_password_activity);
		initViews();
	}

	/**
	 * Swallows the back key without calling super; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}

}
