/*
 * Runs one purchase or consume at a time against Play's billing service. handlePurchase either
 * acts at once on a connected service or parks the action in pending and binds, and the connection
 * callback then runs it. A buy ends in the caller's onActivityResult, which must forward to
 * handleActivityResult for the signature check. Every outcome reaches the caller only through
 * BillingCallback, and dispose unbinds and drops any parked action.
 */
package com.evvevia.sdk.tracking;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.evvevia.sdk.core.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing (version 3) client: binds Play's billing service, buys and consumes
 * an item, and checks each purchase's signature against the app's base64 public key.
 */
public class BillingHelper {
    /**
     * Billing API version passed on every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * Response codes this class tells apart; any other code goes to onPurchaseFailed with the
     * number in the message.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private final Activity activity;
    private final BillingCallback callback;
    private final String base64PublicKey;
    private final int requestCode;
    /**
     * Null until onServiceConnected, and again after a disconnect or dispose; non-null means
     * requests go straight to the service.
     */
    private IInAppBillingService service;
    /**
     * At most one parked action; a second handlePurchase before the connection arrives replaces
     * the first, which then never runs.
     */
    private Runnable pending;
    /**
     * True once bindService succeeded, so repeated requests while waiting do not bind again and
     * dispose knows whether to unbind.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
            // A binder that yields no interface is reported as a failure instead of running the
            // parked action.
            if (service == null) {
                callback.onPurchaseFailed("billing service unavailable");
            } else if (pending != null) {
                // Taken and cleared before running so the same action cannot run twice if another
                // connection callback follows.
                Runnable action = pending;
                pending = null;
                action.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the interface is dropped; bound stays true, so a new request parks and waits
            // for the platform to reconnect rather than binding again.
            service = null;
        }
    };

    /**
     * requestCode is the code the buy flow is started with; the caller's onActivityResult must
     * match it to know when to call handleActivityResult.
     */
    public BillingHelper(Activity activity, BillingCallback callback, String base64PublicKey, int requestCode) {
        this.activity = activity;
        this.callback = callback;
        this.base64PublicKey = base64PublicKey;
        this.requestCode = requestCode;
    }

    /**
     * consume false: asks for a buy intent and launches it. consume true: consumes the owned item.
     */
    public void handlePurchase(final String type, final String sku, final String payload, final boolean consume) {
        // Both paths turn checked failures from the service, the intent launch or the purchase
        // JSON into onPurchaseFailed with the exception text.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                try {
                    if (consume) {
                        consume(type, sku);
                    } else {
                        buy(type, sku, payload);
                    }
                } catch (RemoteException | IntentSender.SendIntentException | JSONException e) {
                    callback.onPurchaseFailed(e.toString());
                }
            }
        };
        // Already connected: the action runs synchronously on the caller's thread.
        if (service != null) {
            action.run();
            return;
        }
        // Parked before binding so the connection callback finds it.
        pending = action;
        if (!bound) {
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Limited to the Play Store package so only that app's billing service is bound.
            intent.setPackage("com.android.vending");
            bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // Binding refused: the parked action is dropped and bound stays false, so the next
            // call tries to bind again.
            if (!bound) {
                pending = null;
                callback.onPurchaseFailed("billing service unavailable");
            }
        }
    }

    private void buy(String type, String sku, String payload) throws RemoteException, IntentSender.SendIntentException {
        // payload is handed to Play as the developer payload for this purchase.
        Bundle buyIntent = service.getBuyIntent(API_VERSION, activity.getPackageName(), sku, type, payload);
        int response = buyIntent.getInt("RESPONSE_CODE");
        if (response == RESULT_OK) {
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // The purchase UI answers through the activity's onActivityResult with requestCode,
            // not through this method; the zeros add no intent flags.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } else if (response == RESULT_ITEM_ALREADY_OWNED) {
            callback.onItemAlreadyOwned();
        } else if (response == RESULT_ITEM_UNAVAILABLE) {
            callback.onItemUnavailable();
        } else {
            callback.onPurchaseFailed("buy intent response " + response);
        }
    }

    private void consume(String type, String sku) throws RemoteException, JSONException {
        // A null continuation token means only the first page of owned items is read.
        Bundle owned = service.getPurchases(API_VERSION, activity.getPackageName(), type, null);
        // Each entry is a purchase JSON string; only productId and purchaseToken are read from it.
        ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (purchases != null) {
            for (String data : purchases) {
                JSONObject purchase = new JSONObject(data);
                // The first owned item with a matching productId is consumed and the method
                // returns; e.g. owned [a, b] with sku b consumes b only.
                if (sku.equals(purchase.getString("productId"))) {
                    int response = service.consumePurchase(API_VERSION, activity.getPackageName(), purchase.getString("purchaseToken"));
                    if (response == RESULT_OK) {
                        callback.onConsumeSuccess();
                    } else {
                        callback.onPurchaseFailed("consume response " + response);
                    }
                    return;
                }
            }
        }
        // Reached when the list is missing or holds no matching productId.
        callback.onPurchaseFailed("no owned item " + sku);
    }

    public void handleActivityResult(int resultCode, Intent data) {
        // No result intent counts as a user cancel, while an intent without RESPONSE_CODE counts
        // as success. E.g. RESULT_OK with response 0 goes to verification, RESULT_CANCELED or
        // response 1 to onPurchaseCanceled, and RESULT_OK with response 7 to
        // onPurchaseFailed("purchase response 7").
        int response = data == null ? RESULT_USER_CANCELED : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Success is reported only after the signature check; the signature goes out as
            // purchaseCode and the raw JSON as purchaseData.
            if (verify(purchaseData, signature)) {
                callback.onPurchaseSuccess(signature, purchaseData);
            } else {
                callback.onPurchaseFailed("signature verification failed");
            }
        } else if (resultCode == Activity.RESULT_CANCELED || response == RESULT_USER_CANCELED) {
            callback.onPurchaseCanceled();
        } else {
            callback.onPurchaseFailed("purchase response " + response);
        }
    }

    /**
     * SHA1withRSA check of the purchase data against the base64 X.509 public key.
     */
    boolean verify(String purchaseData, String signature) {
        // A missing key, data or signature fails at once rather than throwing.
        if (StringUtils.isEmpty(base64PublicKey) || StringUtils.isEmpty(purchaseData) || StringUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key string is base64 of an X.509 SubjectPublicKeyInfo and is rebuilt on every
            // call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON string, so the data must not
            // be reparsed or reformatted before this.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            SDKManager.logError("BillingHelper verify: " + e);
            return false;
        }
    }

    /**
     * Call when the activity goes away; a later handlePurchase binds again since bound is then
     * false.
     */
    public void dispose() {
        pending = null;
        if (bound) {
            activity.unbindService(connection);
            bound = false;
        }
        service = null;
    }

    /**
     * Outcomes of a request: onItemAlreadyOwned and onItemUnavailable come from the buy step,
     * onConsumeSuccess from consuming, and the others from either path.
     */
    public interface BillingCallback {
        void onItemAlreadyOwned();

        void onConsumeSuccess();

        /**
         * purchaseCode receives the purchase signature and purchaseData the signed JSON.
         */
        void onPurchaseSuccess(String purchaseCode, String purchaseData);

        void onPurchaseCanceled();

        void onPurchaseFailed(String message);

        void onItemUnavailable();
    }
}
