/*
 * Maps each account action (registration, normal, channel and guest login, logout, verification
 * codes, password changes, phone binding) to a user-center path. It POSTs the caller's
 * RequestParams there through HttpUtils, and the caller's handler receives the reply. Two lookups,
 * checkIp and queryIpLocation, instead send GET requests to separate IP services. Every base URL
 * can be replaced through a system property, and each has a built-in default.
 */
package com.evvevia.sdk.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evvevia.sdk.tracking.HttpUtils;

public class UserCenterApi {

	public static void initUserCenter(RequestParams params,
			AsyncHttpResponseHandler handler) {
		HttpUtils.post(buildUserCenterUrl("/user-center/init"), params,
				handler);
	}

	/**
	 * A GET to the IP-check service, carrying the caller's params as a query string.
	 */
	public static void checkIp(RequestParams params,
			AsyncHttpResponseHandler handler) {
		HttpUtils.get(buildCheckIpUrl(null), params,
				handler);
	}

	/**
	 * A GET to the IP-location service; it does not use the user-center base URL.
	 */
	public static void queryIpLocation(RequestParams params,
			AsyncHttpResponseHandler handler) {
		HttpUtils.get(buildIpLocationUrl(null), params,
				handler);
	}

	public static  void bindPhone(RequestParams params, AsyncHttpResponseHandler handler) {
		HttpUtils.post(buildUserCenterUrl("/user-center/bindphone"), params, handler);

	}

	public static void registerUser(RequestParams params,
			AsyncHttpResponseHandler handler) {
		HttpUtils.post(
				buildUserCenterUrl("/user-center/registuser"),
				params, handler);
	}

	public static void channelLogin(RequestParams params, AsyncHttpResponseHandler handler) {
		HttpUtils.post(
				buildUserCenterUrl("/user-center/channelLogin"),
				params, handler);
	}

	public static void userLogin(RequestParams params, AsyncHttpResponseHandler handler) {
		HttpUtils.post(
				buildUserCenterUrl("/user-center/userlogin"),
				params, handler);
	}

	public static void logoutUser(RequestParams params, AsyncHttpResponseHandler handler) {
		HttpUtils.post(
				buildUserCenterUrl("/user-center/loginout"),
				params, handler);
	}

	public static void sendCode(RequestParams params, AsyncHttpResponseHandler handler) {
		HttpUtils.post(
				buildUserCenterUrl("/user-center/sendcode"),
				params, handler);
	}


	public static void verifyForgetCode(RequestParams params, AsyncHttpResponseHandler handler) {
		HttpUtils.post(
				buildUserCenterUrl("/user-center/verfiforgetcode"),
				params, handler);
	}

	public static void guestLogin(RequestParams params , AsyncHttpResponseHandler handler){
		HttpUtils.post(
				buildUserCenterUrl("/user-center/gustlogin"),
				params, handler);
	}


	public static void guestToUser(RequestParams params , AsyncHttpResponseHandler handler){
		HttpUtils.post(
				buildUserCenterUrl("/user-center/guesttouser"),
				params, handler);
	}

	public static  void updatePassword(RequestParams params , AsyncHttpResponseHandler handler){
		HttpUtils.post(
				buildUserCenterUrl("/user-center/updatepass"),
				params, handler);
	}

	public static  void resetPassword(RequestParams params , AsyncHttpResponseHandler handler){
		HttpUtils.post(
				buildUserCenterUrl("/user-center/resetpassword"),
				params, handler);
	}



	/**
	 * The base comes from the sdk.usercenter.url system property, or the default when unset. The
	 * path is then appended, so userLogin posts to the default base followed by
	 * /user-center/userlogin.
	 */
	private static String buildUserCenterUrl(String domain) {
		return System.getProperty("sdk.usercenter.url", "https://sdkucenter.example")+domain;

	}

	/**
	 * Returns the whole URL from sdk.iplocation.url, or its default; nothing is appended to it.
	 */
	private static String buildIpLocationUrl(String domain) {
		return System.getProperty("sdk.iplocation.url", "http://tools.ip2location.com/ib1");
	}

	/**
	 * Returns the whole URL from sdk.checkip.url, or its default; nothing is appended to it.
	 */
	private static String buildCheckIpUrl(String domain) {
		return System.getProperty("sdk.checkip.url", "http://checkip.amazonaws.com");
	}
}
