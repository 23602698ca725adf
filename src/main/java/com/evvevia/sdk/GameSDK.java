/*
 * Facade the game calls for SDK work: every method forwards to the SDKManager singleton, and most
 * event methods also record the same event through AppsFlyerTracker. The one role event routed
 * elsewhere goes only to FbEventLogger. The exit and user-center screens, and the charge-record
 * fetch, start from SDKManager's stored activity and only once isInitialized reports true. One of
 * the initialization overloads therefore has to run first, or those gated calls do nothing.
 */
package com.evvevia.sdk;

import android.content.Context;
import android.content.Intent;

import com.evvevia.sdk.activity.ExitActivity;
import com.evvevia.sdk.activity.UserCenterActivity;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.bean.User;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.tracking.AppsFlyerTracker;
import com.evvevia.sdk.tracking.FbEventLogger;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.UserManager;

public class GameSDK {
	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static GameSDK _instance = null;

	private GameSDK() {

	}

	/**
	 * Synchronized so two threads calling at once cannot each create their own instance.
	 */
	public synchronized static GameSDK getInstance() {

		if (_instance == null) {
			_instance = new GameSDK();
		}
		return _instance;
	}

	public void logStartLoadingEvent() {
		SDKManager.getInstance().logLoading();
		AppsFlyerTracker.getInstance().trackLoading();
	}

	public void logFinishLoadingEvent() {
		SDKManager.getInstance().logFinishLoading();
		AppsFlyerTracker.getInstance().trackEndLoading();
	}

	public void logCreateRoleEvent() {
		SDKManager.getInstance().logCreateRole();
		AppsFlyerTracker.getInstance().trackCreateRole();
	}

	public void finishNewTaskEvent() {
		SDKManager.getInstance().logFinishNewTask();
		AppsFlyerTracker.getInstance().trackTutorialCompletion();
	}

	/**
	 * Unlike logCreateRoleEvent, this records role creation only through FbEventLogger and sends
	 * nothing to SDKManager or AppsFlyerTracker.
	 */
	public void logcreatRolel_RoleEvent() {
		FbEventLogger.getInstance().onCreateRole();
	}

	public void startGameEvent() {
		SDKManager.getInstance().logStartGame();
		AppsFlyerTracker.getInstance().trackStartGame();

	}

	/**
	 * deactivateApp always runs; the exit screen opens only after initialization, sliding in from
	 * the left.
	 */
	public void exit() {
		SDKManager.getInstance().deactivateApp();
		if (SDKManager.getInstance().isInitialized()) {
			Intent intent = new Intent(SDKManager.getInstance().activity,
					ExitActivity.class);
			SDKManager.getInstance().activity.startActivity(intent);
			SDKManager
					.getInstance()
					.activity
					.overridePendingTransition(ResUtils.getSlideInLeftAnim(),
							ResUtils.getSlideOutRightAnim());
		}
	}

	public void onResume(){
		SDKManager.getInstance().activateApp();
	}

	public void onPause(){
		SDKManager.getInstance().deactivateApp();
	}

	/**
	 * Sends a logout request only when a current user exists with a non-empty user id; otherwise
	 * it returns without ever calling the callback.
	 */
	public void loginOut(CallBack.LogOutCallBack callback) {

		User user = UserManager.getInstance().getCurrentUser();
		if (user != null) {
			if (user.getUserid() != null && user.getUserid().length() > 0) {
				NetworkTasks.UserLogOutTask logOutTask = new NetworkTasks.UserLogOutTask(SDKManager
						.getInstance().activity, callback);
				// The user id is the task's only argument; the outcome reaches the callback
				// through the task.
				logOutTask.execute(user.getUserid());
			}
		}

	}

	/**
	 * Stops FbEventLogger first, then releases the manager, and finally flushes pending
	 * AppsFlyerTracker events.
	 */
	public void release() {
		FbEventLogger.getInstance().stop();
		SDKManager.getInstance().release();
		AppsFlyerTracker.getInstance().flush();
	}

	public void initialization(Context context, String appID, String appKey,
			String appPackage, CallBack.InitSDKCallback callback) {
		SDKManager.getInstance().init(context, appID, appKey, appPackage,
				callback);

	}

	/**
	 * Same as the other overload but calls initSdk and passes the orientation flag on.
	 */
	public void initialization(Context context, String appID, String appKey,
			String appPackage, boolean isLandscape,
			CallBack.InitSDKCallback callback) {
		SDKManager.getInstance().initSdk(context, appID, appKey, appPackage,
				isLandscape, callback);
	}

	public void login(Context context, CallBack.LoginCallBack callback) {
		SDKManager.getInstance().login(context, callback);
	}

	/**
	 * Synchronized on the GameSDK instance, so only one pay call forwards to the manager at a
	 * time.
	 */
	public synchronized void pay(Context context, PaymentParams payParams,CallBack.PayCallBack callback) {
		SDKManager.getInstance().pay(context, payParams, callback);
	}

	public void showUserCenter() {
		if (SDKManager.getInstance().isInitialized()) {
			Intent intent = new Intent(SDKManager.getInstance().activity,
					UserCenterActivity.class);
			SDKManager.getInstance().activity.startActivity(intent);
			SDKManager
					.getInstance()
					.activity
					.overridePendingTransition(ResUtils.getSlideInLeftAnim(),
							ResUtils.getSlideOutRightAnim());
		}
	}

	/**
	 * Does nothing until initialized; afterwards it starts a task that fetches the charge records.
	 */
	public void  showPaymentList(){
		if (SDKManager.getInstance().isInitialized()) {
			NetworkTasks.ChargeRecordTask chargeRecordTask = new NetworkTasks.ChargeRecordTask(SDKManager.getInstance().activity);
			chargeRecordTask.execute();
		}

	}


}
