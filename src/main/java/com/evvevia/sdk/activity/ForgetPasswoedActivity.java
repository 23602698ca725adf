/*
 * Starts a password reset with a verification code, reusing the layout of GetVerifyCodeActivity
 * with its own title and phone hint. Sending requests a code of type "2" and, on success, locks
 * the send button for a 60-second countdown. Confirming checks phone and code through
 * ConfirmResetPasswordCodeTask and, on success, opens ResetPasswordActivity with the returned
 * User. Back returns to LoginActivity.
 */
package com.evvevia.sdk.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import com.evvevia.sdk.R;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.tracking.MessageUtils;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;

/**
 * 忘记密码
 */
public class ForgetPasswoedActivity extends GetVerifyCodeActivity {
    @Override
    protected void initViews() {
        super.initViews();
        getTitleView().setText(R.string.forgotPassword_title);
        getPhoneView().setHint(getResources().getString(R.string.input_phone_forgot_password));
    }

    @Override
    public void onClick(View v) {
        // The base class checks input, but its early return does not end this method. The send
        // and confirm branches therefore check their input again.
        super.onClick(v);
        if (v.getId() == getBackButton().getId()) {
            Intent intent = new Intent(this, LoginActivity.class);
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
                    // Counts 60 seconds in 1-second ticks and the label shows whole seconds left,
                    // e.g. 15900 ms left gives "(15)". The button stays disabled until onFinish.
                    new CountDownTimer(60000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            getSendButton().setEnabled(false);
                            getSendButton().setText(ResUtils.getString(R.string.send) + "(" + millisUntilFinished / 1000 + ")");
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
            }).execute(getPhone(), "2", getCountryCode());
        } else if (v.getId() == getConfirmButton().getId()) {
            if (!validatePhone() || StringUtils.isEmpty(getCode())) {
                return;
            }
            // The task's callback picks the next step. A failure only shows the server message and
            // keeps the user on this screen, where the code can be entered again.
            new NetworkTasks.ConfirmResetPasswordCodeTask(this, new CallBack.UserCenterCallBack() {
                @Override
                public void fail(String message) {
                    MessageUtils.showToast(ForgetPasswoedActivity.this, message);
                }

                @Override
                public void success(User user) {
                    // The verified User travels as an extra under
                    // ResetPasswordActivity.MODEL_EXTRA. This screen finishes, so back from the
                    // reset screen does not return to it.
                    Intent intent = new Intent(ForgetPasswoedActivity.this, ResetPasswordActivity.class);
                    intent.putExtra(ResetPasswordActivity.MODEL_EXTRA, user);
                    startActivity(intent);
                    overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
                    finish();
                }
            }).execute(getPhone(), getCode(), getCountryCode());
        }
    }
}
