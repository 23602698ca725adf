/*
 * Static string helpers shared by the SDK's requests and forms; none keeps state. The signature
 * helper relies on TreeMapUtils for key order and HashUtils for the digest, and the account and
 * password rules are plain regular expression matches on the whole string.
 */
package com.evvevia.sdk.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.loopj.android.http.RequestParams;
import com.evvevia.sdk.constant.SDKConstant;

import java.util.Map;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		// Unlike isEmpty, whitespace-only input such as "  " counts as blank.
		return s == null || s.trim().length() == 0;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty version, so getEventLabel then ends with "_".
			return "";
		}
	}

	/**
	 * md5 of "k1=v1&k2=v2...&" in key order followed by the key; a null value counts as "".
	 */
	public static String generateSign(Map<String, String> params, String key) {
		StringBuilder builder = new StringBuilder();
		// Keys are ordered before joining, so the result does not depend on HashMap order; the
		// test expects appid, eq_ip, username.
		Map<String, String> sorted = TreeMapUtils.sortByKey(params);
		if (sorted != null) {
			for (Map.Entry<String, String> entry : sorted.entrySet()) {
				builder.append(entry.getKey()).append('=')
						.append(entry.getValue() == null ? "" : entry.getValue()).append('&');
			}
		}
		// The key comes after the final '&', e.g. {b=2, a=1} with key k hashes "a=1&b=2&k"; when
		// sortByKey yields null only the key is hashed.
		builder.append(key);
		return HashUtils.md5(builder.toString());
	}

	public static RequestParams toRequestParams(Map<String, String> params) {
		RequestParams requestParams = new RequestParams();
		// A null map throws; every entry is put as is, null values included.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			requestParams.put(entry.getKey(), entry.getValue());
		}
		return requestParams;
	}

	/**
	 * Letters, digits and _ @ . - only.
	 */
	public static boolean isValidAccount(String account) {
		// Length is not checked here; e.g. "bad name" fails on its space while "a" passes.
		return account != null && account.matches("[A-Za-z0-9_@.\\-]+");
	}

	/**
	 * Letters, digits and underscores only.
	 */
	public static boolean isValidPassword(String password) {
		// Stricter than the account rule: "@", "." and "-" are rejected too.
		return password != null && password.matches("[A-Za-z0-9_]+");
	}

	public static String getUserAgent(Context context) {
		// Combines the SDK version, Android release, device model and package name.
		return "T4gameSdk/" + SDKConstant.SDK_VERSION + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") "
				+ context.getPackageName();
	}

	public static String getEventLabel(Context context) {
		// Package name, underscore, then version name.
		return context.getPackageName() + "_" + getVersionName(context);
	}
}
