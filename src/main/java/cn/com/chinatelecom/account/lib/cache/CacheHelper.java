/*
 * Wraps SharedPreferences and system settings reads and writes. Every method first checks for a
 * null context or an empty key, and catches and logs any exception. It then falls back to the
 * caller's default, to an empty string or to false, so callers never see a throw. All preference
 * methods share one file named after the app package, and the Private variants pass MODE_PRIVATE.
 */
package cn.com.chinatelecom.account.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.utils.Logger;

public class CacheHelper {

	private final static String	logTag	= CacheHelper.class.getSimpleName();

	private static String getAccountPrefsName(Context context) {
		String packageName = context.getPackageName();
		// For the package "com.example.app" this gives "com.example.app_account_sdk", so each host
		// app keeps its own file.
		return new StringBuilder(String.valueOf(packageName)).append("_account_sdk").toString();
	}

	public static int getSharedPreferenceInt(Context context, int mode, String key, int defValue) {
		if (context != null && !TextUtils.isEmpty(key)) {
			try {
				SharedPreferences sharedPreferences = context.getSharedPreferences(getAccountPrefsName(context),
						mode);
				return sharedPreferences.getInt(key, defValue);
			} catch (Exception e) {
				Logger.w(logTag, "getSharedPreferenceInt throw Exception:", e);
			}
		}
		// Reached on a null context, an empty key or a caught exception, for example when a stored
		// value of another type makes getInt throw ClassCastException.
		return defValue;
	}

	public static int getSharedPreferencePrivateInt(Context context, String key, int defValue) {
		return getSharedPreferenceInt(context, Context.MODE_PRIVATE, key, defValue);
	}

	public static String getSharedPreferencePrivateString(Context context, String key, String defValue) {
		return getSharedPreferenceString(context, Context.MODE_PRIVATE, key, defValue);
	}

	public static String getSharedPreferenceString(Context context, int mode, String key, String defValue) {
		if (context != null && !TextUtils.isEmpty(key)) {
			try {
				SharedPreferences sharedPreferences = context.getSharedPreferences(getAccountPrefsName(context),
						mode);
				return sharedPreferences.getString(key, defValue);
			} catch (Exception e) {
				Logger.w(logTag, "getSharedPreferenceString throw Exception:", e);
			}
		}
		return defValue;
	}

	public static String getSystemString(Context context, String key) {
		if (context != null && !TextUtils.isEmpty(key)) {
			try {
				return Settings.System.getString(context.getContentResolver(), key);
			} catch (Exception e) {
				Logger.w(logTag, "getSystemString throw Exception:", e);
			}
		}
		// Returns "" only for bad input or an exception; a missing setting still comes back from
		// Settings.System.getString as null.
		return "";
	}

	public static boolean saveOrUpdateSharedPreferenceInt(Context context, int mode, String key, int value) {
		if (context != null && !TextUtils.isEmpty(key)) {
			try {
				SharedPreferences sharedPreferences = context.getSharedPreferences(getAccountPrefsName(context),
						mode);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt(key, value);
				// commit writes synchronously and returns whether the write succeeded, which
				// becomes this method's result.
				return editor.commit();
			} catch (Exception e) {
				Logger.w(logTag, "saveOrUpdateSharedPreferenceInt throw Exception:", e);
			}
		}
		return false;
	}

	public static boolean saveOrUpdateSharedPreferencePrivateInt(Context context, String key, int value) {
		return saveOrUpdateSharedPreferenceInt(context, Context.MODE_PRIVATE, key, value);
	}

	public static boolean saveOrUpdateSharedPreferencePrivateString(Context context, String key, String value) {
		return saveOrUpdateSharedPreferenceString(context, Context.MODE_PRIVATE, key, value);
	}

	public static boolean saveOrUpdateSharedPreferenceString(Context context, int mode, String key, String value) {
		if (context != null && !TextUtils.isEmpty(key)) {
			try {
				SharedPreferences sharedPreferences = context.getSharedPreferences(getAccountPrefsName(context),
						mode);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// A null or empty value is stored as "", so a later read returns "" rather than
				// the caller's default.
				editor.putString(key, TextUtils.isEmpty(value) ? "" : value);
				return editor.commit();
			} catch (Exception e) {
				Logger.w(logTag, "saveOrUpdateSharedPreferenceString throw Exception:", e);
			}
		}
		return false;
	}

	public static boolean saveOrUpdateSystemPutString(Context context, String key, String value) {
		if (context != null && !TextUtils.isEmpty(key)) {
			try {
				// Writing system settings needs the write-settings permission. Without it the call
				// throws, and the exception is logged and turned into false.
				return Settings.System.putString(context.getContentResolver(), key,
						TextUtils.isEmpty(value) ? "" : value);
			} catch (Exception e) {
				Logger.w(logTag, "saveOrUpdateSystemPutString throw Exception:", e);
			}
		}
		return false;
	}
}
