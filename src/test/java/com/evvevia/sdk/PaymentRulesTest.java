/*
 * Covers the payment rules beyond the plain success path. These are Play purchase data that no
 * longer matches its signature, transactions kept in the SDK's SQLite table until the server
 * confirms them, the channel chosen when several channels have no pay page, and the progress bar
 * of the SDK's web view. PaymentTestSupport supplies the paying player, the play billing object
 * and answerPurchase, while transactions() reads the stored rows straight from the database file.
 */
package com.evvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebChromeClient;

import com.android.vending.billing.PlayBillingStandIn;
import com.evvevia.sdk.activity.InAppBillingActivity;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.tracking.UserManager;
import com.evvevia.sdk.view.ProgressWebView;
import com.t4.theboss2018.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest extends PaymentTestSupport {

    @Test
    public void aPurchaseWhoseSignatureDoesNotMatchTheKeyFails() throws Exception {
        AppActivity activity = payingPlayer();
        play.setPays(true);
        pay(activity, params("gold60.t4.com"));
        InAppBillingActivity billing = opened(InAppBillingActivity.class);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent result = play.purchaseResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Changing the product id inside the purchase data after it was produced leaves its
        // signature stale, so the billing screen must reject the result handed back through
        // onActivityResult.
        result.putExtra("INAPP_PURCHASE_DATA", result.getStringExtra("INAPP_PURCHASE_DATA").replace("gold60", "gold6480"));
        shadowOf(billing).callOnActivityResult(1, PlayBillingStandIn.resultCode(result), result);

        assertEquals("fail ", payResult);
        assertEquals("Payment failed.", ShadowToast.getTextOfLatestToast());
        // A rejected purchase leaves the server order at status 1000, whereas confirmed orders in
        // PaymentTest reach 1001.
        assertEquals("1000", server.orders.values().iterator().next().get("status"));
    }

    @Test
    public void transactionsStayPendingUntilTheServerConfirmsThemAfterTheNextLogin() throws Exception {
        AppActivity activity = payingPlayer();
        play.setPays(true);
        pay(activity, params("gold60.t4.com"));
        answerPurchase();
        await(() -> payResult != null);
        PaymentParams pending = params("gold300.t4.com");
        pending.setUid(UserManager.getInstance().getCurrentUser().getUserid());
        pay(activity, pending);
        // The server's orders are saved and removed before the second purchase is answered, so the
        // server replies "Unknown order." and the table keeps the first product at status 1 and
        // the second at status 0.
        Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>(server.orders);
        server.orders.clear();
        answerPurchase();
        await(() -> payResult != null);
        assertEquals("fail Unknown order.", payResult);
        assertEquals("gold60.t4.com=1 gold300.t4.com=0 ", transactions());

        // Restoring the orders and logging in after a restart lets the pending row be confirmed,
        // and the test waits until its status also becomes 1.
        server.orders.putAll(orders);
        activity = restartGame();
        initSdk(activity);
        login(activity);
        await(() -> transactions().equals("gold60.t4.com=1 gold300.t4.com=1 "));
    }

    /** Each stored transaction's product and status, oldest first. */
    private static String transactions() {
        // Opens the database read-only on each call and closes it again; two stored rows give a
        // string such as "gold60.t4.com=1 gold300.t4.com=0 ", with a trailing space.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("T4GAMESDKDATA.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("SELECT gameGoodsId, status FROM tb_iap_transaction ORDER BY id", null);
        StringBuilder seen = new StringBuilder();
        while (rows.moveToNext()) {
            seen.append(rows.getString(0)).append('=').append(rows.getInt(1)).append(' ');
        }
        rows.close();
        db.close();
        return seen.toString();
    }

    @Test
    public void severalChannelsWithoutAPayPageRegisterTheThirdPaymentChannelAndGoToPlay() {
        // With channels 10001 and 10004 and no app_url set, the order is registered on channel
        // 10004 and the flow still goes on to Play billing.
        server.channels = "10001,10004";
        AppActivity activity = payingPlayer();
        pay(activity, params("gold60.t4.com"));
        await(() -> !server.orders.isEmpty());

        assertEquals("10004", server.orders.values().iterator().next().get("pay_channel"));
        settle();
        opened(InAppBillingActivity.class);
    }

    @Test
    public void theProgressBarShowsAgainWhenTheNextPageLoads() {
        ProgressWebView web = new ProgressWebView(RuntimeEnvironment.getApplication());
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        // The bar, which is the web view's first child, hides at progress 100 and shows again for
        // any lower value, such as 20.
        client.onProgressChanged(web, 100);
        assertEquals(View.GONE, web.getChildAt(0).getVisibility());
        client.onProgressChanged(web, 20);
        assertEquals(View.VISIBLE, web.getChildAt(0).getVisibility());
    }
}
