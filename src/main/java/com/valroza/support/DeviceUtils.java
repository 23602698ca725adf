/*
 * Derives a device identifier from ANDROID_ID and Build.SERIAL, hashed to lowercase hexadecimal
 * MD5.
 */
package com.valroza.support;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import com.valroza.thirdparty.join.ThirdpartySupporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils extends ThirdpartySupporter
{
	@SuppressLint("NewApi")
	public static String getUniqueID()
	{
		// ANDROID_ID + Build.SERIAL，再做MD5运算，用来标识设备
		final String androidID = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// String concatenation turns a null ANDROID_ID into the text "null" rather than failing.
		String serial = androidID + android.os.Build.SERIAL;
		try
		{
			 serial = toMD5(serial);
		} catch( NoSuchAlgorithmException e )
		{
			// 没有MD5时返回未加密的字符串
		}
		return serial;
	}
	
	private static String toMD5(String mytext) throws NoSuchAlgorithmException
	{
		MessageDigest md;
		md = MessageDigest.getInstance("MD5");
		// getBytes() uses the platform default charset, so the digest depends on that charset for
		// non-ASCII input.
		byte[] mybyte = md.digest(mytext.getBytes());
		
		StringBuilder sd = new StringBuilder();
		for( int i = 0; i < mybyte.length; i++ )
		{
			// Masking stops sign extension. Byte -1 gives 255, which is "ff". Byte 10 gives "a",
			// which is padded to "0a". A 16-byte digest yields 32 characters.
			int tmp = 0xff & mybyte[i];
			String str = Integer.toHexString(tmp);
			if( str.length() < 2 )
			{
				sd.append(0);
			}
			sd.append(str);
		}
		return sd.toString();
	}
}
