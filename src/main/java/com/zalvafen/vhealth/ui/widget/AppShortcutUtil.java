/*
 * Draws a launcher-sized copy of the app logo with an optional red count badge in its top-right
 * corner, and pushes badge counts to the home screen through broadcasts. addNumShortCut picks one
 * route from Build.MANUFACTURER: a message-update broadcast, a badge-count broadcast for samsung,
 * or otherwise an install-shortcut broadcast. That last route gets its icon from createBadgeIcon
 * or createRoundBadgeIcon. Both icon builders share the same number rules (digits only, at most
 * 99). They get their badge shapes from the private drawable factories, which size corners through
 * dpToPx.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.elnoro.activity.R;

import java.util.List;

public class AppShortcutUtil {
    private static final String TAG = "AppShortCutUtil";
    /**
     * Parsed once and shared as the badge fill colour by both drawable factories.
     */
    private static final int backgroundColor = Color.parseColor("#F23B3B");

    /**
     * 创建含有角标与底色的文字并放到icon的右上角
     *
     * @param bitmap      原始icon
     * @param showBadge   是否显示角标
     * @param badgeNum    角标数字
     */
    public static Bitmap createBadgeIcon(Context context, Bitmap bitmap, boolean showBadge, String badgeNum) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Badge sizes are written for a 1.5 density screen and scaled by factor; at density 3.0
        // factor is 2, so the badge below is 60 by 60 px with 40 px text.
        float factor = metrics.density / 1.5f;
        Log.e(TAG, "density:" + metrics.density);
        Log.e(TAG, "dpi:" + metrics.densityDpi);
        Log.e(TAG, "factor:" + factor);

        // The output is always a square of the platform launcher icon size, and the whole source
        // bitmap is stretched into it whatever its own dimensions.
        int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);

        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        Rect dst = new Rect(0, 0, size, size);
        canvas.drawBitmap(bitmap, src, dst, paint);

        if (showBadge) {

            // Null, non-digit and over-99 inputs all collapse to an empty string, so the badge
            // shape is still drawn but with no text.
            badgeNum = TextUtils.isEmpty(badgeNum) ? "" : badgeNum;
            if (!TextUtils.isDigitsOnly(badgeNum)) {
                Log.e(TAG, "the num is not digit :" + badgeNum);
                badgeNum = "";
            }

            // Integer.valueOf throws NumberFormatException if the digit string is too long for an
            // int.
            int n = TextUtils.isEmpty(badgeNum) ? 0 : Integer.valueOf(badgeNum);
            if (n > 99)
                badgeNum = "";
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(20 * factor);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            int textWidth = (int) textPaint.measureText(badgeNum, 0, badgeNum.length());
            Log.e(TAG, "text width:" + textWidth);

            int width = (int) (30 * factor);
            int height = (int) (30 * factor);

            // Long text widens the badge to the text width plus 10*factor while the height stays
            // fixed; at factor 2 a 70 px text gives a 90 px wide badge.
            if (textWidth > width) {
                width = (int) (10 * factor + textWidth);
            }

            // The translate moves the badge origin to the top-right corner; save and restore keep
            // that shift from applying to the text drawn next.
            canvas.save();
            ShapeDrawable sd = createRoundRectDrawable(context);
            sd.setIntrinsicHeight(height);
            sd.setIntrinsicWidth(width);
            sd.setBounds(0, 0, width, height);
            canvas.translate(size - width, 0);
            sd.draw(canvas);
            canvas.restore();
            // The badge spans size - width to size, so x = size - (width + textWidth) / 2 centres
            // the text inside it; the baseline is 22*factor, e.g. 44 px at factor 2.
            canvas.drawText(badgeNum, (size - (width + textWidth) / 2), 22 * factor, textPaint);
        }

        return icon;
    }

    /**
     * 创建含有角标与底色、描边的文字并放到icon的右上角
     *
     * @param bitmap      原始icon
     * @param showBadge   是否显示角标
     * @param badgeNum    角标数字
     */
    public static Bitmap createRoundBadgeIcon(Context context, Bitmap bitmap, boolean showBadge, String badgeNum) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float factor = metrics.density / 1.5f;
        Log.e(TAG, "density:" + metrics.density);
        Log.e(TAG, "dpi:" + metrics.densityDpi);
        Log.e(TAG, "factor:" + factor);

        int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);

        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        Rect dst = new Rect(0, 0, size, size);
        canvas.drawBitmap(bitmap, src, dst, paint);

        if (showBadge) {

            badgeNum = TextUtils.isEmpty(badgeNum) ? "" : badgeNum;
            if (!TextUtils.isDigitsOnly(badgeNum)) {
                Log.e(TAG, "the num is not digit :" + badgeNum);
                badgeNum = "";
            }

            int n = TextUtils.isEmpty(badgeNum) ? 0 : Integer.valueOf(badgeNum);
            if (n > 99)
                badgeNum = "";
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(25 * factor);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            int textWidth = (int) textPaint.measureText(badgeNum, 0, badgeNum.length());
            Log.e(TAG, "text width:" + textWidth);

            // The border allowance is 2*factor; at factor 2 it is 4 px, and (15*2 + 4)*2 gives a
            // 68 by 68 px badge.
            int borderWidth = (int) (factor * 2);

            int width = (int) ((15 * factor + borderWidth) * 2);
            int height = width;

            if (textWidth > width) {
                // Widening also leaves room for the border on both sides; a 90 px text at factor 2
                // gives 20 + 90 + 8 = 118 px.
                width = (int) (10 * factor + textWidth + 2 * borderWidth);
            }

            canvas.save();
            ShapeDrawable sd = createBorderedDrawable(context);
            sd.setIntrinsicHeight(height);
            sd.setIntrinsicWidth(width);
            sd.setBounds(0, 0, width, height);
            // Shifts the badge one border width in from the right edge and two border widths down
            // from the top, so the outline drawn around its bounds stays inside the bitmap.
            canvas.translate(size - width - borderWidth, 2 * borderWidth);
            sd.draw(canvas);
            canvas.restore();
            // Text x centres it over the shifted badge; the baseline 25*factor + 2.5*borderWidth
            // is 60 px at factor 2.
            canvas.drawText(badgeNum, size - (width + textWidth + 2 * borderWidth) / 2, (float) (25 * factor + 2.5 * borderWidth), textPaint);

        }

        return icon;
    }

    /**
     * 创建快捷方式
     *
     * @param context
     * @param menuClass         桌面点击快捷方式后跳转到的activity
     */
    public static void installShortcut(Context context, Class<?> menuClass, boolean showBadge, String badgeNum, boolean isRoundRect) {
        Log.e(TAG, "installShortCut....");
        // Builds a launcher install-shortcut broadcast; the shortcut is named after the app_name
        // string and opens menuClass through a MAIN/LAUNCHER intent.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra("duplicate", false); // 不允许重复创建
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setClass(context, menuClass);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        Resources res = context.getResources();
        // The logo mipmap must resolve to a BitmapDrawable, or this cast throws
        // ClassCastException.
        Bitmap bmp = ((BitmapDrawable) res.getDrawable(R.mipmap.logo)).getBitmap();
        // isRoundRect picks the bordered badge; both builders apply the same badgeNum rules.
        if (isRoundRect) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, createRoundBadgeIcon(context, bmp, showBadge, badgeNum));
        } else {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, createBadgeIcon(context, bmp, showBadge, badgeNum));
        }

        // 发送广播，添加快捷方式
        context.sendBroadcast(shortcut);

    }

    // ------------发送广播给Launcher显示应用的角标--------------
    public static void sendMessageUpdate(Context context, Class<?> menuClass, String badgeNum) {
        Log.e(TAG, "");
        // The broadcast carries a component name and a message text; the text is empty for a
        // missing, zero, negative or over-99 count.
        Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        // 获取当前应用Manifest文件下的Activity
        String componentName = context.getPackageName() + "/." + menuClass.getSimpleName();
        intent.putExtra("android.intent.extra.update_application_component_name", componentName);
        if (TextUtils.isEmpty(badgeNum)) {
            badgeNum = "";
        } else {
            // Only the empty case is checked first, so non-numeric text throws
            // NumberFormatException here.
            int num = Integer.valueOf(badgeNum);
            if (num <= 0) {
                badgeNum = "";
            } else if (num > 99) {
                badgeNum = "";
            }
        }
        intent.putExtra("android.intent.extra.update_application_message_text", badgeNum);
        context.sendBroadcast(intent);
    }

    /**
     * 发送应用角标数量在三星手机上的处理
     *
     * @param context
     * @param badgeNum
     */
    public static void sendBadgeCount(Context context, String badgeNum) {

        // badgeNum must parse as an integer; null or non-numeric text throws
        // NumberFormatException.
        int num = Integer.valueOf(badgeNum);
        if (num < 1) {
            badgeNum = "";
        } else if (num > 99) {
            badgeNum = "";
        }

        String launcherClassName = getLauncherActivityName(context); // 获得入口Activity的名字
        Intent in = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Counts outside 1..99 were blanked above and are sent as 0, e.g. "150" sends 0 and "7"
        // sends 7.
        in.putExtra("badge_count", TextUtils.isEmpty(badgeNum) ? 0 : Integer.parseInt(badgeNum));
        in.putExtra("badge_count_package_name", context.getPackageName());
        in.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(in);
    }

    /**
     * 针对不同厂商发送角标信息
     *
     * @param context
     * @param menuClass 点击快捷方式后显示的activity
     * @param showBadge 是否显示角标
     * @param badgeNum  角标数目
     */
    public static void addNumShortCut(Context context, Class<?> menuClass, boolean showBadge, String badgeNum, boolean isRoundRect) {

        // One broadcast is sent per call, chosen by these checks in order; a manufacturer that
        // matches neither check gets a reinstalled shortcut with a drawn badge.
        Log.e(TAG, "manufacturer=" + Build.MANUFACTURER);
        if (Build.MANUFACTURER.equalsIgnoreCase("")) {
            sendMessageUpdate(context, menuClass, badgeNum);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            sendBadgeCount(context, badgeNum);
        } else {
            installShortcut(context, menuClass, showBadge, badgeNum, isRoundRect);
        }
    }

    /*获取应用入口Activity类的名称*/
    public static String getLauncherActivityName(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        try {
            // Lists every MAIN/LAUNCHER activity on the device and returns the first whose package
            // equals this app's, ignoring case; it returns null when none matches or when the
            // query throws.
            List<ResolveInfo> list = packageManager.queryIntentActivities(launcherIntent, 0);
            for (ResolveInfo info : list) {
                if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(ctx.getPackageName())) {
                    return info.activityInfo.name;
                }
            }
        } catch (Exception e) {
            return null;
        }
        // 遍历完成还没有找到对应
        return null;
    }


    // 创建底色带圆角的Drawable
    private static ShapeDrawable createRoundRectDrawable(Context context) {
        int tl = dpToPx(context, 8);
        int tr = dpToPx(context, 8);
        int bl = dpToPx(context, 8);
        int br = dpToPx(context, 8);
        // RoundRectShape takes x,y radius pairs clockwise from the top-left; with a null inset the
        // shape is solid and has no inner hole.
        float[] outerRadii = {tl, tl, tr, tr, br, br, bl, bl};
        RectF inset = null;
        float[] innerRadii = null;
        RoundRectShape rect = new RoundRectShape(outerRadii, inset, innerRadii);
        ShapeDrawable draw = new ShapeDrawable(rect);
        draw.getPaint().setColor(backgroundColor);
        return draw;
    }

    // 创建底色带圆角、描边的Drawable
    private static ShapeDrawable createBorderedDrawable(Context context) {
        int tl = dpToPx(context, 8);
        int tr = dpToPx(context, 8);
        int bl = dpToPx(context, 8);
        int br = dpToPx(context, 8);
        float[] outerRadii = {tl, tl, tr, tr, br, br, bl, bl};
        RectF inset = null;
        float[] innerRadii = null;
        // This width and the white colour below override the stroke defaults that
        // StrokedShapeDrawable sets (2 dp, black).
        int strokeWidth = dpToPx(context, 2);
        RoundRectShape rect = new RoundRectShape(outerRadii, inset, innerRadii);
        StrokedShapeDrawable draw = new StrokedShapeDrawable(context, rect);
        draw.getFillPaint().setColor(backgroundColor);
        draw.getStrokePaint().setColor(Color.WHITE);
        draw.getStrokePaint().setStrokeWidth(strokeWidth);
        return draw;
    }

    /**
     * dp转px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // applyDimension scales by display density and the cast truncates, e.g. 8 dp at density
        // 2.75 gives 22 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

}
