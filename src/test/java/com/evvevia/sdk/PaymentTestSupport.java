/*
 * Prepares each payment test with three things: a bound PlayBillingStandIn, an installed Play
 * services package, and the PlayBillingStandIn's public key stored in the server settings under
 * "googleKey". JUnit runs the superclass's freshState before playStore, so the server whose
 * settings receive the key already exists. A test calls payingPlayer, then pay with params, then
 * answerPurchase to act as the purchase screen, and finally reads the outcome from payResult.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.vending.billing.PlayBillingStandIn;
import com.evvevia.sdk.activity.InAppBillingActivity;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.message.PaymentMessage;
import com.t4.theboss2018.AppActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * What the payment tests share: Google Play (services and the billing stand-in, unpaid unless a
 * test says otherwise) on the device, a logged-in player and the game's pay callback.
 */
public abstract class PaymentTestSupport extends SdkTestSupport {
    protected PlayBillingStandIn play;
    /**
     * Holds the last outcome the pay callback saw, as "success price currency", "fail message" or
     * "cancel". pay clears it first, so an earlier payment's result is never read as the new one.
     */
    protected String payResult;

    protected final CallBack.PayCallBack payCallback = new CallBack.PayCallBack() {
        @Override
        public void paySucess(PaymentMessage pay) {
            payResult = "success " + pay.getPrice() + " " + pay.getCurrency();
        }

        @Override
        public void payFail(String message) {
            payResult = "fail " + message;
        }

        @Override
        public void payCancle() {
            payResult = "cancel";
        }
    };

    @Before
    public void playStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        play = new PlayBillingStandIn(app);
        // The billing bind intent, limited to Play's package, resolves to play itself, so the
        // app's bindService with it connects to this in-process service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", PlayBillingStandIn.class.getName()), play);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // With this package installed, the package manager reports Play services as present.
        shadowOf(app.getPackageManager()).installPackage(playServices);
        server.settings.put("googleKey", play.publicKeyBase64());
    }

    /** The game started, the SDK initialised and a registered player logged in. */
    protected AppActivity payingPlayer() {
        AppActivity activity = startGame();
        initSdk(activity);
        register("payer_01", "secret1");
        return activity;
    }

    /**
     * For example, params("p1") gives product "p1", order id "cp-p1", and the same price, item
     * text and app id as every other payment.
     */
    protected static PaymentParams params(String product) {
        PaymentParams params = new PaymentParams(product, "cp-" + product);
        params.setPriceInfo("$0.99");
        params.setCommodityInfo("60 Gold");
        params.setAppId("app1");
        return params;
    }

    protected void pay(AppActivity activity, PaymentParams params) {
        payResult = null;
        GameSDK.getInstance().pay(activity, params, payCallback);
        // Settles rather than awaiting, because payResult can stay null until answerPurchase has
        // run, and await would then time out.
        settle();
    }

    /** Acts as Play's purchase screen for the billing screen that the payment opened. */
    protected InAppBillingActivity answerPurchase() throws Exception {
        InAppBillingActivity billing = opened(InAppBillingActivity.class);
        // Waits until the billing screen has started Play's PURCHASE intent, which can come after
        // the screen itself is set up.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending.billing.PURCHASE", buy.getAction());
        Intent result = play.purchaseResult(buy);
        // Hands the answer back as Play's screen would: request code 1, and RESULT_OK only when
        // RESPONSE_CODE is 0, otherwise RESULT_CANCELED.
        shadowOf(billing).callOnActivityResult(1, PlayBillingStandIn.resultCode(result), result);
        return billing;
    }
}
