/*
 * Shows a login form where the account and password are either typed or filled from a drop-down
 * popup listing the saved users held by UserManager. Picking an entry fills both fields and sets
 * passwordFromField to false, so the login click sends the stored password unchanged. Typing, or
 * pressing delete in the password field, sets it back to true, so the password is validated and
 * then hashed as md5(md5(password) + appKey) before sending. Deleting a saved account through the
 * adapter updates and saves the shared list, and resets the form once it is empty. The other
 * buttons start another activity and finish this one.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.accountpicker.AccountSelectPopup;
import com.evvevia.sdk.adapter.UserAdapter;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.core.AccountManager;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.tracking.HashUtils;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.tracking.UserManager;

/**
 * 登录Activity
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView signupText;
	private Button loginButton;
	private TextView forgotPasswordText;
	private ImageView backButton;
	private AccountSelectPopup accountPopup; // 帐号下拉选择
	private UserAdapter accountAdapter;
	private RelativeLayout accountLayout; // 选择帐号布局
	private ImageView arrowImage;// 选择帐号布局中的下拉显示箭头按钮
	/**
	 * Whether the account drop-down counts as open; only setDropdownExpanded changes it, and
	 * onClick flips it.
	 */
	private boolean dropdownOpen = false;
	private TextView accountText;// 帐号文本框
	private TextView accountTipText;// 帐号提示文本
	private TextView passwordText; // 密码文本框
	private TextView passwordTipText;// 密码提示文本
	/**
	 * Decides how the login click reads, validates and hashes the password; the account picker and
	 * the delete-key listener switch it.
	 */
	private boolean passwordFromField = true; // true: 手输 false:下拉选择
	/**
	 * Set when the picked saved password is longer than 20 characters, so the login click sends
	 * savedPassword instead of the shortened text in the field.
	 */
	private boolean hasLongSavedPassword = false;
	private String savedPassword = ""; // 密码从下拉选择时，记录原始密码
	// 设定当为多帐号时，选择指定账号后回调事件
	private UserAdapter.OnPositionClickListener accountSelectListener = new UserAdapter.OnPositionClickListener() {
		// 选中下拉中的帐号后，填入帐号和保存的密码
		@Override
		public void onPositionClick(int position) {
			// Marks the drop-down closed and restores the down arrow before the fields are filled.
			setDropdownExpanded(false);
			accountText.setText(accountAdapter.getUser(position).getUsername());
			String password = accountAdapter.getUser(position).getPassword();
			// Example: a 32-character saved password sets hasLongSavedPassword, keeps all 32
			// characters in savedPassword and shows only the first 20 in the field. A null or
			// short password goes to the else branch and is shown as is.
			if (password != null && password.length() > 20) {
				hasLongSavedPassword = true;
				savedPassword = password;
				password = password.substring(0, 20);
				passwordText.setText(password);
			} else {
				hasLongSavedPassword = false;
				passwordText.setText(password);
			}
			// From here on the field counts as holding a stored value, so its length and format
			// rules are skipped at login.
			passwordFromField = false;
		}
	};
	// 多帐号管理 打开删除时
	private UserAdapter.OnUserClickListener accountDeleteListener = new UserAdapter.OnUserClickListener() {
		@Override
		public void onUserClick(User user) {
			// 找到要删除的帐号并删除，列表为空时恢复初始状态
			for (int i = 0; i < UserManager.getInstance().getUsers().size(); i++) {
				User u = UserManager.getInstance().getUsers().get(i);
				if (user.getUserid().equals(u.getUserid())) {
					UserManager.getInstance().getUsers().remove(user);
					UserManager.getInstance().saveUsers();
					// 删除用户为0时，恢复到初始化状态
					if (UserManager.getInstance().getUsers().size() == 0) {
						arrowImage.setVisibility(View.GONE);
						accountLayout.setClickable(false);
						accountPopup.dismiss();
						passwordFromField = true;
						accountText.setText("");
						passwordText.setText("");
					} else {
						// 刷新用户列表
						accountAdapter.setList(UserManager.getInstance()
								.getUsers());
						accountAdapter.notifyDataSetChanged();
						// If the first entry was removed and the new first entry is an SDK-type
						// user, it is picked automatically, as initViews does on open.
						if (i == 0 && accountAdapter.getCount() > 0
								&& accountAdapter.getUser(0).getUser_type() == User.USER_TYPE_SDK)
							accountSelectListener.onPositionClick(0);
					}
				}
				// 删除的帐号是当前登录用户时，把单例用户置空
				if (user.getUserid().equals(u.getUserid()) && u == UserManager.getInstance().getCurrentUser())
					UserManager.getInstance().setCurrentUser(null);
			}
		}
	};

	/**
	 * Finds and wires every view, so it must run after setContentView. It also builds the account
	 * popup over the shared user list and may pre-select the first saved account.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		accountText = (TextView) findViewById(R.id.account);
		// Pre-fills the account from the "email" extra when the caller supplies one.
		String loginAccount = this.getIntent().getStringExtra("email");
		if (loginAccount != "")
			accountText.setText(loginAccount);
		accountTipText = (TextView) findViewById(R.id.account_tip);
		accountTipText.setText("");
		passwordText = (TextView) findViewById(R.id.password_text);
		passwordText.setTypeface(Typeface.DEFAULT);
		passwordText.setTransformationMethod(new PasswordTransformationMethod());
		// While the field holds a picked stored password, the first delete press clears the whole
		// field and returns to typed mode. Consuming that event keeps a stored value from being
		// partly edited.
		passwordText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& !passwordFromField) {
					passwordFromField = true;
					passwordText.setText("");
					return true;
				} else {
					return false;
				}
			}

		});
		passwordTipText = (TextView) findViewById(R.id.pwd_tip);
		passwordTipText.setText("");
		forgotPasswordText = (TextView) findViewById(R.id.forgotpassword);
		forgotPasswordText.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.loginbutton);
		loginButton.setOnClickListener(this);
		signupText = (TextView) findViewById(R.id.signup); // 创建账号
		signupText.setOnClickListener(this);
		// 账号下拉选择
		accountAdapter = new UserAdapter(this, UserManager.getInstance()
				.getUsers());
		accountAdapter.setOnUserClickListener(accountDeleteListener);

		accountPopup = new AccountSelectPopup(this);
		accountPopup.setAdapter(accountAdapter);
		accountPopup.setOnAccountSelectedListener(accountSelectListener);
		accountPopup.setWidth(LayoutParams.WRAP_CONTENT);
		accountPopup.setHeight(LayoutParams.WRAP_CONTENT);
		accountPopup.setBackgroundDrawable(ContextCompat.getDrawable(this,
				R.drawable.popupwindow_bg));
		accountPopup.update();
		accountLayout = (RelativeLayout) findViewById(R.id.curAccountNameLayout);
		accountLayout.setClickable(true);
		accountLayout.setOnClickListener(this);
		arrowImage = (ImageView) findViewById(R.id.cur_account_arrow_down);
		arrowImage.setOnClickListener(this);
		// 如果没有用户数据，不显示下拉选择
		if (UserManager.getInstance().getUsers().size() < 1) {
			arrowImage.setVisibility(View.GONE);
			accountLayout.setClickable(false);
		}
		// 第一个帐号类型为1时，默认选中第一个账号
		if (accountAdapter.getCount() > 0
				&& accountAdapter.getUser(0).getUser_type() == User.USER_TYPE_SDK)
			accountSelectListener.onPositionClick(0);
	}

	/**
	 * Stores the new state and swaps the arrow icon. Opening also shows the popup under
	 * accountLayout, 2 pixels higher; closing only changes the icon and the flag.
	 */
	private void setDropdownExpanded(boolean expanded) {
		dropdownOpen = expanded;
		if (dropdownOpen) {
			arrowImage.setImageDrawable(ContextCompat.getDrawable(this,
					R.drawable.img_up));
			accountPopup.showAsDropDown(accountLayout, 0, -2);
		} else {
			arrowImage.setImageDrawable(ContextCompat.getDrawable(this,
					R.drawable.img_down));
		}
	}

	/**
	 * Dispatches by view id: sign-up, back and forgot-password each start their screen with a
	 * slide animation and finish this activity, login validates and sends, and the account row or
	 * arrow toggles the drop-down.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == signupText.getId()) {
			startActivity(new Intent(LoginActivity.this,
					SignUpActivity.class));
			overridePendingTransition(ResUtils.getSlideInLeftAnim(),
					ResUtils.getSlideOutRightAnim());
			finish();
		} else if (view.getId() == backButton.getId()) {
			startActivity(new Intent(LoginActivity.this,
					SDKMainActivity.class));
			overridePendingTransition(ResUtils.getSlideInLeftAnim(),
					ResUtils.getSlideOutRightAnim());
			finish();
		} else if (view.getId() == forgotPasswordText.getId()) {
			startActivity(new Intent(LoginActivity.this,
					ForgetPasswoedActivity.class));
			overridePendingTransition(ResUtils.getSlideInLeftAnim(),
					ResUtils.getSlideOutRightAnim());
			finish();
		} else if (view.getId() == loginButton.getId()) {
			String account = accountText.getText().toString().trim();
			String password;
			// Typed mode reads the field. Picked mode reads the full savedPassword when the stored
			// value was shortened for display, and the field text otherwise.
			if (passwordFromField)
				password = passwordText.getText().toString().trim();
			else {
				if (hasLongSavedPassword)
					password = savedPassword;
				else
					password = passwordText.getText().toString().trim();
			}
			// Every check runs before ok is tested, so one click updates both tip texts. The
			// account must be non-empty, 6 to 35 characters long and pass
			// StringUtils.isValidAccount.
			boolean ok = true;
			if (StringUtils.isEmpty(account)) {
				accountTipText
						.setText(ResUtils.getString(R.string.msg_account_null));
				ok = false;
			} else if (!(account.length() >= 6 && account.length() <= 35)) {
				accountTipText
						.setText(ResUtils
								.getString(R.string.msg_length_account__error));
				ok = false;
			} else if (!StringUtils.isValidAccount(account)) {
				accountTipText
						.setText(ResUtils
								.getString(R.string.msg_account_format_error));
				ok = false;
			} else
				accountTipText.setText("");

			// A picked stored password only has to be non-empty. The 6 to 20 length rule and the
			// format rule apply only to typed passwords, so a 32-character stored value passes.
			if (StringUtils.isEmpty(password)) {
				passwordTipText.setText(ResUtils
						.getString(R.string.msg_pwd_null));
				ok = false;
			} else if (!((password.length() >= 6 && password.length() <= 20) || !passwordFromField)) {
				passwordTipText.setText(ResUtils
						.getString(R.string.msg_length_error));
				ok = false;
			} else if (passwordFromField) {
				if (!StringUtils.isValidPassword(password)) {
					passwordTipText.setText(ResUtils
							.getString(R.string.msg_account_format_error));
					ok = false;
				} else
					passwordTipText.setText("");
			} else
				passwordTipText.setText("");

			if (ok) {
				// Only a typed password is hashed. A stored one is sent as saved, and
				// ResetPasswordActivity stores passwords in this same double-MD5 form.
				if (passwordFromField)
					password = HashUtils.md5(HashUtils.md5(password)
							+ SDKManager.getInstance().getAppInfo()
									.getAppKey());
				// Sends the account and password to UserLoginTask; its result goes to
				// AccountManager's login callback.
				new NetworkTasks.UserLoginTask(LoginActivity.this, false,
						AccountManager.getInstance().getLoginCallBack()).execute(account,
						password);
			}
		} else if (view.getId() == accountLayout.getId()
				|| view.getId() == arrowImage.getId()) {
			setDropdownExpanded(!dropdownOpen);
		}

	}

	/**
	 * Removes the title bar and goes fullscreen. requestWindowFeature has to come before
	 * setContentView, and initViews after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.log_in_activity);
		initViews();
	}

	/**
	 * The back key returns without calling super.onKeyDown, so the default back handling is not
	 * started from here; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}
}
