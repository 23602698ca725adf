/*
 * Opens two private preference files, one for general SDK info and one for install info, and
 * returns either a string read or an editor. Callers must commit or apply an editor's changes
 * themselves. Each call fetches the preferences again by file name.
 */
package com.evvevia.sdk.tracking;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
	public static SharedPreferences.Editor getSdkInfoEditor(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				"T4gameSDKInfo", Context.MODE_PRIVATE);

		return prefs.edit();
	}
	public static String getSdkInfoString(Context context, String key, String defValue){
		SharedPreferences prefs = context.getSharedPreferences(
				"T4gameSDKInfo", Context.MODE_PRIVATE);

		return prefs.getString(key, defValue);
	}

	public static String getInstallInfoString(Context context, String key, String defValue, String installSuccess){
		SharedPreferences prefs = context.getSharedPreferences(
				"T4gameSDKInfoInstall", Context.MODE_PRIVATE);

		return prefs.getString(key, defValue);
	}

	public static SharedPreferences.Editor getInstallInfoEditor(Context context){
		SharedPreferences prefs = context.getSharedPreferences(
				"T4gameSDKInfoInstall", Context.MODE_PRIVATE);

		return prefs.edit();
	}

}
