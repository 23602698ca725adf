// Stand-in for Google Play's in-app billing service (version 3), handed to the app where Play
// would bind it. It answers unpaid: a launched purchase comes back cancelled unless a test's own
// call (setPays) makes it pay. What it sells it signs with its own RSA key, whose public half
// (publicKeyBase64) can go into the init data as the app's Google key.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final KeyPair keys;
    /** Owned items: product id to purchase data. */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    private boolean pays;

    public PlayBillingStandIn(Context context) throws GeneralSecurityException {
        this.context = context;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    public String publicKeyBase64() {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Only a test's own call: whether the next purchases are paid. */
    public void setPays(boolean pays) {
        this.pays = pays;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 7);
            return answer;
        }
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("payload", developerPayload);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    /**
     * The purchase screen's answer to a launched buy intent: cancelled while unpaid, else the
     * signed purchase data (the item is then owned).
     */
    public Intent purchaseResult(Intent buyIntent) throws GeneralSecurityException, JSONException {
        Intent result = new Intent();
        if (!pays) {
            return result.putExtra("RESPONSE_CODE", 1);
        }
        String sku = buyIntent.getStringExtra("sku");
        String data = new JSONObject()
                .put("orderId", "GPA." + UUID.randomUUID())
                .put("packageName", buyIntent.getStringExtra("packageName"))
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", buyIntent.getStringExtra("payload"))
                .put("purchaseToken", UUID.randomUUID().toString())
                .toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        owned.put(sku, data);
        return result.putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    /** The result code the purchase screen finishes with. */
    public static int resultCode(Intent purchaseResult) {
        return purchaseResult.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> item : owned.entrySet()) {
            // Finds the purchase by searching for the quoted token anywhere in its JSON text,
            // where Play looks purchases up by token; packageName is ignored.
            if (item.getValue().contains("\"" + purchaseToken + "\"")) {
                owned.remove(item.getKey());
                return 0;
            }
        }
        return 8;
    }
}
