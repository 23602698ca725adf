/*
 * Collects an account, a new password, a confirmation and a policy agreement, and checks them when
 * the bind button is clicked. The outcome is kept in inputValid, and the public getters let code
 * holding this activity read the title, button, fields and outcome. Clicking the policy text opens
 * a confirmation dialog.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.tracking.MessageUtils;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;

public class NewUserActivity extends Activity implements View.OnClickListener {
	private TextView bindTitleText;
	private EditText accountEdit;
	private TextView accountTipText;
	private EditText newPasswordEdit;
	private TextView newPasswordTipText;
	private EditText confirmPasswordEdit;
	private TextView confirmPasswordTipText;
	private Button bindButton;
	private CheckBox agreeCheckBox;
	private TextView policyText;
	public ImageView backButton;
	/**
	 * Result of the last bind-button check; it reads true before any click.
	 */
	boolean inputValid = true;

	public boolean isInputValid() {
		return inputValid;
	}

	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		bindTitleText = (TextView) findViewById(R.id.signup_bind_title);
		accountEdit = (EditText) findViewById(R.id.account);
		accountTipText = (TextView) findViewById(R.id.account_tip);
		accountTipText.setText("");
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		newPasswordEdit.setTypeface(Typeface.DEFAULT);
		newPasswordEdit
				.setTransformationMethod(new PasswordTransformationMethod());
		newPasswordTipText = (TextView) findViewById(R.id.new_password_tip);
		newPasswordTipText.setText("");
		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);
		confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
		confirmPasswordEdit
				.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordTipText = (TextView) findViewById(R.id.confirm_password_tip);
		confirmPasswordTipText.setText("");
		bindButton = (Button) findViewById(R.id.signup_bind_button);
		bindButton.setOnClickListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkBoxagree);
		policyText = (TextView) findViewById(R.id.policy);
		policyText.setOnClickListener(this);
	}

	public TextView getBindTitle() {
		return bindTitleText;
	}

	public Button getBindButton() {
		return bindButton;
	}

	/**
	 * Both text getters trim, so surrounding spaces never count toward the length limits.
	 */
	public String getAccount() {
		return accountEdit.getText().toString().trim();
	}

	public String getNewPassword() {
		return newPasswordEdit.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == bindButton.getId()) {
			// Reset on every click so that an earlier failure does not stick once the input is
			// corrected.
			inputValid = true;
			String account = getAccount();
			String password = getNewPassword();
			String confirmPassword = confirmPasswordEdit.getText().toString()
					.trim();
			// Same account rules as the login screen: non-empty, 6 to 35 characters, and accepted
			// by StringUtils.isValidAccount.
			if (StringUtils.isEmpty(account)) {
				accountTipText
						.setText(ResUtils.getString(R.string.msg_account_null));
				inputValid = false;
			} else if (!(account.length() >= 6 && account.length() <= 35)) {
				accountTipText
						.setText(ResUtils
								.getString(R.string.msg_length_account__error));
				inputValid = false;
			} else if (!StringUtils.isValidAccount(account)) {
				accountTipText
						.setText(ResUtils
								.getString(R.string.msg_account_format_error));
				inputValid = false;
			} else
				accountTipText.setText("");
			// The new password must be non-empty, 6 to 20 characters and accepted by
			// StringUtils.isValidPassword.
			if (StringUtils.isEmpty(password)) {
				newPasswordTipText
						.setText(ResUtils.getString(R.string.msg_pwd_null));
				inputValid = false;
			} else if (!(password.length() >= 6 && password.length() <= 20)) {
				newPasswordTipText
						.setText(ResUtils.getString(R.string.msg_length_error));
				inputValid = false;
			} else if (!StringUtils.isValidPassword(password)) {
				newPasswordTipText
						.setText(ResUtils
								.getString(R.string.msg_account_format_error));
				inputValid = false;
			} else
				newPasswordTipText.setText("");
			// The confirmation is checked in order for emptiness, length, format and then
			// equality, so a mismatch is reported only when the confirmation is valid by itself.
			// Example: "abc123" against "abc124" shows the not-match message.
			if (StringUtils.isEmpty(confirmPassword)) {
				confirmPasswordTipText.setText(ResUtils
						.getString(R.string.msg_pwd_confirm));
				inputValid = false;
			} else if (!(confirmPassword.length() >= 6 && confirmPassword
					.length() <= 20)) {
				confirmPasswordTipText.setText(ResUtils
						.getString(R.string.msg_length_error));
				inputValid = false;
			} else if (!StringUtils.isValidPassword(confirmPassword)) {
				confirmPasswordTipText.setText(ResUtils
						.getString(R.string.msg_account_format_error));
				inputValid = false;
			} else if (!password.equals(confirmPassword)) {
				confirmPasswordTipText.setText(ResUtils
						.getString(R.string.msg_pwd_not_match));
				inputValid = false;
			} else
				confirmPasswordTipText.setText("");
			// The agreement checkbox is checked only once every field has passed. Its failure
			// message reuses the confirmation tip and sets inputValid to false.
			if (inputValid) {
				if (agreeCheckBox.isChecked()) {
					if (inputValid)
						confirmPasswordTipText.setText("");
				} else {
					confirmPasswordTipText.setText(ResUtils
							.getString(R.string.msg_please_agree));
					inputValid = false;
				}
			}
		} else if (v.getId() == policyText.getId()) {
			MessageUtils.showConfirmPolicy(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.new_user_activity);
		initViews();
	}

	/**
	 * Swallows the back key without calling super; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
