package com.zalvafen.vhealth.config;

import android.os.Environment;

import com.zalvafen.vhealth.business.update.AppUpdateBusiness;

/**
 * usage: basic configuration
 */

public class AppConfig {

    // basic
    public static final String baseUrl = AppUpdateBusiness.getDataVersionKey();
    public static boolean logEnabled = false;

    // file paths
    public static final String appDir = Environment.getExternalStorageDirectory().getPath() + "/EHealth";
    /**
     * These paths sit on shared external storage. appDirPath is appDir with a trailing slash, so
     * file names can be appended directly.
     */
    public static final String logFilePath = Environment.getExternalStorageDirectory().getPath() + "/EHealth/log.txt";
    public static final String appDirPath = Environment.getExternalStorageDirectory().getPath() + "/EHealth/";

    // settings
    public static long sessionTimeout = 119 * 60 * 1000; // 119 minutes
    /**
     * 1 * 1000 ms is one second.
     */
    public static long pollInterval = 1 * 1000;
    public static boolean isTestMode = false;

    // state shared between screens
    /** Where downloaded update packages are saved. */
    public static final String apkDir = appDir + "/apk";
    /** Time of the last login; 1000 marks the session as expired. */
    public static long lastLoginTime;
    public static long loginTime;
    /** Lock-pattern timing mark; the lock screen sets it to 1000 after a check. */
    public static long lockInterval;
    /** Set once an appointment order has been submitted. */
    public static boolean orderSubmitted;

}
