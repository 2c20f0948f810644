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
}
