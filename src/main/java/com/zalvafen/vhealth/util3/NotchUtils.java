/*
 * Decides whether the activity's screen has a notch by running several device checks in turn and
 * returning true on the first hit. The checks are a reflective system property read, then vendor
 * classes or features, then the platform DisplayCutout. Each reflective vendor check catches its
 * own errors and reports false, so a missing vendor API just passes control to the next check.
 */
package com.zalvafen.vhealth.util3;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 刘海屏工具类，提供检查机型方法
 */
public class NotchUtils {

    /**
     * Any one positive check is enough; the later checks are skipped once one succeeds.
     */
    public static boolean hasNotch(Activity activity){

        // Yields 1 only when the reflective read runs and returns 1; otherwise it yields 0.
        int ret = NotchUtils.getSystemPropertyInt("", activity);
        if (ret == 1) {
            return true;
        }
        // 华为刘海屏判断
        if (NotchUtils.isHuaweiNotch(activity)) {
            return true;
        }

        // oppo刘海屏判断
        if (NotchUtils.isOppoNotch(activity)) {
            return true;
        }

        // vivo刘海屏判断
        if (NotchUtils.isFtNotch(activity)) {
            return true;
        }

        // 系统 DisplayCutout 判断
        DisplayCutout dCutout = NotchUtils.getDisplayCutout(activity);

        if ( null != dCutout) {
            return true;
        }

        return false;
    }

    public static DisplayCutout getDisplayCutout(Activity activity){
        View decorView = activity.getWindow().getDecorView();
        // DisplayCutout exists only from API 28 (P), and getRootWindowInsets is null before the
        // view is attached, so a call made too early reports no cutout.
        if(decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
            if(rootWindowInsets != null){
                return rootWindowInsets.getDisplayCutout();
            }
        }
        return null;
    }

    //获取刘海屏信息，为了统一接口调用返回 直接返回int类型 0否 1是
    public static int getSystemPropertyInt( String key,Activity activity) {
        // The reflective read runs only when isUnknownManufacturer is true.
        if (isUnknownManufacturer()) {
            try {
                Class systemPropertyClazz = activity.getClassLoader().loadClass("android.os.SystemProperties");
                // SystemProperties.getInt is static, so the receiver passed to invoke is ignored;
                // 0 is returned when the key is unset.
                return (Integer) systemPropertyClazz.getMethod("getInt", String.class, int.class).invoke(systemPropertyClazz, new String(key), new Integer(0));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 判断是否为华为刘海屏
     */
    public static boolean isHuaweiNotch(Context context) {
        boolean notch = false;
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The static method is invoked through reflection; any failure leaves notch false.
            notch = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return notch;
    }

    /**
     * 判断 VIVO 是否刘海屏
     */
    public static boolean isFtNotch(Context context) {
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method m = FtFeature.getMethod("isFeatureSupport", int.class);
            // The flag constant is passed unchanged to the vendor's static feature query.
            return (Boolean) m.invoke(FtFeature, 0x00000020);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 判断 OPPO 是否刘海屏
     */
    public static boolean isOppoNotch(Context context) {
        // A plain system-feature lookup that needs no reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean isUnknownManufacturer() {
        return "".equals(Build.MANUFACTURER);
    }
}
