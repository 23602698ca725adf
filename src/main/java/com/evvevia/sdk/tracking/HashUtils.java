/*
 * Hex digest helpers: hash returns the lowercase hex form of the named MessageDigest algorithm, or
 * null if the platform lacks that algorithm, and md5 calls it with MD5.
 */
package com.evvevia.sdk.tracking;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	public static String md5(String strSrc) {

		return hash(strSrc, "MD5");
	}
	public static String hash(String strSrc, String encName) {
		String strDes = null;

		try {
			byte[] bt = MessageDigest.getInstance(encName).digest(strSrc.getBytes());
			// to HexString, two digits per byte
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < bt.length; i++) {
				// OR-ing with 0x100 always gives three hex digits, so byte 0x0A becomes 10a and is
				// kept as 0a.
				buffer.append(Integer.toHexString(bt[i] & 0xFF | 0x100).substring(1, 3));
			}
			strDes = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return strDes;
	}
}
