/*
 * Colors the status bar by the method its API level allows. On 5.0 and later it sets the window's
 * status bar color. On 4.4 it paints a View of status-bar height inside the content view. Both
 * paths call the reflective hooks processMIUI and then processFlyMe; each hook turns dark icons on
 * for every color except the user-center one. When neither hook works, the default status bar
 * color is swapped for the common fallback color.
 */
package com.zalvafen.vhealth.ui.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 判断当前手机是否支持沉浸式。目前普遍android手机的版本>=4.4则状态栏可以设置透明；
 * 如果手机是MIUI或者flyme系列的手机则状态栏的颜色可以定制；其他品牌手机则不可定制。
 */
public class StatusBarCompat {
    /**
     * Colors are packed ARGB ints, so -1 is also opaque white: a white argument is treated as no
     * color and changes nothing on 5.0 and later.
     */
    private static final int INVALID_VAL = -1;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void compat(Activity activity, int color) {
    	int defaultColor=activity.getResources().getColor(R.color.status_bar_color);
    	int userStautsColor=activity.getResources().getColor(R.color.user_head);
    	int commoStautsColor=activity.getResources().getColor(R.color.status_bar_default);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (color != INVALID_VAL) {
                // The || short-circuits, so processFlyMe runs only when processMIUI fails.
                if(processMIUI(activity.getWindow(),!(userStautsColor==color))||processFlyMe(activity.getWindow(), !(userStautsColor==color))){
                	activity.getWindow().setStatusBarColor(color);
                }else{
                	 //不支持设置状态栏颜色做兼容          	
                	activity.getWindow().setStatusBarColor(defaultColor == color  ? commoStautsColor:color);
                	
                }
               
               
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT&&(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)) {
            int statusColor=defaultColor;
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            if (color != INVALID_VAL) {
                statusColor=color;
            }
            // The first child is reused only when its measured height equals the status bar
            // height, so a repeat call recolors it instead of adding another view. A child not yet
            // measured reports 0 and fails this test.
            View statusBarView = contentView.getChildAt(0);
            if (statusBarView != null && statusBarView.getMeasuredHeight() == getStatusBarHeight(activity)) {
                setStatusBarBg(activity,userStautsColor,commoStautsColor,defaultColor, statusColor, statusBarView);
                return;
            }
            statusBarView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            setStatusBarBg(activity,userStautsColor,commoStautsColor,defaultColor, statusColor, statusBarView);
            contentView.addView(statusBarView, lp);
            // After the view is added, dark icons are forced on whatever color was chosen.
            processMIUI(activity.getWindow(),true);
        }
      
    }
    /**
     * Makes the same color choice as the 5.0+ branch, for a view's background. As a side effect it
     * sets the vendor icon flags on the window.
     */
    private static void setStatusBarBg(Activity activity,int userStautsColor,int commoStautsColor,int defaultColor,int statusColor,View statusBarView){
    	
    	statusBarView.setBackgroundColor(processMIUI(activity.getWindow(),!(userStautsColor==statusColor))||processFlyMe(activity.getWindow(),!(userStautsColor==statusColor)) ? statusColor: defaultColor == statusColor  ? commoStautsColor:statusColor);
    }

    public static void compat(Activity activity) {
    	//默认状态栏红色
        compat(activity, activity.getResources().getColor(R.color.status_bar_color));
    }
    public static void compatForUser(Activity activity) {
    	//用户中心透明状态栏
        compat(activity,activity.getResources().getColor(R.color.user_head));
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks the platform dimension up by name at run time; if it is absent, the id is 0 and
        // the height is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 处理MIUI
     */
    public static boolean processMIUI(Window window,boolean isLightStatusBar){
    	boolean result =false;
        Class clazz = window.getClass();
        try {
            // Any missing class, field or method throws into the catch and leaves result false, so
            // true means the flag was really applied.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. With the mask equal to the flag, passing the
            // flag sets that bit and passing 0 clears it, leaving other extra flags untouched.
            extraFlagField.invoke(window, isLightStatusBar ? darkModeFlag: 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            LogUtils.d("Brand : is not xiaomi ,statusbar can not be customer");
        } catch (Throwable e) {
            // 其他错误同样视为不支持
        }
        return result;
    	
    }

    /**
     * 處理 flyme
     */
    private static boolean processFlyMe(Window window, boolean isLightStatusBar){
        boolean result =false;
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Class<?> instance =Class.forName("android.view.WindowManager$LayoutParams");
            int value =  instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);
            Field field =instance.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            int origin =field.getInt(lp);
            // For example, with origin 0b0101 and value 0b0010, setting gives 0b0111 and clearing
            // gives 0b0101; only the bit in value changes, on the object returned by
            // getAttributes.
            if(isLightStatusBar){
                field.set(lp,origin |value);
            }else{
                field.set(lp,(~value)&origin);
            }
            result=true;
        }catch (Exception e){
          LogUtils.d("Brand : is not meizu ,statusbar can not be customer");
        }catch (Throwable e){
          // 其他错误同样视为不支持
        }
     return result;
    }

}
