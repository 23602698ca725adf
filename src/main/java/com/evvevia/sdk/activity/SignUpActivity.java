/*
 * Reuses the NewUserActivity account form as a sign-up screen. It relabels the title and bind
 * button, and the bind button submits a RegisterTask with the account and new password when the
 * input is valid. The result goes to the shared login callback. The back arrow returns to
 * LoginActivity.
 */
package com.evvevia.sdk.activity;

import android.content.Intent;
import android.view.View;

import com.evvevia.sdk.R;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.core.AccountManager;
import com.evvevia.sdk.tracking.ResUtils;

public class SignUpActivity extends NewUserActivity {

	@Override
	protected void initViews() {
		super.initViews();
		getBindTitle().setText(R.string.signup_title);
		getBindButton().setText(R.string.signup_btn);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first, and then this class checks its own buttons.
		super.onClick(v);
		if (v.getId() == getBindButton().getId()) {
			if (isInputValid()) {
				// Registration runs only after isInputValid passes, so an invalid form sends no
				// request.
				new NetworkTasks.RegisterTask(this, AccountManager.getInstance().getLoginCallBack()).execute(this.getAccount(), this.getNewPassword());
			}
		} else if (v.getId() == backButton.getId()) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
			finish();
		}
	}
}
