/*
 * Wraps PackageManager and launcher intents to inspect, install, uninstall and launch apps, and to
 * read version, channel and meta-data values. Lookups that can fail catch the exception and return
 * a neutral value: false, -1, an empty string or null. Several methods build on one another: the
 * isAppInstall overloads combine queryPackageInfo with the version getters, and getApkFileTitle
 * and getApkFileIcon pair reflective APK parsing with a reflectively built Resources. No state is
 * kept between calls.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.fileutil.FileUtils;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalvafen.vhealth.R;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PackageUtils {

    /**
     * Opens the system uninstall screen for the package via a "package:<name>" URI.
     * FLAG_ACTIVITY_NEW_TASK allows the call from a non-Activity context.
     */
    public static void startUninstall(Context context, String pack) {
        Uri packageUri = Uri.parse("package:" + pack);
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(packageUri);
        context.startActivity(intent);
    }

    public static void startInstall(Context context, String filePath) {
        Uri uri = Uri.parse("file://" + filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 判断某个包名是否安装过
     */
    public static boolean isInstalled(Context context, String packageName) {
        boolean have = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            have = true;
        } catch (Throwable e) {
        }
        return have;
    }

    /**
     * 启动本地应用
     */
    public static boolean startApp(Context context, String packageName) {
        boolean success = false;
        try {
            final PackageManager pm = context.getPackageManager();
            final Intent intent = pm.getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return success;
    }

    /**
     * 获取手机中所有非系统的apk的包名
     */
    public static String getAppInfo(Context context) {
        final List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        StringBuffer apps = new StringBuffer("");

        for (PackageInfo packageInfo : packageInfos) {
            if (filterApp(packageInfo.applicationInfo)) {
                apps.append(packageInfo.packageName + ",");
            }
        }
        return apps.toString();
    }

    /**
     * Applies the same filter as getAppInfo but returns the names as a list, without separators.
     */
    public static List<String> getAppInfoList(Context context) {
        final List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<String> string = new ArrayList<String>();

        for (PackageInfo packageInfo : packageInfos) {
            if (filterApp(packageInfo.applicationInfo)) {
                string.add(packageInfo.packageName);
            }
        }
        return string;
    }

    /**
     * 判断是否非系统应用（更新过的系统应用也算）
     *
     * @param applicationInfo
     * @return
     */
    private static boolean filterApp(ApplicationInfo applicationInfo) {
        int notSystemApp = ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        if ((applicationInfo.flags & notSystemApp) != 0) {
            return true;
        } else if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }

    public static int getVersionCode(Context mContext) {
        return getAppVersionCode(mContext, mContext.getPackageName());
    }

    /**
     * Returns -1 for an empty name or when the lookup throws, such as for a package that is not
     * installed.
     */
    public static int getAppVersionCode(Context mContext, String packageName) {
        int version = -1;
        if (TextUtils.isEmpty(packageName)) {
            return version;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            version = pi.versionCode;
        } catch (Exception e) {
        }
        return version;
    }

    public static String getVersionName(Context mContext) {
        return getAppVersionName(mContext, mContext.getPackageName());
    }

    /**
     * Returns "" for an empty name or a failed lookup; otherwise it returns whatever versionName
     * the package declares.
     */
    public static String getAppVersionName(Context mContext, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return "";
        String version = "";

        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            version = pi.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * 安装文件是否可用
     *
     * @param context 上下文
     * @param file    安装文件
     * @return
     */
    public static boolean isApkValid(Context context, File file) {
        // An archive is valid when the PackageManager can parse package info out of it.
        return null != queryPackageInfo(context, file);
    }

    /**
     * 查看指定包名的APP是否可以启动
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAPPCanLaunch(Context context, String packageName) {
        // True only when the package is installed and has at least one activity answering MAIN
        // with the LAUNCHER category.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = packageManager.getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(resolveIntent, 0);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }


    /**
     * 查询指定包名的应用信息
     *
     * @param context
     * @param packageName
     * @return
     */
    public static PackageInfo queryPackageInfo(Context context, String packageName) {
        // Returns null for a null context, an empty name, or a package that is not installed.
        PackageInfo packageInfo = null;
        if (null != context && !TextUtils.isEmpty(packageName)) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }
        }
        return packageInfo;
    }

    /**
     * 查询文件应用信息
     *
     * @param context
     * @param file    有效文件
     * @return
     */
    public static PackageInfo queryPackageInfo(Context context, File file) {
        // The file must exist per FileUtils.isFileExist. Parsing with GET_ACTIVITIES may still
        // return null for a non-APK file, and any exception also gives null.
        PackageInfo packageInfo = null;
        if (FileUtils.isFileExist(file) && !TextUtils.isEmpty(file.getAbsolutePath())) {
            try {
                PackageManager pm = context.getPackageManager();
                packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (null != packageInfo) {
                    return packageInfo;
                }
            } catch (Exception e) {
                packageInfo = null;
            }
        }
        return packageInfo;
    }

    /**
     * 指定包名的APP是否安装
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isAppInstall(Context context, String pkgName) {
        // Null or empty names short-circuit to false before the lookup.
        PackageManager packageManager = context.getPackageManager();
        if (null == pkgName || packageManager == null || TextUtils.isEmpty(pkgName))
            return false;

        PackageInfo installedPkgInfo = queryPackageInfo(context, pkgName);
        return (null != installedPkgInfo);
    }

    /**
     * 查看包名和versionCode都相同的apk
     *
     * @param context
     * @param pkgName
     * @param versionCode
     * @return
     */
    public static boolean isAppInstall(Context context, String pkgName, int versionCode) {
        // Both lookups must agree. A missing package fails on the null PackageInfo even when
        // versionCode is -1, the value getAppVersionCode returns on failure.
        int installedVerCode = getAppVersionCode(context, pkgName);
        PackageInfo installedPkgInfo = queryPackageInfo(context, pkgName);
        return ((null != installedPkgInfo) && (versionCode == installedVerCode));
    }

    /**
     * 查看包名和versionName都相同的apk
     *
     * @param context
     * @param pkgName
     * @param versionName
     * @return
     */
    public static boolean isAppInstall(Context context, String pkgName, String versionName) {
        // versionName must be non-null, because equals is called on it.
        String installedVerName = getAppVersionName(context, pkgName);
        PackageInfo installedPkgInfo = queryPackageInfo(context, pkgName);
        return ((null != installedPkgInfo) && (versionName.equals(installedVerName)));
    }

    /**
     * 获取 apk 名称，取不到时返回空字符串
     */
    public static String getApkFileTitle(Context ctx, String fullApkFilePathAndName) {
        // The label is resolved from the archive's own resources using labelRes from its parsed
        // ApplicationInfo; if either reflective step fails, the result is "".
        String result = "";
        ApplicationInfo info = getApkFileApplicationInfo(fullApkFilePathAndName);
        Resources res = getApkFileResources(ctx, fullApkFilePathAndName);
        if (res != null && info != null) {
            result = res.getText(info.labelRes).toString();
        }
        return result;
    }

    /**
     * 获取 apk 图标
     */
    public static Drawable getApkFileIcon(Context ctx, String fullApkFilePathAndName) {
        // Works like getApkFileTitle but resolves the icon resource id; the result is null when
        // either step fails.
        Drawable result = null;
        ApplicationInfo info = getApkFileApplicationInfo(fullApkFilePathAndName);
        Resources res = getApkFileResources(ctx, fullApkFilePathAndName);
        if (res != null && info != null) {
            result = res.getDrawable(info.icon);
        }
        return result;
    }

    /**
     * 根据 apk 路径获取资源
     */
    public static Resources getApkFileResources(Context ctx, String fullApkFilePathAndName) {
        // Builds a Resources object over the APK at the given path. A fresh AssetManager is
        // created reflectively and the path is added through addAssetPath. It is then combined
        // with this app's display metrics and configuration, so resource ids from that archive
        // resolve against it.
        Resources result = null;
        try {
            Class PATH_AssetManager = Class.forName("android.content.res.AssetManager");
            Constructor constructor_AssetManager = PATH_AssetManager.getConstructor((Class[]) null);

            Object mAssetManger = constructor_AssetManager.newInstance((Object[]) null);

            Method method_addAssetPath = PATH_AssetManager.getDeclaredMethod("addAssetPath", new Class[]{String.class});
            method_addAssetPath.invoke(mAssetManger, new Object[]{fullApkFilePathAndName});
            Resources mResources = ctx.getResources();
            // This interim assignment never escapes: it is replaced by the new Resources on
            // success or by null in the catch.
            result = mResources;
            Constructor constructor_Resources = Resources.class.getConstructor(new Class[]{
                    mAssetManger.getClass(), mResources.getDisplayMetrics().getClass(),
                    mResources.getConfiguration().getClass()});
            result = (Resources) constructor_Resources.newInstance(new Object[]{mAssetManger,
                    mResources.getDisplayMetrics(), mResources.getConfiguration()});
        } catch (Exception exception) {
            exception.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 根据 apk 路径获取应用程序信息
     */
    public static ApplicationInfo getApkFileApplicationInfo(String fullApkFilePathAndName) {
        // Parses the APK through the hidden PackageParser class and returns its applicationInfo
        // field. On API KITKAT_WATCH and later, the no-arg constructor and
        // parseMonolithicPackage(File, int) are used. Earlier versions use the path constructor
        // and parsePackage(File, String, DisplayMetrics, int). Any reflective failure is logged
        // and yields null.
        ApplicationInfo result = null;
        try {
            Class<?> PATH_PackageParser = Class.forName("android.content.pm.PackageParser");
            Constructor pkgParserCt = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                pkgParserCt = PATH_PackageParser.getConstructor();
            } else {
                pkgParserCt = PATH_PackageParser.getConstructor(new Class[]{String.class});
            }

            Object mPackageParser = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                mPackageParser = pkgParserCt.newInstance();
            } else {
                mPackageParser = pkgParserCt.newInstance(new Object[]{fullApkFilePathAndName});
            }

            // These default metrics are passed only on the older parsePackage branch.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();

            Method pkgParser_parsePackageMtd = null;
            Class[] cls = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                cls = new Class[]{File.class, int.class};
            } else {
                cls = new Class[]{File.class, String.class, DisplayMetrics.class, int.class};
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                pkgParser_parsePackageMtd = PATH_PackageParser.getDeclaredMethod("parseMonolithicPackage", cls);
            } else {
                pkgParser_parsePackageMtd = PATH_PackageParser.getDeclaredMethod("parsePackage", cls);
            }
            Object pkgParserPkg = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                pkgParserPkg = pkgParser_parsePackageMtd.invoke(mPackageParser,
                        new Object[]{new File(fullApkFilePathAndName), 0});
            } else {
                pkgParserPkg = pkgParser_parsePackageMtd.invoke(mPackageParser,
                        new Object[]{new File(fullApkFilePathAndName), fullApkFilePathAndName, displayMetrics, 0});
            }

            // The field is looked up on the returned object's runtime class rather than on a named
            // type.
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");

            result = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return result;
    }

    public static String getApplicationDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static void getAllInstallApp(Context context) {
        // Collects launchable user apps other than this one into a local list.
        PackageManager pkgManager = context.getPackageManager();
        List<PackageInfo> allList = pkgManager.getInstalledPackages(0);
        List<String> installAppList = new LinkedList<String>();
        for (PackageInfo item : allList) {
            // A package is skipped if it is a system app that has not been updated, is this app
            // itself, or has no launcher activity. The last test makes one extra query per
            // package.
            if ((((item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) && !((item.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0))
                    || item.packageName.equals(context.getPackageName()) || !isAPPCanLaunch(context, item.packageName)) {
                continue;
            }
            installAppList.add(item.packageName);
        }
    }

    /**
     * Returns this app's display label, or "" if the lookup throws.
     */
    public static String getAppTitle(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the "UMENG_CHANNEL" meta-data value; a missing key gives 1, and a non-numeric value
     * makes parseInt throw NumberFormatException.
     */
    public static int getUmengChannel(Context ctx) {
        String umeng_channel = getAppMetaData(ctx, "UMENG_CHANNEL");
        if (umeng_channel == null) {
            return 1;
        }
        return Integer.parseInt(umeng_channel);
    }

    /**
     * Returns the meta-data value for the key as a string, so an integer entry 5 comes back as
     * "5". A null context, an empty key, no meta-data or a missing key all give null.
     */
    private static String getAppMetaData(Context ctx, String key) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Object resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.get(key);
                    }

                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData == null ? null : resultData.toString();
    }

    public static String getChanel(Context ctx) {
        // The default "1" is kept when the key from app_channel_cnzz is absent or anything throws,
        // including a missing meta-data bundle.
        String CHANNELID = "1";
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);

            Object value = ai.metaData.get(ctx.getString(R.string.app_channel_cnzz));
            if (value != null) {
                CHANNELID = value.toString();
            }
        } catch (Exception e) {

        }
        return CHANNELID;
    }

}
