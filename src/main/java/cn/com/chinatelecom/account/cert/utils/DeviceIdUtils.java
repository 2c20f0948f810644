/*
 * Gives a stable device id: the platform's Android id when it is set, otherwise a random id made
 * once and kept in private preferences.
 */
package cn.com.chinatelecom.account.cert.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtils {
    private static final String PREFS = "cta_cert_device";

    /** The device's Android id, or an id made once and kept in preferences when there is none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString("deviceId", null);
        // Made only on first need; the UUID without dashes is 32 hex characters, and apply stores
        // it so later calls return the same id.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
