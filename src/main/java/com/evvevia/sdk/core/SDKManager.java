/*
 * Acts as the SDK's entry point: a lazily created singleton holding the activity, the app info,
 * the public IP and the initialized, paying and Facebook flags. Initialization runs in two passes.
 * While no public IP is stored, an IP task runs, retries once on failure, and re-enters initSdk
 * when it succeeds. Once an IP is stored, initSdk builds the AppInfo and runs the init task, whose
 * success loads device info, users and the transaction store before setting initialized. Login and
 * pay hand off to AccountManager, PaymentManager or network tasks. The log methods send events to
 * the Facebook app-events logger when one exists and, for some events, to AppsFlyer and
 * FbEventLogger as well.
 */
package com.evvevia.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.evvevia.sdk.R;
import com.evvevia.sdk.api.NetworkTasks;
import com.evvevia.sdk.bean.AccountThirdBean;
import com.evvevia.sdk.bean.AppInfo;
import com.evvevia.sdk.bean.PaymentParams;
import com.evvevia.sdk.callback.CallBack;
import com.evvevia.sdk.constant.DeviceInfo;
import com.evvevia.sdk.constant.SDKChannelEnum;
import com.evvevia.sdk.constant.SDKConstant;
import com.evvevia.sdk.tracking.AppsFlyerTracker;
import com.evvevia.sdk.tracking.CacheManager;
import com.evvevia.sdk.tracking.FbEventLogger;
import com.evvevia.sdk.tracking.MessageUtils;
import com.evvevia.sdk.tracking.NetworkUtils;
import com.evvevia.sdk.tracking.PaymentManager;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.tracking.TalkingDataInit;
import com.evvevia.sdk.tracking.TransactionStore;
import com.evvevia.sdk.tracking.UserManager;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 第三方主要入口(SDK)
 *
 */
public class SDKManager {

	// 维护实例变量
	private static SDKManager instance = null;
	public Context appContext; // application context
	/**
	 * Set from the context given to initSdk. Facebook setup, the app-events logger and app
	 * activation all use it.
	 */
	public Activity activity; // Activity context
	private boolean initialized;
	private String publicIp;
	private AppInfo appInfo;
	private AppEventsLogger facebookLogger;
	/**
	 * AccountManager.login clears this before each attempt.
	 */
	public boolean loginPending;
	private boolean facebookEnabled;
	public final boolean debugMode = true;
	/**
	 * Set from initSdk's papaPaying argument and read through isPaying.
	 */
	private boolean payingFlag = false;

	private SDKManager() {
	}

	public static void logDebug(String msg) {
	}

	public static void logError(String msg) {
		Log.e("T4gameSdk", msg);
	}

	// 单一实例
	public static SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}



	private void initFacebookLogger() {
		// Built against the stored activity, so it must run after initSdk has set activity.
		facebookLogger = AppEventsLogger.newLogger(activity);
	}

	private void initSdkServices(){
		TalkingDataInit.getInstance().init();
		CacheManager.getInstance().init();
	}
	private void initWebLogger() {
		FbEventLogger.getInstance().start();
	}

	private void initAppsFlyer(){
		AppsFlyerTracker.getInstance().init();
	}


	public void onResume(Context context) {
		if (initialized) {
			if(AccountManager.getInstance().isLoggedIn()){

			}
		}
	}

	/**
	 * 登入
	 *
	 * @param context
	 *            上下文
	 * @param loginCallBack
	 *            登入回调
	 */
	public void login(Context context, CallBack.LoginCallBack loginCallBack) {
		// Without a callback, login only logs the problem and returns.
		if (loginCallBack == null) {
			logError("login : CallBack.loginCallBack is null");
			return;
		}
		AccountManager.getInstance().login(context, loginCallBack);

	}
	
	/**
	 * 支付
	 *
	 * @param context
	 *            上下文
	 * @param params
	 *            支付参数
	 * @param payCallBack
	 *            支付回调
	 */
	public void pay(Context context, PaymentParams params, CallBack.PayCallBack payCallBack){
		if (payCallBack == null) {
			logError("CallBack.PayCallBack  is null !!!");
			return;
		}
		// Unless the user is logged in and the SDK is initialized, nothing runs and the callback
		// is never invoked.
		if (AccountManager.getInstance().isLoggedIn() && initialized) {
			// With check_version 1 the payment goes straight to PaymentManager with only the
			// Google pay type. Otherwise ChargeChannelTask runs with the same params and callback.
			if(getInstance().getAppInfo()!=null&&getInstance().getAppInfo().getInitParams()!=null&&getInstance().getAppInfo().getInitParams().getCheck_version()==1){
				PaymentManager.getInstance().pay(context, params, new String[]{SDKConstant.CODE_PAYTYPE_GOOGLE}, payCallBack);
			}else{
				new NetworkTasks.ChargeChannelTask(context, params, payCallBack).execute();
			}
		}
	}

	/**
	 * 初始化SDK
	 *
	 * @param context
	 *            上下文
	 * @param appId
	 *            appId
	 * @param appKey
	 *            appKey
	 * @param paySecret
	 *            支付校验体制消息摘要
	 * @param initSDKCallback
	 *            SDK初始化回调
	 */
	public void init(Context context, String appId, String appKey, String paySecret, CallBack.InitSDKCallback initSDKCallback) {
		initSdk(context, appId, appKey, paySecret, false, initSDKCallback);
	}

	/**
	 * 初始化SDK
	 *
	 * @param context
	 *            上下文
	 * @param appId
	 *            appId
	 * @param appKey
	 *            appKey
	 * @param paySecret
	 *            支付校验体制消息摘要
	 * @param papaPaying
	 *            是否支付状态中
	 * @param initSDKCallback
	 *            SDK初始化回调
	 */
	public void initSdk(Context context, String appId, String appKey, String paySecret, boolean papaPaying, CallBack.InitSDKCallback initSDKCallback) {
		logDebug("execute sdk init");
		// 判断回调是否为空
		if (initSDKCallback == null) {
			logError("CallBack.InitSDKCallback is null !!!");

			return;
		}
		// After a successful init, a repeat call reports success at once and redoes nothing.
		if (initialized){
			initSDKCallback.initSucess();
			return;
		}
		// context must be non-null here, since it supplies the toast and the error string.
		if (!NetworkUtils.isConnected(context)) {
			MessageUtils.showToast(context.getApplicationContext(), context.getString(R.string.msg_network_error));
			logDebug("isNetworkAvailable false");
			initSDKCallback.initFail(context.getString(R.string.msg_network_error));
			return;
		}
		// 判断context非空，且appid/appkey至少一个非空
		if (context == null || (StringUtils.isEmpty(appId) && StringUtils.isEmpty(appKey))) {
			logError("context is null or appid/appkey is empty!");
			MessageUtils.showToast(context.getApplicationContext(), "context is null or appid/appkey is empty!");
			initSDKCallback.initFail("");
			return;
		}

		setPaying(papaPaying);

		// The cast requires an Activity, and appContext is taken from that activity's application.
		activity = (Activity) context;
		SDKManager.getInstance().appContext = activity.getApplication().getApplicationContext();

		// Obtain public IP (only first time)
		if (StringUtils.isEmpty(publicIp)) {
			fetchPublicIpAndInit(context, appId, appKey, paySecret, papaPaying, initSDKCallback, "0");
		} else {

			appInfo = new AppInfo();
			appInfo.setAppId(appId);
			appInfo.setAppKey(appKey);
			appInfo.setPaysecret(paySecret);

			new NetworkTasks.InitSdkTask(activity, new CallBack.InitSDKCallback() {
				@Override
				public void initSucess() {

					DeviceInfo.getInstance().init(SDKManager.getInstance().activity);
					UserManager.getInstance().load(activity);
					TransactionStore.getInstance().init(activity);
					// Set only after device info, users and the transaction store are loaded, so
					// every method gated on it sees that state.
					initialized = true;

					initSDKCallback.initSucess();
				}

				@Override
				public void initFail(String msg) {
					MessageUtils.showToast(context.getApplicationContext(), msg);
					initSDKCallback.initFail(msg);

				}
			}).execute();
		}
	}

	/**
	 * reTry is "0" on the first attempt. A failure with "0" retries once with "1", and a failure
	 * with any other value clears publicIp and fails init with the network-error message.
	 */
	public void fetchPublicIpAndInit(Context context, String appId, String appKey, String paySecret, boolean papaPaying, CallBack.InitSDKCallback initSDKCallback, String reTry) {
		logDebug("start onGetPublicIp");
		new NetworkTasks.GetWebIpTask(new CallBack.GetWebIpCallBack() {
			@Override
			public void GetWebIpFail(String reTry) {
				logDebug("GetWebIpFail:" + reTry);
				if ("0".equals(reTry)) {
					fetchPublicIpAndInit(context, appId, appKey, paySecret, papaPaying, initSDKCallback, "1");
				} else {
					// After the second failure initSdk is not re-entered, and the caller hears of it.
					publicIp = "";
					initSDKCallback.initFail(context.getString(R.string.msg_network_error));
				}
			}

			@Override
			public void GetWebIpdSuccess() {
				logDebug("GetWebIpdSuccess");
				// Re-enters initSdk with the same arguments. This takes the AppInfo branch only if
				// publicIp is set by then.
				initSdk(context, appId, appKey, paySecret, papaPaying, initSDKCallback);
			}
		}).execute(reTry);

	}

	public void logPurchase(BigDecimal amount, Currency currency, Bundle bundle) {
		if (facebookLogger!= null) {
			facebookLogger.logPurchase(amount, currency, bundle);
		}
		AppsFlyerTracker.getInstance().trackPurchase(amount, currency, bundle);
		FbEventLogger.getInstance().onPaySuccess(amount, currency, bundle);
	}
	
	
	/**
	 * 标记应用在支付状态中
	 * 
	 * @param toggle 是否支付状态中
	 */
	public void setPaying(boolean toggle) {
		payingFlag = toggle;
	}

	/**
	 * 标识应用激活
	 */
	public void activateApp() {
		// Activation needs a finished init, a stored activity and an initialized Facebook SDK.
		// Otherwise the call does nothing.
		if (initialized && activity != null && FacebookSdk.isInitialized()) {
			AppEventsLogger.activateApp(activity);
		}
	}

	/**
	 * 标识应用失效
	 */
	public void deactivateApp() {
		if (initialized && activity != null && FacebookSdk.isInitialized()) {
			AppEventsLogger.deactivateApp(activity);
		}
	}

	/**
	 * @param channel
	 *            注册方式
	 */
	public void logRegistration(String channel) {
		
		if (facebookLogger != null) {
			Bundle facebookParams = new Bundle();
			facebookParams.putString("fb_registration_method", channel);
			facebookLogger.logEvent("fb_mobile_complete_registration", facebookParams);
		}
		AppsFlyerTracker.getInstance().trackRegistration(channel);
		

	}

	/**
	 * 执行登出
	 */
	public void logout() {
		// Before init completes, logout leaves the logged-in flag unchanged.
		if (initialized) 
			AccountManager.getInstance().setLoggedIn(false);
	}

	/** internal call */
	public void setPublicIp(String publicIp) {
		this.publicIp = publicIp;
	}

	/**
	 * 标记为已登录
	 */
	public void markLoggedIn() {
		// Sets the flag only after init and only when it is not already set.
		if (initialized && !AccountManager.getInstance().isLoggedIn()) 
			AccountManager.getInstance().setLoggedIn(true);
	}

	/**
	 *  释放SDK资源
	 */
	public void release(){
		if (initialized) {
			AccountManager.getInstance().release();
			PaymentManager.getInstance().release();
		}
	}
	
	public AppInfo getAppInfo() {
		return appInfo;
	}

	public boolean isInitialized() {
		return initialized;
	}
	
	public boolean isFacebookEnabled() {
		return facebookEnabled;
	}

	/**
	 * Reads appInfo's init params and the stored activity, so it should run after initSdk has
	 * succeeded.
	 */
	public void initAll() {
		// Must run first, because it sets facebookEnabled, and that flag picks the branch below.
		checkThirdPartyChannels();
		initWebLogger();
		initSdkServices();
		
		// If a Facebook login channel already set up Facebook, only AppsFlyer starts. Otherwise
		// Facebook is set up from facebookappid when the init params carry one, and AppsFlyer
		// starts after that.
		if(facebookEnabled){
			initAppsFlyer();
		} else {
			if (getAppInfo()!=null&&getAppInfo().getInitParams()!= null && getAppInfo().getInitParams().getFacebookappid()!= null) {
				String facebookId = getAppInfo().getInitParams().getFacebookappid();
				logError("---------------init");
				logError("facebookId = "+facebookId);
				if (!StringUtils.isEmpty(facebookId)){
					FacebookSdk.setApplicationId(facebookId);
					FacebookSdk.sdkInitialize(instance.activity);
					FacebookSdk.setIsDebugEnabled(true);
					FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
				}
				// The logger is created even when the id is empty. In that case Facebook was not
				// initialized here, so the activation check below may skip.
				instance.initFacebookLogger();
				String appname = getAppInfo().getInitParams().getAppName();
				if (!StringUtils.isEmpty(appname)) {
					FacebookSdk.setApplicationName(appname);
				}
				if (FacebookSdk.isInitialized()) {
					AppEventsLogger.activateApp(instance.activity);
				}
			}
			// AppsFlyer init runs in both branches.
			initAppsFlyer();
		}
			
		
		
	}
	
	public void checkThirdPartyChannels() {
		// Reset first, so a configuration with no Facebook channel leaves it false.
		facebookEnabled  =false;
		// The loop runs only when getThird() is non-null and non-empty. It iterates
		// getAccountThirdBeans().
		if (getAppInfo()!=null&&getAppInfo().getInitParams()!= null && getAppInfo().getInitParams().getThird()!= null && getAppInfo().getInitParams().getThird().length!= 0) {
			AccountThirdBean[] beans = getAppInfo().getInitParams().getAccountThirdBeans();
			for (AccountThirdBean bean : beans) {
				SDKChannelEnum.AccountChannel channel = SDKChannelEnum.findAccountChannel(bean.getChannel());
				// Only FACEBOOK does anything, and each FACEBOOK entry repeats the whole setup.
				switch(channel){
				case FACEBOOK:
					String facebookId = getAppInfo().getInitParams().getFacebookappid();
					logError("---------------");
					logError("facebookId = "+facebookId);
					if (!StringUtils.isEmpty(facebookId)){
						FacebookSdk.setApplicationId(facebookId);
						FacebookSdk.sdkInitialize(instance.activity);
						FacebookSdk.setIsDebugEnabled(true);
						FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
					}
					instance.initFacebookLogger();
					String appname = getAppInfo().getInitParams().getAppName();
					if (!StringUtils.isEmpty(appname)) {
						FacebookSdk.setApplicationName(appname);
					}
					if (FacebookSdk.isInitialized()) {
						AppEventsLogger.activateApp(instance.activity);
					}
					facebookEnabled = true;
					break;
				default:
					break;
				}
			}
			
		}
	}
	
	/**
	 * Each logEvent call here and below is skipped while no Facebook logger exists. The AppsFlyer
	 * and FbEventLogger calls run regardless.
	 */
	public void logInitSdk() {
		if (facebookLogger != null) {
			facebookLogger.logEvent("Init_SDK");
		}
		AppsFlyerTracker.getInstance().trackInitSdk();
	}
	
	public void logLoading() {
		if (facebookLogger != null) {
			facebookLogger.logEvent("Loading");
		}
	}
	
	public void logFinishLoading() {
		if (facebookLogger != null) {
			facebookLogger.logEvent("Finish_Loading");
		}
	}
	
	public void logLoginSdk() {
		if (facebookLogger != null) {
			facebookLogger.logEvent("Login_SDK");
		}
		AppsFlyerTracker.getInstance().trackLogin();
	}
	
	public void logCreateRole() {
		if (facebookLogger != null) {
			facebookLogger.logEvent("Creat_Role");
		}
	}
	
	public void logStartGame() {
		if (facebookLogger != null) {
			facebookLogger.logEvent("Start_Game");
		}
	}
	
	public void logFinishNewTask() {
		if (facebookLogger != null) {
			facebookLogger.logEvent("Finish_New_Task");
		}
	}
	
	/**
	 * Start of payment goes to all three trackers: the Facebook logger when present, AppsFlyer and
	 * FbEventLogger.
	 */
	public void logStartPay(){
		if (facebookLogger != null) {
			facebookLogger.logEvent("Start_Pay");
		}
		AppsFlyerTracker.getInstance().trackPayStart();
		FbEventLogger.getInstance().onStartPay();
	}
	
	public void logPayError(){
		if (facebookLogger != null) {
			facebookLogger.logEvent("Pay_Error");
		}
		AppsFlyerTracker.getInstance().trackPayError();
		FbEventLogger.getInstance().onPayError();
	}
	
	public boolean isPaying(){
		return payingFlag;
	}
	
	public String getPublicIp() {
		return publicIp;
	}
}
