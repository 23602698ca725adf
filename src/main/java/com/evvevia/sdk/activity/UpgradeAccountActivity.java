/*
 * Reuses the NewUserActivity form to upgrade the current account. The bind button sends a
 * UserBindTask with the entered account and new password. The outcome appears as a toast on the
 * activity held by SDKManager, not on this screen, and this screen stays open after a bind
 * attempt. The back arrow returns to UserCenterActivity.
 */
package com.evvevia.sdk.activity;

import android.content.Intent;
import android.view.View;

import com.evvevia.sdk.R;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.tracking.MessageUtils;
import com.evvevia.sdk.tracking.ResUtils;

public class UpgradeAccountActivity extends NewUserActivity {

	@Override
	protected void initViews() {
		super.initViews();
		getBindTitle().setText(R.string.upgrade_account);
		getBindButton().setText(R.string.upgrade_text);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == getBindButton().getId()) {
			// The request is sent only while the inherited inputValid flag is set.
			if (inputValid) {
				new NetworkTasks.UserBindTask(this,new CallBack.UserCenterCallBack(){

					@Override
					public void fail(String message) {
						// Shows the server's failure message as it is; the user can correct the
						// form and press the button again.
						MessageUtils.showToast(SDKManager.getInstance().activity, message);
					}

					@Override
					public void success(User u) {
						MessageUtils.showToast(SDKManager.getInstance().activity, ResUtils.getString(R.string.msg_upgrade_success));
					}

				}).execute(this.getAccount(), this.getNewPassword());
			}
		} else if (v.getId() == backButton.getId()) {
			startActivity(new Intent(this, UserCenterActivity.class));
			overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
			finish();
		}
	}
}
