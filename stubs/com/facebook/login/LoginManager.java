// Stand-in for the Facebook SDK's login: a login delivers, on the main thread, the stand-in
// account set with setStandInAccount (by a test or the start), and is cancelled when none is set.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static LoginManager instance;
    private static JSONObject standInAccount;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The account a login delivers; null cancels logins. */
    public static void setStandInAccount(String id, String name, String email) {
        try {
            standInAccount = id == null ? null : new JSONObject().put("id", id).put("name", name)
                    .put("email", email).put("token_for_business", "business-" + id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject getStandInAccount() {
        return standInAccount;
    }

    /**
     * The CallbackManager is ignored, whereas the SDK registers the callback with it so that
     * results come through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (standInAccount == null) {
                AccessToken.setCurrentAccessToken(null);
                callback.onCancel();
                return;
            }
            String id = standInAccount.optString("id");
            AccessToken token = new AccessToken("token-" + id, id, new HashSet<String>(permissions));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    /**
     * Only the token is cleared here; the SDK's logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
