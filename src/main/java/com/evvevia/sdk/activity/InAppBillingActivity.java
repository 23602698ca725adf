/*
 * Runs one in-app product purchase for the PaymentParams passed under "payArgs", driving
 * BillingHelper and reacting to its callbacks. onCreate starts a purchase of type "inapp", and its
 * result returns through onActivityResult with request code 1. An item that is already owned goes
 * through the helper again with the flag set, then the purchase is retried. A success stores the
 * purchase data and signature, saves the transaction and starts server confirmation. A failure,
 * cancel or missing item notifies the payment callback. Every ending path goes through
 * onBackPressed, which disposes the helper and finishes.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvevia.sdk.R;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.tracking.BillingHelper;
import com.evvevia.sdk.tracking.MessageUtils;
import com.evvevia.sdk.tracking.PaymentManager;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.tracking.TransactionStore;

/**
 *  谷歌支付界面
 */
public class InAppBillingActivity extends Activity implements BillingHelper.BillingCallback {
    private PaymentParams payParams;

    private BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payParams = (PaymentParams) getIntent().getSerializableExtra("payArgs");
        // Without params nothing can be bought. The payment callback gets payFail, a toast and an
        // error log follow, and onBackPressed closes the screen. billingHelper is still null at
        // that point, so onBackPressed only finishes.
        if (payParams == null) {
            finish();
            SDKManager.logError("InAppBillingActivity参数错误! 请传入productid 等参数");
            PaymentManager.getInstance().getPayCallback().payFail("");
			MessageUtils.showToast(getApplicationContext(), ResUtils.getString(R.string.USER_CODE_1));
            SDKManager.getInstance().logPayError();
            onBackPressed();
        } else {
            String base64EncodedPublicKey = SDKManager.getInstance().getAppInfo().getInitParams().getGoogleKey();
            if (billingHelper == null) {
                billingHelper = new BillingHelper(InAppBillingActivity.this, this, base64EncodedPublicKey, 1);
            }
            // Starts with the last argument false. onItemAlreadyOwned repeats the call with true,
            // and onConsumeSuccess goes back to false.
            billingHelper.handlePurchase("inapp", payParams.getGameGoodsId(), payParams.getOrderId(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 1, the code given to BillingHelper, go to the helper. Any
        // other result gets the default handling.
        if (billingHelper == null || requestCode != 1) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            billingHelper.handleActivityResult(resultCode, data);
        }
    }

    @Override
    public void onItemAlreadyOwned() {
        SDKManager.logDebug("InAppBillingActivity道具已存在 启动消耗:"+payParams.getGameGoodsId());
        billingHelper.handlePurchase("inapp", payParams.getGameGoodsId(), payParams.getOrderId(), true);
    }

    @Override
    public void onConsumeSuccess() {
        SDKManager.logDebug("InAppBillingActivity消耗成功 启动订单确认流程");
        billingHelper.handlePurchase("inapp", payParams.getGameGoodsId(), payParams.getOrderId(), false);
    }

    @Override
    public void onPurchaseSuccess(String purchaseCode, String purchaseData) {
        SDKManager.logDebug("InAppBillingActivity购买成功 启动消耗! signature:" + purchaseCode
                + "  purchaseData:" + purchaseData);
        // Without both values there is nothing to confirm, so the screen closes without calling
        // the payment callback.
        if (StringUtils.isEmpty(purchaseData) || StringUtils.isEmpty(purchaseCode)) {
            onBackPressed();
            return;
        }
        payParams.setPurchaseData(purchaseData);
        payParams.setPurchaseCode(purchaseCode);
        // The filled params are saved with TransactionStore before the confirmation task starts.
        // The task reports the outcome through the shared pay callback; this screen does not.
        TransactionStore.getInstance().saveTransaction(payParams);
        new NetworkTasks.ConfirmOrderTask(payParams, PaymentManager.getInstance().getPayCallback()).execute();
        onBackPressed();
    }

    @Override
    public void onPurchaseCanceled() {
        SDKManager.logError("InAppBillingActivity支付取消!");
        PaymentManager.getInstance().getPayCallback().payCancle();
		MessageUtils.showToast(getApplicationContext(), ResUtils.getString(R.string.pay_cancel));
        SDKManager.getInstance().logPayError();
        onBackPressed();
    }

    @Override
    public void onPurchaseFailed(String message) {
        SDKManager.logError("InAppBillingActivity支付失败"+message);
        PaymentManager.getInstance().getPayCallback().payFail("");
		MessageUtils.showToast(getApplicationContext(), ResUtils.getString(R.string.ORDER_STATUS_CODE_1005));
        SDKManager.getInstance().logPayError();
        onBackPressed();
    }

    @Override
    public void onItemUnavailable() {
        SDKManager.logError("InAppBillingActivity购买项目不存在");
        PaymentManager.getInstance().getPayCallback().payFail("");
		MessageUtils.showToast(getApplicationContext(), ResUtils.getString(R.string.ORDER_STATUS_CODE_1005));
        SDKManager.getInstance().logPayError();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        finish();
    }
}
