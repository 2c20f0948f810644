/*
 * Computes an MD5 digest as 32 lowercase hex characters, and a 16-character form cut from the
 * middle of that hex string.
 */
package com.zalvafen.vhealth.codec;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5Hex(byte[] data) {
		char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String res = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			byte[] hash = md.digest();
			char[] ch = new char[32];
			for (int i = 0, k = 0; i < 16; ++i) {
				ch[k++] = hexChars[(hash[i] >>> 4) & 0x0f];
				ch[k++] = hexChars[hash[i] & 0x0f];
			}
			res = new String(ch);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// null when MessageDigest fails, since the exception is only printed.
		return res;
	}

	/***
	 * 取md5十六进制串中间16位字符
	 */
	public static String shortMd5(String plainCode) {
        // A null or empty input is returned as is. Otherwise the default-charset bytes are hashed
        // and hex characters 8 to 23 are kept.
        return TextUtils.isEmpty(plainCode) ? plainCode : md5Hex(plainCode.getBytes()).substring(8, 24);
	}

}
