package com.zalvafen.vhealth.util3;

import android.text.TextUtils;

/**
 * Part Of String Class Utils
 */

public class StringUtils {
	/**
	 * 判断字符是否为"null"或空
	 */
	public static boolean isValidString(String obj) {
		return !TextUtils.isEmpty(obj) && !"null".equalsIgnoreCase(obj);

	}

	/**
	 * null or "" (the text "null" counts as content here).
	 */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * Not null, not "" and not the literal "null" (case-sensitive, unlike isValidString).
	 */
	public static boolean isStringNotEmpty(String str) {
		return !TextUtils.isEmpty(str) && !"null".equals(str);
	}
}
