/*
 * Groups app-update work. It checks the server for a newer APK version with short timeouts and no
 * cache. It also builds a per-version preferences key for data packages. Finally, it asks the
 * server which IP type the app is using and shows a toast when the reply says IPV6. The version
 * check runs on a lazily made singleton, and the other two are static. Every request goes through
 * RequestExecutor's builder.
 */
package com.zalvafen.vhealth.business.update;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.TaskExecutor;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.IPType;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util3.AppInfoUtils;

/**
 * Update APK data
 */

public class AppUpdateBusiness extends TaskExecutor {

    /**
     * Not volatile; every read and write happens inside the synchronized block in getInstance.
     */
    private static AppUpdateBusiness instance;

    private PrefsStore settings;

    private AppUpdateBusiness() {
        super();
        settings = PrefsStore.getInstance();
    }

    /**
     * Locks on every call, not only the first, so the single creation check stays simple.
     */
    public static AppUpdateBusiness getInstance() {
        synchronized (AppUpdateBusiness.class) {
            if (instance == null) {
                instance = new AppUpdateBusiness();
            }
            return instance;
        }
    }

    /**
     * Check for APK update
     */
    public <T> void checkAppVersion(Context context, CacheableCallback<T> callback) {
        // Sends the installed version code and the release channel. Reading the cache is turned
        // off, and the connect and write timeouts are 3000 and 4000 ms, so a slow server fails
        // fast instead of holding up the caller.
        new RequestExecutor.RequestBuilder()
                .addParam("versionCode", AppInfoUtils.getVersionCode(context))
                .addParam("releaseChannel", AppInfoUtils.getChannelFromZip())
                .setTag(RequestExecutor.buildTag("WelComeBusiness-asyncCheckVersion"))
                .setCacheAlias("asyncCheckVersion")
                .setUrl(RegisterURL.CMD_GET_APKVER)
                .setUseCache(false)
                .setSkipRefresh(true)
                .setWriteTimeout(4000L)
                .setConnectTimeout(3000L)
                .build()
                .executeWithKey(callback);
    }

    /**
     * 获取数据包版本号key
     */
    public static String getDataVersionKey() {
        // The key changes with each build, e.g. version code 123 gives "pro_dataVer123", so a new
        // app version never reads an older version's stored value.
        return "pro_dataVer" + AppInfoUtils.getVersionCode(YjkApplication.getContext());
    }

    /**
     * 检查APP是否在使用IPV6访问，是则吐司提示
     */
    public static void checkIpv6Toast(final Context context) {
        // The reply is neither read from nor written to the cache, so every call asks the server
        // again. Empty and failed replies are silently ignored.
        new RequestExecutor.RequestBuilder()
                .setTag(RequestExecutor.buildTag("showIPV6Toast"))
                .setCacheAlias("showIPV6Toast")
                .setUrl(RegisterURL.IPV6)
                .setUseCache(false)
                .setPutCache(false)
                .setMethod(1)
                .setSkipRefresh(true)
                .build()
                .executeWithKey(new CacheableCallback<YjkBaseResponse<IPType>>() {

                    @Override
                    public void onEmpty(YjkBaseResponse<IPType> response) {
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<IPType> response, boolean fromCache) {
                        // A null payload, or any value other than 2, shows nothing.
                        IPType ipType = response.getResponse();

                        if (ipType != null && ipType.getIpType() == 2) {
                            // Any exception in building or styling the toast is swallowed, so a
                            // failure here only means no toast.
                            try {
                                Toast toast = Toast.makeText(context, "您正在使用IPV6访问", Toast.LENGTH_LONG);
                                //设置toast的字体大小
                                LinearLayout llToast = (LinearLayout) toast.getView();
                                // With no view to restyle, the toast is shown at the default text
                                // size.
                                if (llToast == null) {
                                    toast.show();
                                    return;
                                }
                                View child = llToast.getChildAt(0);
                                // The text is shrunk to 12dp only when the first child is a
                                // TextView. If it is not, the toast is never shown.
                                if (child instanceof TextView) {
                                    TextView tv = (TextView) child;
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                    tv.setText("您正在使用IPV6访问");
                                    toast.show();
                                }

                            } catch (Exception e) {

                            }


                        }

                    }

                    @Override
                    public void onFailed(int errorCode) {
                    }
                });
    }

}
