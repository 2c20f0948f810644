/*
 * Lets an activity's content draw behind the status bar and reserves the bar's height where it is
 * needed. setImmersiveStatusBar either lets the root layout go edge-to-edge or, when a title bar
 * is found, inserts a spacer of status-bar height above it. It then makes the bar transparent on
 * Lollipop and later, or translucent on KitKat and on EMUI 3 builds. applyStatusBarPadding pads a
 * view by the same height, plus 12dp on notched screens. The height comes from the system dimen
 * resource, and the EMUI check reads a system property by reflection.
 */
package com.zalvafen.vhealth.ui.helper.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util3.NotchUtils;
import com.zalvafen.vhealth.util3.ScreenUtil;

import java.lang.reflect.Method;

/**
 * 状态栏工具
 */
public class StatusBarUtils {

    /**
     * 设置沉浸式状态栏
     *
     * @param preferLightMode 为true时直接沉浸，不为标题栏插入状态栏占位View
     */
    @TargetApi(19)
    public static void setImmersiveStatusBar(Activity activity, boolean preferLightMode) {
        // Below KitKat the status bar cannot be made translucent, so nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        ViewGroup contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the layout set through setContentView.
        View decorContentView = contentContainer.getChildAt(0);// 获取内容区域的根布局View
        if (preferLightMode) {
            //沉浸式
            ViewCompat.setFitsSystemWindows(decorContentView, false);
        } else {
            View titleBar = findTitleBar(activity);
            // With no title bar the root fits system windows, so content stays below the bar; with
            // a title bar, the spacer inserted below provides that gap instead.
            if (decorContentView != null) {
                //根据是否存在标题栏设置根布局
                ViewCompat.setFitsSystemWindows(decorContentView, titleBar == null);
            }
            if (titleBar == null) {
                return;
            }

            //在标题栏所在的LinearLayout顶部插入一个状态栏高度的占位View
            ViewParent parent = titleBar.getParent();
            // A spacer is added only when the title bar's parent is a LinearLayout, where index 0
            // places it above the title; any other parent gets none.
            if (parent != null && parent instanceof LinearLayout) {
                try {
                    View view = new View(activity);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
                    view.setBackground(ContextCompat.getDrawable(YjkApplication.getContext(), R.color.system_bar_color));
                    ((LinearLayout) parent).addView(view, 0, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // EMUI 3 builds take the translucent-flag path even on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isEmui()) {
            Window window = activity.getWindow();
            //内容区域占满全屏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int systemColor = Color.TRANSPARENT; // 状态栏设为透明色
            window.setStatusBarColor(systemColor);
        } else {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // OR-ed in so the window's existing flags are kept.
            attributes.flags |= flagTranslucentStatus;
            window.setAttributes(attributes);
        }
    }

    /**
     * Tries headBarView, then layout_title, then view_stub_title, and returns the first found or
     * null.
     */
    private static View findTitleBar(Activity activity) {
        View view = activity.findViewById(R.id.headBarView);
        if (view == null) {
            view = activity.findViewById(R.id.layout_title);
        }
        if (view == null) {
            view = activity.findViewById(R.id.view_stub_title);
        }
        return view;
    }

    /**
     * 为view设置paddingtop，留出状态栏空间
     *
     * @param haveTransparentStatusBar 是否支持透明状态栏
     */
    public static void applyStatusBarPadding(View view, Context context, boolean haveTransparentStatusBar) {
        if (view == null) {
            return;
        }
        // The context must be an Activity because of this cast. The extra 12dp, converted to
        // pixels, is added only when the screen has a notch and the bar is transparent.
        if (NotchUtils.hasNotch((Activity) context) && haveTransparentStatusBar) {
            //刘海屏在沉浸式下额外增加间距
            view.setPadding(view.getPaddingLeft(), ScreenUtil.dp2px(context, 12.0F) + getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        } else {
            // Only the top padding is replaced, not added to; left, right and bottom are kept.
            view.setPadding(view.getPaddingLeft(), getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    @TargetApi(19)
    public static int getStatusBarHeight() {
        // Stays 0 below KitKat or when the platform has no status_bar_height dimen, so callers
        // then add no padding.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = YjkApplication.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = YjkApplication.getContext().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    //华为补偿策略
    private static boolean isEmui() {
        String property = getSystemProperty("ro.build.version.emui");
        // Matches only EMUI 3 and 3.1 version strings; a null from a failed lookup counts as not
        // EMUI.
        return property != null && ("EmotionUI 3".equals(property) || property.contains("EmotionUI_3.1"));
    }

    private static String getSystemProperty(String propName) {
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // SystemProperties is a hidden platform class reached by reflection; its static
            // get(key, default) is called with a null default, and any failure returns null.
            return (String) get.invoke(clz, propName, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
