/*
 * Changes the current password. It checks the old password, a new one and its confirmation on the
 * revise click, then passes the old and new passwords in plain text to RevisePasswordTask. All
 * checks run on each click so every tip updates. The back button returns to UserCenterActivity
 * with a slide animation and finishes.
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
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;

/**
 * 修改密码Activity
 */
public class RevisePasswordActivity extends Activity implements
		View.OnClickListener {
	private ImageView backButton;
	private TextView oldPasswordEdit;
	private TextView oldPasswordTipText;
	private TextView newPasswordEdit;
	private TextView newPasswordTipText;
	private TextView confirmPasswordEdit;
	private TextView confirmPasswordTipText;
	private Button reviseButton;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		oldPasswordEdit = (TextView) findViewById(R.id.old_password);
		oldPasswordEdit.setTypeface(Typeface.DEFAULT);
		oldPasswordEdit
				.setTransformationMethod(new PasswordTransformationMethod());
		oldPasswordTipText = (TextView) findViewById(R.id.old_password_tip);
		oldPasswordTipText.setText("");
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
		reviseButton = (Button) findViewById(R.id.revise_button);
		reviseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == reviseButton.getId()) {
			String oldPassword = oldPasswordEdit.getText().toString().trim();
			String newPassword = newPasswordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString()
					.trim();
			boolean ok = true;
			// The old password must be non-empty, 6 to 20 characters and accepted by
			// StringUtils.isValidPassword.
			if (StringUtils.isEmpty(oldPassword)) {
				oldPasswordTipText.setText(ResUtils
						.getString(R.string.msg_pwd_null));
				ok = false;
			} else if (!(oldPassword.length() >= 6 && oldPassword.length() <= 20)) {
				oldPasswordTipText
						.setText(ResUtils.getString(R.string.msg_length_error));
				ok = false;
			} else if (!StringUtils.isValidPassword(oldPassword)) {
				oldPasswordTipText
						.setText(ResUtils
								.getString(R.string.msg_account_format_error));
				ok = false;
			} else
				oldPasswordTipText.setText("");

			// The new password follows the same three rules.
			if (StringUtils.isEmpty(newPassword)) {
				newPasswordTipText
						.setText(ResUtils.getString(R.string.msg_pwd_null));
				ok = false;
			} else if (!(newPassword.length() >= 6 && newPassword.length() <= 20)) {
				newPasswordTipText
						.setText(ResUtils.getString(R.string.msg_length_error));
				ok = false;
			} else if (!StringUtils.isValidPassword(newPassword)) {
				newPasswordTipText
						.setText(ResUtils
								.getString(R.string.msg_account_format_error));
				ok = false;
			} else
				newPasswordTipText.setText("");

			// Equality is checked before length, so a too-short pair fails on length in both
			// places. Example: "abc" and "abc" show the length error in the new and confirm tips.
			if (StringUtils.isEmpty(confirmPassword)) {
				confirmPasswordTipText.setText(ResUtils
						.getString(R.string.msg_pwd_confirm));
				ok = false;
			} else if (!newPassword.equals(confirmPassword)) {
				confirmPasswordTipText.setText(ResUtils
						.getString(R.string.reset_pwd_not_match));
				ok = false;
			} else if (!(confirmPassword.length() >= 6 && confirmPassword
					.length() <= 20)) {
				confirmPasswordTipText.setText(ResUtils
						.getString(R.string.msg_length_error));
				ok = false;
			} else
				confirmPasswordTipText.setText("");
			// Unlike the login screen, both passwords go to the task as typed, with no hashing
			// here.
			if (ok)
				new NetworkTasks.RevisePasswordTask(RevisePasswordActivity.this)
						.execute(oldPassword, newPassword);
		}else if (id == backButton.getId()) {
			// Returns to the user center instead of a plain finish, so the user lands back on that
			// screen.
			Intent intent = new Intent(RevisePasswordActivity.this,
					UserCenterActivity.class);
			startActivity(intent);
			overridePendingTransition(ResUtils.getSlideInLeftAnim(),
					ResUtils.getSlideOutRightAnim());
			finish();
		}
	}

	/**
	 * Removes the title bar and goes fullscreen before setting the layout, then wires the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.revise_password_activity);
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
