/*
 * Sends billing requests by POSTing the caller's RequestParams to billing-server paths through
 * HttpUtils, with the caller's JSON handler receiving the reply. It also opens the web payment
 * page in a given WebView, using a base URL taken from SDKManager's init params.
 */
package com.evvevia.sdk.api;

import android.webkit.WebView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evvevia.sdk.core.SDKManager;
import com.evvevia.sdk.tracking.HttpUtils;

public class BillingApi {

	public static void getChannels(RequestParams params, JsonHttpResponseHandler handler) {

		HttpUtils.post(
				buildBillingUrl("/billing/GetChannels"),
				params, handler);
	}

	public static void queryOrders(RequestParams params,
			JsonHttpResponseHandler handler) {
		HttpUtils.post(
				buildBillingUrl("/billing/QueryOrders"),
				params, handler);
	}

	public static void createOrder(RequestParams params,
			JsonHttpResponseHandler handler) {
		HttpUtils.post(
				buildBillingUrl("/billing/CreateOrder"),
				params, handler);
	}

	public static void confirmGooglePlayIap(RequestParams params,
			JsonHttpResponseHandler handler) {
		HttpUtils.post(
				buildBillingUrl("/billing/GooglePlayIAPConfirm"),
				params, handler);
	}

	public static void loadPayWebPage(WebView mPaymentWebview, String param) {
		String webpayurl = buildPayUrl(param);

		// The full payment URL goes through SDKManager.logError before the page loads.
		SDKManager.logError("webpayurl= " + webpayurl);
		mPaymentWebview.loadUrl(webpayurl);
	}


	/**
	 * The base comes from the sdk.billing.url system property, or the default when unset. The path
	 * is appended unchanged, giving for example the default base followed by /billing/CreateOrder.
	 */
	private static String buildBillingUrl(String domain) {
		return System.getProperty("sdk.billing.url", "https://sdkbilling.example")+domain;

	}

	/**
	 * Needs SDKManager's app info to be loaded. The param text follows "?" unchanged, so a=1&b=2
	 * becomes app_url?a=1&b=2.
	 */
	private static String buildPayUrl(String param) {
		return SDKManager.getInstance().getAppInfo().getInitParams().getApp_url() + "?" + param;
	}
}
