/*
 * Holds one process-wide wrapper around the private "ehealth" SharedPreferences file, opened
 * lazily through the application context on first access. Writes use apply, except commitInt, and
 * reads take an optional default of which only the first varargs value counts.
 */
package com.zalvafen.vhealth.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvafen.vhealth.YjkApplication;

/**
 * description: 简单包装SharedPreferences
 */

public class PrefsStore {

    private static PrefsStore instance;
    private SharedPreferences prefs;

    /**
     * Creation is locked so two threads can't each build an instance; the preferences file itself
     * is opened later, in getPrefs.
     */
    public static PrefsStore getInstance() {
        synchronized (PrefsStore.class) {
            if (instance == null) {
                instance = new PrefsStore();
            }
        }
        return instance;

    }

    /**
     * Same store as getInstance(): the file is opened with the application context, so the given
     * context only serves callers that hold one.
     */
    public static PrefsStore getInstance(Context context) {
        return getInstance();
    }

    private synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = YjkApplication.getContext().getSharedPreferences("ehealth", Context.MODE_PRIVATE);
        }
        return prefs;
    }


    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        getPrefs().edit().putString(key, value).apply();
    }

    public void removeValue(String key) {
        getPrefs().edit().remove(key).apply();
    }

    /**
     * Without a default a missing key reads as "", and defaults past the first are ignored;
     * getLong and getInt fall back to 0 and getBoolean to false the same way.
     */
    public String getString(String key, String... defValue) {
        if (defValue.length > 0) {
            return getPrefs().getString(key, defValue[0]);
        }
        return getPrefs().getString(key, "");
    }

    public void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long... defValue) {
        if (defValue.length > 0) {
            return getPrefs().getLong(key, defValue[0]);
        }
        return getPrefs().getLong(key, 0);
    }

    public void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * Unlike putInt, commit writes to disk before returning; its success result is dropped.
     */
    public void commitInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public int getInt(String key, int... defValue) {
        if (defValue.length > 0) {
            return getPrefs().getInt(key, defValue[0]);
        }
        return getPrefs().getInt(key, 0);
    }


    public void putBoolean(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public Boolean getBoolean(String key, Boolean... defValue) {
        if (defValue.length > 0) {
            return getPrefs().getBoolean(key, defValue[0]);
        }
        return getPrefs().getBoolean(key, false);
    }


}
