/*
 * Reads the display size in pixels once, when getInstance first builds the instance, into static
 * fields that any code can also read directly. Later calls return that same instance whatever
 * context they pass, so the values are never refreshed, for example after a rotation.
 */
package com.zalvafen.vhealth.widgets.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {


    private static ScreenMetrics instance;
    public static int screenWidth, screenHeight;
    private Context context;

    private ScreenMetrics(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public static ScreenMetrics getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenMetrics(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
