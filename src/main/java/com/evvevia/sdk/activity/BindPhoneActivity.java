/*
 * Binds a phone number to the signed-in account, reusing the verification-code screen of
 * GetVerifyCodeActivity with its own title and phone hint. The send button asks the server for a
 * code of type "1" and, on success, locks itself for a 60-second countdown. The confirm button
 * passes phone, code and the selected country code to BindPhoneTask. Back returns to
 * UserCenterActivity with a slide animation.
 */
package com.evvevia.sdk.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import com.evvevia.sdk.R;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;

public class BindPhoneActivity extends GetVerifyCodeActivity {
	@Override
	protected void initViews() {
		super.initViews();
		getTitleView().setText(R.string.bind_phone);
		getPhoneView().setHint(getResources().getString(R.string.phoneNum));
	}

	@Override
	public void onClick(View v) {
		// The base class checks input first, but its early return does not stop this method, so
		// each branch below checks its input again.
		super.onClick(v);

		if (v.getId() == getBackButton().getId()) {
			Intent intent = new Intent(this, UserCenterActivity.class);
			startActivity(intent);
			overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
			finish();
		} else if (v.getId() == getSendButton().getId()) {
			if (!validatePhone()) {
				return;
			}

			new NetworkTasks.SendCodeTask(this, new CallBack.SendCodeCallBack() {
				@Override
				public void sendCodeSuccess() {
					// Runs 60000 ms in 1000 ms ticks and the label shows whole seconds left, e.g.
					// 42700 ms left gives "(42)". onFinish re-enables the button.
					new CountDownTimer(60000, 1000) {
						public void onTick(long millisUntilFinished) {
							getSendButton().setEnabled(false);
							getSendButton().setText(ResUtils.getString(R.string.send) +"(" + millisUntilFinished / 1000 + ")");
						}

						public void onFinish() {
							getSendButton().setEnabled(true);
							getSendButton().setText(ResUtils.getString(R.string.send));
						}
					}.start();
				}

				@Override
				public void sendCodeFail(String message) {
				}
			}).execute(getPhone(), "1", getCountryCode());
		} else if (v.getId() == getConfirmButton().getId()) {
			if (!validatePhone() || StringUtils.isEmpty(getCode())) {
				return;
			}
			new NetworkTasks.BindPhoneTask(this).execute(getPhone(), getCode(), getCountryCode());
		}
	}
}
