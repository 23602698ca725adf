/*
 * Coordinates login through a lazily created singleton. login picks a quick or guest login, a
 * login with a stored SDK account, or opening the SDK main screen. Every network task started here
 * reports to one internal callback. That callback sets the logged-in flag, forwards the result to
 * the caller's callback saved by login, loads pending transactions for the user's id and calls
 * SDKManager.onResume. Facebook results go through createFacebookCallback to
 * requestFacebookProfile, which sends the profile fields to a third-party login task using the
 * same internal callback. login must have run first, because the internal callback forwards to the
 * saved caller callback.
 */
package com.evvevia.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evvevia.sdk.R;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.activity.SDKMainActivity;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.constant.SDKChannelEnum;
import com.evvevia.sdk.loading.LoadingDialog;
import com.evvevia.sdk.tracking.FbEventLogger;
import com.evvevia.sdk.tracking.MessageUtils;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.tracking.TransactionStore;
import com.evvevia.sdk.tracking.UserManager;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts 统一声明管理
 */
public class AccountManager {
	// 维护实例变量
	private static AccountManager instance = null;

	private Activity activity;
	/**
	 * Saved by login and used by the internal callback. It stays null until login has run.
	 */
	private CallBack.LoginCallBack loginCallBack;
	/**登入状态*/
	private boolean loggedIn;
	private CallBack.LoginCallBack loginCallBackInternal = new CallBack.LoginCallBack() {

		@Override
		public void fail(String msg) {
			loginCallBack.fail(msg);
		}

		@Override
		public void success(User user) {
			// The flag is set before the caller hears of success, so isLoggedIn already returns
			// true inside the caller's success.
			loggedIn = true;
			loginCallBack.success(user);

			// Pending transactions load only for a non-null user with a non-empty id.
			if (user != null) {
				if (!StringUtils.isEmpty(user.getUserid())) {
					TransactionStore.getInstance().loadPendingTransactions(user.getUserid());
				}
			}

			SDKManager.getInstance().onResume(SDKManager.getInstance().activity);
		}
	};

	private AccountManager() {

	}

	// 单一实例
	public static AccountManager getInstance() {
		// Created lazily with no locking, so the first calls should come from a single thread.
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}
	
	public FacebookCallback<LoginResult> createFacebookCallback(final Context context,final boolean google) {

		// The callback is a raw FacebookCallback, so onSuccess receives an Object and casts it to
		// LoginResult.
		return new FacebookCallback() {

			public void handleLoginResult(LoginResult loginResult) {
				SDKManager.logError("AccountUtilsFacebookCallback onSuccess");
				//登陆成功获取用户信息
				requestFacebookProfile(context, loginResult.getAccessToken());
			}

			@Override
			public void onCancel() {
				SDKManager.logError("AccountUtilsFacebookCallback onCancel");
			}

			@Override
			public void onError(FacebookException e) {
				SDKManager.logError("AccountUtilsFacebookCallback onError" + e.getMessage());
				// Compares the exception's full toString text exactly. On a match, the session is
				// logged out and a login with the public_profile read permission restarts on the
				// main thread, which needs context to be an Activity.
				if ("User logged in as different Facebook user.".equals(e.toString())) {
					LoginManager.getInstance().logOut();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							LoginManager.getInstance().logInWithReadPermissions((Activity)context, Arrays.asList("public_profile"));
						}
					});
				} else {
					MessageUtils.showToast(context, "Login error:" + e.toString());
				}

			}

			@Override
			public void onSuccess(Object o) {
				handleLoginResult((LoginResult) o);
			}
		};
	}

	public CallBack.LoginCallBack getLoginCallBack() {
		return loginCallBackInternal;
	}

	public void release(){
		// do nothing for now
	}

	/**
	 * 关闭Activity
	 *
	 * @param context
	 */
	public void finishActivity(Context context){
		if (context!=null){
			Activity activity = (Activity)context;
			activity.finish();
		}
	}
	/**
	  * 请求用户Facebook信息
	  *
	 * @param context
	 * @param accessToken
	 */
	public void requestFacebookProfile(final Context context,final AccessToken accessToken) {

		LoadingDialog.getInstance().show();

		GraphRequest request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,GraphResponse response) {
						// A null object means the Graph request failed, and the response's error
						// message goes to the internal callback.
						if (object == null) {
							//请求数据失败
							loginCallBackInternal.fail(response.getError().getErrorMessage());
						} else {
							// Each field is read in its own try, so a missing one, e.g. an email
							// that was not shared, stays an empty string and the other fields are
							// still read.
							String name = "";
							String email = "";
							String token_for_business ="";
							try {
								name = object.getString("name");
							} catch (JSONException e) {
							}

							try {
								email = object.getString("email");
							} catch (JSONException e) {
							}


							try {
								token_for_business = object.getString("token_for_business");
							} catch (JSONException e) {
							}

							// Argument order: the FACEBOOK channel code as a string, the Facebook
							// user id, the access token, the name, the email and the business
							// token.
							new NetworkTasks.LoginWithThirdPartyTask(context, loginCallBackInternal).execute(
									SDKChannelEnum.channelCodes.get(SDKChannelEnum.AccountChannel.FACEBOOK)+"",
									accessToken.getUserId(),
									accessToken.getToken(),
									name,
									email,
									token_for_business
							);
						}
					}
				});
		Bundle parameters = new Bundle();

		// 以逗号组成字符串，fields传递的不是[] 不需要括号
		parameters.putString("fields", "id,name,email,token_for_business");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * 用户登录
	 * 
	 * @param context
	 *            上下文
	 * @param loginCallBack
	 *            登入回调
	 */
	public void login(Context context, CallBack.LoginCallBack loginCallBack) {
		SDKManager.logDebug("AccountUtilsinitialization");
		// context must be an Activity. It is kept for the login tasks and for starting the main
		// screen.
		this.activity = (Activity)context;
		this.loginCallBack = loginCallBack;
		// Order of checks: an uninitialized SDK fails first, then an existing login fails with the
		// already-logged-in message, and only after both does a login attempt start.
		if (!SDKManager.getInstance().isInitialized()) {
			SDKManager.logError("AccountUtilsSDK is not init");
			MessageUtils.showToast(context, "SDK is not init");
			this.loginCallBack.fail("");
		} else if(getInstance().isLoggedIn()){
			SDKManager.logError("AccountUtilsYou are already logged in.");
			MessageUtils.showToast(context, ResUtils.getString(R.string.msg_fail_user_already_logged_in));
			this.loginCallBack.fail(ResUtils.getString(R.string.msg_fail_user_already_logged_in));
		}else{
			// Clears SDKManager's public pending-login flag before this attempt.
			SDKManager.getInstance().loginPending = false;

			// When the app info's init params carry check_version 1, a guest or quick login task
			// runs with "0" and the stored user is not consulted.
			if(SDKManager.getInstance().getAppInfo()!=null&&SDKManager.getInstance().getAppInfo().getInitParams()!=null&&SDKManager.getInstance().getAppInfo().getInitParams().getCheck_version()==1){
				new NetworkTasks.GuestOrQuickLoginTask(context,getInstance().getLoginCallBack()).execute("0");
			}else{
				User user = UserManager.getInstance().getCurrentUser();
				// A stored guest user with both id and username logs in through the same task,
				// with "1".
				if (user != null && user.getUser_type() == User.USER_TYPE_GUSET && !StringUtils.isEmpty(user.getUserid()) && !StringUtils.isEmpty(user.getUsername())) {
					new NetworkTasks.GuestOrQuickLoginTask(activity,loginCallBackInternal).execute("1");
				} else if (user != null && user.getUser_type() == User.USER_TYPE_SDK && !StringUtils.isEmpty(user.getUserid()) && !StringUtils.isEmpty(user.getUsername()) && user.isLogin()) {

					// A stored SDK account with id, username and its login mark signs in again
					// with the saved username and password.
					new NetworkTasks.UserLoginTask(activity, true, loginCallBackInternal).execute(
							user.getUsername(),
							user.getPassword()
					);

				} else {
					// The condition reduces to a first launch with a null user or an empty user
					// id. In that case the launch is marked and the install event is sent.
					if((user == null || StringUtils.isEmpty(user.getUserid()) || !UserManager.getInstance().isFirstLaunch()) && UserManager.getInstance().isFirstLaunch()){
						user = new User();
						user.setUserid("tempInstall");
						UserManager.getInstance().markLaunched(context);
						FbEventLogger.getInstance().onInstallApp();
					}
					
					// Every remaining case opens SDKMainActivity with the slide-in-left and
					// slide-out-right animations.
					Intent intent = new Intent(activity, SDKMainActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(ResUtils.getSlideInLeftAnim(), ResUtils.getSlideOutRightAnim());
				}
			}
		}
	}

	/**
	 * mark logged in status
	 * @param loggedIn
	 */
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
