/*
 * Sends app events to AppsFlyer through the library's singleton, once init has read the dev key
 * from the SDK's app info and started tracking against the host activity. Each track method builds
 * a small map keyed by AppsFlyer parameter names and sends it under a predefined or custom event
 * name. User events carry the current user id as content id when someone is logged in, and
 * app-level events carry the app's label instead. Conversion data from the first install callback
 * is written once into the static installInfo text.
 */
package com.evvevia.sdk.tracking;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.evvevia.sdk.bean.AppInfo;
import com.evvevia.sdk.core.AccountManager;
import com.evvevia.sdk.core.SDKManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Every track method does nothing unless init found an AppsFlyer key and set enabled.
 */
public class AppsFlyerTracker {
	private static AppsFlyerTracker instance = null;
	/**
	 * Set only by init on success and never reset, so tracking stays on for the life of the
	 * instance.
	 */
	private boolean enabled;

	/**
	 * Application label read in init and used as the content id for the init, loading and
	 * end-loading events; it stays null if init has not succeeded.
	 */
	private String appName;

	/**
	 * Readable summary of install conversion data, one "Label: value" line per field; it stays
	 * empty until the first conversion callback arrives.
	 */
	public static String  installInfo= "";
	/**
	 * Counts the summaries written; recordInstallInfo writes only while this is 0, so later
	 * callbacks leave installInfo unchanged.
	 */
	public static int installInfoRecorded = 0;

	public static AppsFlyerTracker getInstance() {
		if (null == instance) {
			instance = new AppsFlyerTracker();
		}

		return instance;
	}

	public static void recordInstallInfo(Map<String, String> conversionData){
		if(0 == installInfoRecorded){
			// A missing key appends the text null, because Map.get returns null and string
			// concatenation prints it.
			installInfo += "Install Type: "+conversionData.get("af_status")+"\n";
			installInfo += "Media Source: "+conversionData.get("media_source")+"\n";

			installInfo += "Install Time(GMT): "+conversionData.get("install_time")+"\n";
			installInfo += "Click Time(GMT): "+conversionData.get("click_time")+"\n";
			installInfo += "Is First Launch: "+conversionData.get("is_first_launch")+"\n";
			installInfoRecorded ++;
		}
	}
	public void init() {

		AppInfo appInfo = SDKManager.getInstance().getAppInfo();
		Activity activity = SDKManager.getInstance().activity;


		// Each link in the chain is checked, so a missing app info, init params or key leaves
		// tracking disabled instead of throwing.
		if(   null != appInfo
				&& null != appInfo.getInitParams()
				&& null != appInfo.getInitParams().getAppsFlyerKey() ){

			// The callbacks only log what they receive; install conversion data also goes to
			// recordInstallInfo.
			AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
				@Override
				public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
					for (String attrName : conversionData.keySet())
						Log.d("AppsFlyer_4.8.7","attribute: " + attrName + " = " + conversionData.get(attrName));
					recordInstallInfo(conversionData);
				}

				@Override
				public void onInstallConversionFailure(String errorMessage) {
					Log.d("AppsFlyer_4.8.7", "error getting conversion data: " + errorMessage);
				}

				@Override
				public void onAppOpenAttribution(Map<String, String> attributionData) {
					for (String attrName : attributionData.keySet())
						Log.d("AppsFlyer_4.8.7", "attribute: " + attrName + " = " + attributionData.get(attrName));
				}
				@Override
				public void onAttributionFailure(String errorMessage) {
					Log.d("AppsFlyer_4.8.7", "error onAttributionFailure : " + errorMessage);
				}
			};



			String key =  appInfo.getInitParams().getAppsFlyerKey();


			// init registers the key and the listener, and startTracking then starts sessions for
			// the application. enabled is set only after both have returned, so no track call
			// reaches the library before it has started.
			AppsFlyerLib.getInstance().init(key, conversionListener, activity.getApplicationContext());
			AppsFlyerLib.getInstance().startTracking(activity.getApplication(), key);
			this.enabled = true;
			AppsFlyerLib.getInstance().setDebugLog(false);

			PackageManager packageManager = activity.getPackageManager();
			// The label comes from the manifest's application entry, resolved through the package
			// manager.
			appName = activity.getApplicationInfo().loadLabel(packageManager).toString();
		}else{
			SDKManager.logError("---------------init AppFlyer error : DevKey is null!");
		}
	}


	public void trackRegistration(String loginWay) {

		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// With no current user, loginWay becomes the content id. When nobody is logged in, the
			// content id is null in both branches.
			if(null == UserManager.getInstance().getCurrentUser()){
				eventValue.put(AFInAppEventParameterName.CONTENT_ID, !AccountManager.getInstance().isLoggedIn()?null:loginWay);
			}else{
				eventValue.put(AFInAppEventParameterName.CONTENT_ID, !AccountManager.getInstance().isLoggedIn()?null:UserManager.getInstance().getCurrentUser().getUserid() );
			}
			// Like every track call, this uses whatever activity SDKManager holds at the time of
			// the call.
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, AFInAppEventType.COMPLETE_REGISTRATION,eventValue);
		}
	}
	public void trackTutorialCompletion() {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, !AccountManager.getInstance().isLoggedIn()?null: UserManager.getInstance().getCurrentUser().getUserid());
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, AFInAppEventType.TUTORIAL_COMPLETION,eventValue);
		}
	}
	public void trackPurchase(BigDecimal revenueValue, Currency revenueCurrency, Bundle params) {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, !AccountManager.getInstance().isLoggedIn()?null:UserManager.getInstance().getCurrentUser().getUserid() );
			// The content type is the fixed value category_a. Revenue is sent as a double and the
			// currency as its ISO 4217 code, so a BigDecimal of 4.99 in US dollars is sent as 4.99
			// and USD.
			eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "category_a");
			eventValue.put(AFInAppEventParameterName.REVENUE, revenueValue.doubleValue());
			eventValue.put(AFInAppEventParameterName.CURRENCY, revenueCurrency.getCurrencyCode());
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, AFInAppEventType.PURCHASE,eventValue);
		}
	}

	public void trackInitSdk() {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, appName);
			// Custom event names such as this one are sent as written. Only registration, tutorial
			// completion and purchase use AppsFlyer's predefined event types.
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, "af_initSDK",eventValue);
		}
	}
	public void trackLoading() {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, appName);
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, "af_loading",eventValue);
		}
	}
	public void trackEndLoading() {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, appName);
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, "af_endLoading",eventValue);
		}
	}
	public void trackLogin() {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, !AccountManager.getInstance().isLoggedIn()?null: UserManager.getInstance().getCurrentUser().getUserid() );
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, "af_login",eventValue);
		}
	}
	public void trackCreateRole() {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID,  !AccountManager.getInstance().isLoggedIn()?null: UserManager.getInstance().getCurrentUser().getUserid() );
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, "af_createRole",eventValue);
		}
	}
	public void trackStartGame() {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, !AccountManager.getInstance().isLoggedIn()?null: UserManager.getInstance().getCurrentUser().getUserid() );
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, "af_startGame",eventValue);
		}
	}
	public void trackPayStart() {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, !AccountManager.getInstance().isLoggedIn()?null: UserManager.getInstance().getCurrentUser().getUserid());
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, "af_PayStart",eventValue);
		}
	}
	public void trackPayError() {
		if (enabled) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, !AccountManager.getInstance().isLoggedIn()?null: UserManager.getInstance().getCurrentUser().getUserid());
			AppsFlyerLib.getInstance().trackEvent(SDKManager.getInstance().activity, "af_PayError",eventValue);
		}
	}


	public void flush() {
		if (enabled) {

		}
	}

}
