package com.cn21.ued.apm.util.log;

import android.util.Log;

/** The UED module's info log. */
public class AppLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
