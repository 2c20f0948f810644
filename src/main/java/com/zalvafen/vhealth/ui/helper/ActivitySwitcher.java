/*
 * Static helpers that build and start Intents for screen changes: home with a chosen tab, login,
 * any activity class with an optional Serializable or Bundle and an optional request code, web
 * pages, another installed app, and the system location settings. The startActivity and
 * startActivityWithData helpers return quietly when the context or the class is null. A web page
 * opens in the in-app WebViewActivity with phoneNumber and channel query parameters added, or in
 * the system browser when the URL contains "open_with_sys" or the command contains "支付". launch
 * finds an app by scanning launcher activities and, when login is not needed and the signing
 * certificates match, passes the stored login details along.
 */
package com.zalvafen.vhealth.ui.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.ui.activities.HomeActivity;
import com.zalvafen.vhealth.ui.activities.LoginActivity;
import com.zalvafen.vhealth.ui.activities.WebViewActivity;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 页面跳转
 */
public class ActivitySwitcher {

    /**
     * Extra key used for the Serializable payload; the receiving activity must read it back with
     * the same key.
     */
    public static final String DATA = "data";

    /**
     * 到首页
     * @param curIndex 需要显示的tab
     */
    public static void toHome(Context context, int curIndex) {
        // The tab index travels to HomeActivity under the extra "setCurrentTab".
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("setCurrentTab", curIndex);
        context.startActivity(intent);
        // The context must be an Activity, since it is cast and finished right after HomeActivity
        // starts, so it leaves the back stack.
        Activity activity = (Activity) context;
        activity.finish();
    }

    /**
     * 跳到登录页面
     */
    public static void toLogin(Context contxt) {
        // A null context does nothing; nothing else is checked.
        if (contxt != null) {
            contxt.startActivity(new Intent(contxt, LoginActivity.class));
        }
    }

    /**
     * 跳转页面(无参数)
     */
    public static void startActivity(Context context, Class<?> cls) {
        if (context == null || cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public static void startActivity(Activity context, Class<?> cls, int requestCode) {
        if (context == null || cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        // Needs an Activity because startActivityForResult is an Activity method; the result
        // returns to that activity's onActivityResult with requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转页面（data为seriablizeble）
     */
    public static void startActivityWithData(Context context, Class<?> cls, Serializable data) {
        if (context == null || cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (data != null) {
            // A null payload starts the activity without the DATA extra.
            intent.putExtra(DATA, data);
        }
        context.startActivity(intent);
    }

    public static void startActivityWithData(Activity context, Class<?> cls, Bundle bundle) {
        if (context == null || cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            // putExtras copies every entry of the Bundle into the Intent's extras, so keys are
            // whatever the caller chose.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startActivityWithData(Activity context, Class<?> cls, Bundle bundle, int requestCode) {
        if (context == null || cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivityWithData(Activity context, Class<?> cls, Serializable data, int requestCode) {
        if (context == null || cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (data != null) {
            intent.putExtra(DATA, data);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * h5 跳转
     */
    public static void openUrl(Context context, String url, String cmd) {
        // Only url is checked for null. cmd is read with indexOf below, so it must not be null
        // either.
        if (url == null) {
            return;
        }

        // The in-app WebViewActivity is used unless the URL contains "open_with_sys" or cmd
        // contains "支付"; in those cases the URL goes to the system browser unchanged.
        if (url.indexOf("open_with_sys")<0&&cmd.indexOf("支付")<0) {
            String phoneNumber = LoginBusiness.getInstance().getNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                // When no number is stored, "-1" is sent instead of an empty value.
                phoneNumber = "-1";
            }
            //拼接url
            if (url.indexOf("?") > 0) {
                // With a query already present, "page?id=5" becomes
                // "page?id=5&phoneNumber=N&channel=1". A parameter whose name already appears in
                // the URL is not added again, and if both are present the URL ends with a trailing
                // "&".
                if (!url.endsWith("&")) {
                    url += "&";
                }
                if (url.indexOf("phoneNumber") < 0) {
                    url += "phoneNumber=" + phoneNumber;
                }
                if (!url.endsWith("&")) {
                    url += "&";
                }
                if (url.indexOf("channel") < 0) {
                    url += "channel=" + 1;
                }
            } else {
                // With no "?" after the first character, "page" becomes
                // "page?channel=1&phoneNumber=N".
                url += "?" + "channel=1" + "&phoneNumber=" + phoneNumber;

            }

            Intent it = new Intent(context, WebViewActivity.class);
            // WebViewActivity receives the command and the finished URL under the extras "cmd" and
            // "url".
            it.putExtra("cmd", cmd);
            it.putExtra("url", url);
            context.startActivity(it);
        }else{
            //用系统浏览器打开
            Intent intent = new Intent();
            // ACTION_VIEW with the parsed URL lets the system choose the browser; no query
            // parameters are added on this path.
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        }

    }

    /**
     * h5 跳转
     */
    public static void openUrlWithShare(Context context, String url, String cmd
        , Announcement infomation) {
        if (url == null) {
            return;
        }
        // The branching and URL building match openUrl; only the extras differ, with "isSetTitle"
        // set to true and the announcement added under "Announcement".
        if (url.indexOf("open_with_sys")<0&&cmd.indexOf("支付")<0) {
            String phoneNumber = LoginBusiness.getInstance().getNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = "-1";
            }
            //拼接url
            if (url.indexOf("?") > 0) {
                if (!url.endsWith("&")) {
                    url += "&";
                }
                if (url.indexOf("phoneNumber") < 0) {
                    url += "phoneNumber=" + phoneNumber;
                }
                if (!url.endsWith("&")) {
                    url += "&";
                }
                if (url.indexOf("channel") < 0) {
                    url += "channel=" + 1;
                }
            } else {
                url += "?" + "channel=1"+ "&phoneNumber=" + phoneNumber;

            }

            Intent it = new Intent(context, WebViewActivity.class);
            it.putExtra("cmd", cmd);
            it.putExtra("url", url);
            it.putExtra("isSetTitle", true);
            it.putExtra("Announcement", infomation);
            context.startActivity(it);
        }else{
            //用系统浏览器打开
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }

    /**
     * 打开外部应用
     *
     * @param packageName 应用程序包名
     * @param context     上下文
     * @return 应用是否安装
     */
    public static boolean launch(String packageName, Context context) {
        // An empty package name or a null context returns false without a lookup.
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        PrefsStore.getInstance();

        boolean isAppInstalled = false;
        final PackageManager pm = context.getPackageManager();
        // Lists every MAIN/LAUNCHER activity. The first one whose package equals packageName is
        // started and true is returned; if none matches, nothing starts and false is returned.
        final Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> appList = pm.queryIntentActivities(mIntent, 0);
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo resolveInfo = appList.get(i);
            String packname = resolveInfo.activityInfo.packageName;
            if (packname.equals(packageName)) {
                isAppInstalled = true;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName, appList.get(i).activityInfo.name);
                intent.setComponent(cn);
                // Login extras are added only when no login is needed and PackageManager reports
                // that both packages' signatures match.
                if (!LoginBusiness.isNeedLogin()
                        && pm.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
                    intent.putExtra("number", LoginBusiness.getInstance().getNumber());
                    intent.putExtra("pwd", LoginBusiness.getInstance().getPwd());
                    User user = LoginBusiness.getInstance().getUserInfo();
                    if (user != null) {
                        // The id is sent as a String by concatenating it with "".
                        intent.putExtra("loginInfoId", user.getLoginInfoId() + "");
                    }
                }
                context.startActivity(intent);
                return isAppInstalled;

            }
        }

        return isAppInstalled;
    }

    public static void openGPSView(Activity context){
        // Only the GPS provider is checked. When it is off, a toast is shown and the location
        // settings screen is opened with request code 0, so the caller's onActivityResult sees 0
        // when the user comes back. When it is on, nothing happens.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {//开了定位服务
        } else {
            ToastUtils.showShortToast("请开启GPS！");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivityForResult(intent,0); //此为设置完成后返回到获取界面
        }
    }
}
