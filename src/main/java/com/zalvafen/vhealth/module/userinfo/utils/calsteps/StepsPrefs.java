/*
 * Stores and reads single values in the private SharedPreferences file step_shared_data. The typed
 * accessor is chosen from the runtime type of the value being saved, or of the default being read.
 * Only String, Integer, Boolean, Float and Long get typed accessors, and a read with any other
 * default type returns null.
 */
package com.zalvafen.vhealth.module.userinfo.utils.calsteps;

import android.content.Context;
import android.content.SharedPreferences;

public class StepsPrefs {
    public StepsPrefs() {
    }

    public static void saveValue(Context ctx, String name, Object value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("step_shared_data", Context.MODE_PRIVATE).edit();
        if(value instanceof String) {
            editor.putString(name, (String)value);
        } else if(value instanceof Integer) {
            editor.putInt(name, ((Integer)value).intValue());
        } else if(value instanceof Boolean) {
            editor.putBoolean(name, ((Boolean)value).booleanValue());
        } else if(value instanceof Float) {
            editor.putFloat(name, ((Float)value).floatValue());
        } else if(value instanceof Long) {
            editor.putLong(name, ((Long)value).longValue());
        } else {
            // Any other type, such as a Double, is stored as its toString() text, so it can be
            // read back only with a String default. A null value reaches this branch and throws
            // NullPointerException.
            editor.putString(name, value.toString());
        }

        // apply() commits in memory at once but writes to disk asynchronously, so the method
        // returns before the file is updated.
        editor.apply();
    }

    public static Object loadValue(Context ctx, String name, Object defaultValue) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("step_shared_data", Context.MODE_PRIVATE);
            if(defaultValue instanceof String) {
                return prefs.getString(name, (String)defaultValue);
            }

            if(defaultValue instanceof Integer) {
                return Integer.valueOf(prefs.getInt(name, ((Integer)defaultValue).intValue()));
            }

            if(defaultValue instanceof Boolean) {
                return Boolean.valueOf(prefs.getBoolean(name, ((Boolean)defaultValue).booleanValue()));
            }

            if(defaultValue instanceof Float) {
                return Float.valueOf(prefs.getFloat(name, ((Float)defaultValue).floatValue()));
            }

            if(defaultValue instanceof Long) {
                return Long.valueOf(prefs.getLong(name, ((Long)defaultValue).longValue()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
