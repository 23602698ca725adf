/*
 * Runs the SDK's payment flows from a logged-in paying player through to a result. payResult reads
 * as "success <amount> <currency>", "cancel", or "fail " plus a message, alongside the test
 * server's orders map keyed by order id. The server's channels string and settings pick the route:
 * Play billing through InAppBillingActivity, the web pay page in DiscountPurActivity for channel
 * 10005, or a pre-purchase dialog when 10001 and 10005 are both offered with an app_url. The
 * game's recharge request 40 is answered 41 on success and 42 on failure, and the payment history
 * is shown by ChargeOrderActivity.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cocos2dx.lua.LuaJavaBridge;
import com.evvevia.sdk.activity.ChargeOrderActivity;
import com.evvevia.sdk.activity.DiscountPurActivity;
import com.evvevia.sdk.activity.InAppBillingActivity;
import com.evvevia.sdk.activity.PaymentTypeActivity;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.PaymentParams;
import com.t4.theboss2018.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends PaymentTestSupport {

    @Test
    public void playBillingPaysAndTheOrderIsConfirmed() throws Exception {
        AppActivity activity = payingPlayer();
        play.setPays(true);
        pay(activity, params("gold60.t4.com"));
        InAppBillingActivity billing = answerPurchase();
        await(() -> payResult != null);

        // A paid purchase reports the product's price and currency, and the server order ends at
        // status 1001 with the cp_order_id "cp-gold60.t4.com" sent for this product.
        assertEquals("success 0.99 USD", payResult);
        assertTrue(billing.isFinishing());
        Map<String, String> order = server.orders.values().iterator().next();
        assertEquals("1001", order.get("status"));
        assertEquals("cp-gold60.t4.com", order.get("cp_order_id"));

        // A second product gives its own price (4.99) and its own order, and both orders must end
        // confirmed.
        pay(activity, params("yueka.t4.com"));
        answerPurchase();
        await(() -> payResult != null);
        assertEquals("success 4.99 USD", payResult);
        for (Map<String, String> each : server.orders.values()) {
            assertEquals("1001", each.get("status"));
        }
        assertEquals(2, server.orders.size());
    }

    @Test
    public void unpaidPlayPurchaseIsCancelled() throws Exception {
        AppActivity activity = payingPlayer();
        // Without setPays(true) Play answers the purchase as unpaid, which the SDK reports as a
        // cancel along with a toast.
        pay(activity, params("gold60.t4.com"));
        answerPurchase();

        assertEquals("cancel", payResult);
        assertEquals("Payment cancelled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOwnedItemIsConsumedAndBoughtAgain() throws Exception {
        AppActivity activity = payingPlayer();
        play.setPays(true);
        // Buying the same product twice still succeeds and leaves two orders on the server.
        pay(activity, params("gold300.t4.com"));
        answerPurchase();
        await(() -> payResult != null);

        pay(activity, params("gold300.t4.com"));
        answerPurchase();
        await(() -> payResult != null);
        assertEquals("success 4.99 USD", payResult);
        assertEquals(2, server.orders.size());
    }

    @Test
    public void withoutPlayServicesThePaymentFails() {
        AppActivity activity = payingPlayer();
        // With the Google Play services package removed, the payment fails before any order is
        // registered, and a dialog is shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        pay(activity, params("gold60.t4.com"));

        assertEquals("fail Payment failed.", payResult);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void theWebPayPageDecidesTheOutcome() {
        server.channels = "10005";
        server.settings.put("app_url", "https://pay.example/page");
        AppActivity activity = payingPlayer();

        pay(activity, params("gold60.t4.com"));
        DiscountPurActivity page = opened(DiscountPurActivity.class);
        WebView web = page.findViewById(R.id.webviw_pur);
        // The pay page is loaded with the app id, user id and product id in its query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://pay.example/page?app_id=app1&user_id="));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&produect_id=gold60.t4.com"));
        // The page's script reports success through the "demo" interface, with JSON giving price
        // and currency, and the result arrives only after the looper settles.
        payPage(web).web_paysuccess("{\"code\":101,\"price\":0.99,\"currency\":\"USD\"}");
        settle();
        assertEquals("success 0.99 USD", payResult);
        assertTrue(page.isFinishing());

        pay(activity, params("gold60.t4.com"));
        page = opened(DiscountPurActivity.class);
        // Closewin stores a result that only takes effect when the close button is pressed, so
        // this payment succeeds at 4.99.
        payPage(page.findViewById(R.id.webviw_pur)).Closewin("{\"code\":101,\"price\":4.99,\"currency\":\"USD\"}");
        click(page, R.id.close);
        assertEquals("success 4.99 USD", payResult);

        pay(activity, params("gold60.t4.com"));
        page = opened(DiscountPurActivity.class);
        // Closing without a stored result fails the payment.
        click(page, R.id.close);
        assertEquals("fail Payment failed.", payResult);

        pay(activity, params("gold60.t4.com"));
        page = opened(DiscountPurActivity.class);
        // web_payerror fails the payment and finishes the page once the looper settles.
        payPage(page.findViewById(R.id.webviw_pur)).web_payerror("declined");
        settle();
        assertEquals("fail Payment failed.", payResult);
        assertTrue(page.isFinishing());
    }

    @Test
    public void prePurchaseDialogClosesOffersTheDiscountOrBuys() {
        server.channels = "10001,10005";
        server.settings.put("app_url", "https://pay.example/page");
        AppActivity activity = payingPlayer();

        pay(activity, params("gold60.t4.com"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the price with a dollar sign, so 0.99 appears as "$0.99".
        assertEquals("$0.99", ((android.widget.TextView) dialog.findViewById(R.id.text_price_info)).getText().toString());
        // The close image cancels the payment and dismisses the dialog.
        dialog.findViewById(R.id.img_close).performClick();
        assertEquals("cancel", payResult);
        assertFalse(dialog.isShowing());

        pay(activity, params("gold60.t4.com"));
        // The preferential button opens the web pay page, and the purchase button below goes on to
        // Play billing after an asynchronous step.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_payment_preferential).performClick();
        opened(DiscountPurActivity.class);

        pay(activity, params("gold60.t4.com"));
        ShadowDialog.getLatestDialog().findViewById(R.id.but_per_purchase_pay).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        opened(InAppBillingActivity.class);
    }

    @Test
    public void checkVersionOnePaysThroughPlayWithoutAskingForChannels() throws Exception {
        // With check_version set to 1, the payment goes straight to Play and never asks the server
        // for channels.
        server.settings.put("check_version", 1);
        AppActivity activity = payingPlayer();
        play.setPays(true);
        pay(activity, params("gold60.t4.com"));
        answerPurchase();
        await(() -> payResult != null);

        assertEquals("success 0.99 USD", payResult);
        assertFalse(server.requests.contains("/billing/GetChannels"));
    }

    @Test
    public void paymentTypeScreenPaysOneChannelAtOnceOrOffersSeveral() {
        server.channels = "10005";
        AppActivity activity = payingPlayer();
        pay(activity, params("gold60.t4.com"));
        opened(DiscountPurActivity.class);
        // Started on its own with a single channel, the payment type screen finishes at once and
        // leads on to Play billing.
        PaymentTypeActivity types = Robolectric.buildActivity(PaymentTypeActivity.class).setup().get();
        assertTrue(types.isFinishing());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        opened(InAppBillingActivity.class);

        server.channels = "10001,10005";
        server.settings.put("app_url", "https://pay.example/page");
        SdkTestSupport.settle();
        pay(activity, params("gold60.t4.com"));
        Dialog offered = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(PaymentTypeActivity.class).setup();
        // With two channels it shows a new dialog of its own instead of reusing the one from
        // pay().
        assertNotSame(offered, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paymentListShowsBothTabsAndTheEmptyView() throws Exception {
        AppActivity activity = payingPlayer();
        GameSDK.getInstance().showPaymentList();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // With no orders yet, the history shows its empty view and hides the list.
        ChargeOrderActivity empty = opened(ChargeOrderActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.list_layout_null).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.list_layout).getVisibility());

        play.setPays(true);
        pay(activity, params("gold60.t4.com"));
        answerPurchase();
        await(() -> payResult != null);
        PaymentParams refused = params("gold300.t4.com");
        pay(activity, refused);
        // The second order is answered unpaid and is then confirmed directly, using purchase data
        // for another product, so it ends up in the failed tab; its id is the second key of the
        // server's orders.
        play.setPays(false);
        answerPurchase();
        refused.setOrderId(server.orders.keySet().toArray(new String[0])[1]);
        refused.setPurchaseData("{\"orderId\":\"GPA.1\",\"productId\":\"gold60.t4.com\"}");
        payResult = null;
        new NetworkTasks.ConfirmOrderTask(refused, payCallback).execute();
        await(() -> payResult != null);

        GameSDK.getInstance().showPaymentList();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ChargeOrderActivity orders = opened(ChargeOrderActivity.class);
        ListView list = orders.findViewById(R.id.charge_order_list);
        // The success tab is selected first and holds only the Play order, shown with the channel
        // name Google and the amount 0.99.
        assertTrue(orders.findViewById(R.id.options_success).isSelected());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Google", text(row, R.id.order_channel));
        assertEquals("0.99", text(row, R.id.order_amount));

        // Switching to the failed tab shows the status column, and the refused order reads
        // "Payment failed.".
        click(orders, R.id.options_fail);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_pay_orderstatus).getVisibility());
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Payment failed.", text(row, R.id.order_status));
    }

    @Test
    public void rechargeRequestPaysAndAnswers41Or42() throws Exception {
        AppActivity activity = startGame();
        guestLoginFromTheGame(activity);
        play.setPays(true);

        // The recharge payload is pipe-separated: the asserts show the whole first field kept as
        // pay_data with the order id ORD7 found inside it, the product gold680.t4.com, the role id
        // r42 from the eighth field and the server id s7 from the last.
        activity.handlePlatformRequest(0, 40, "role_ORD7_x|u|9.99|680 Gold|a|b|Hero|r42|Server One|3|c|d|e|s7");
        settle();
        answerPurchase();
        await(() -> lastResponse().startsWith("4"));
        // Success is answered with 41, an empty message and 0.
        assertEquals("41||0", lastResponse());
        Map<String, String> order = server.orders.values().iterator().next();
        assertEquals("ORD7", order.get("cp_order_id"));
        assertEquals("gold680.t4.com", order.get("product_id"));
        assertEquals("r42", order.get("role_id"));
        assertEquals("s7", order.get("server_id"));
        assertEquals("role_ORD7_x", order.get("pay_data"));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        // Responses are cleared first so the await sees only the answer to this request, which
        // fails as 42 with the failure text because Play services were removed.
        LuaJavaBridge.RESPONSES.clear();
        activity.handlePlatformRequest(0, 40, "role_ORD8_x|u|0.99|60 Gold|a|b|Hero|r42|Server One|1|c|d|e|s7");
        await(() -> !LuaJavaBridge.RESPONSES.isEmpty());
        assertEquals("42|Payment failed.|0", lastResponse());
    }

    /** The object the pay page's script calls, "demo". */
    private static DiscountPurActivity.PayJsInterface payPage(WebView web) {
        return (DiscountPurActivity.PayJsInterface) shadowOf(web).getJavascriptInterface("demo");
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
