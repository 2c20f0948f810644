/*
 * Sends this device's set-up facts to the init-data endpoint through a single lazily built
 * instance. Each upload starts its own thread, which reads device id, SIM id, model, OS release,
 * app version and SDK version when it runs, and then posts them.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.SdkVersionHelper;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;

/** Sends this device's set-up data (device, SIM, app version, SDK) to the account server, in the background. */
public class InitDataUploader {
    private static InitDataUploader instance;
    private final Context context;

    private InitDataUploader(Context context) {
        // The application context is kept when there is one, so the long-lived instance does not
        // hold on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized InitDataUploader getInstance(Context context) {
        if (instance == null) {
            instance = new InitDataUploader(context);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void upload() {
        // Each call starts a new thread with no check for an upload already running, and the
        // caller never blocks on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map params = new HashMap();
                params.put("imei", DeviceInfoUtil.getIMEI(context));
                params.put("imsi", DeviceInfoUtil.getIMSI(context));
                params.put("model", Build.MODEL);
                params.put("osVersion", Build.VERSION.RELEASE);
                params.put("clientVersion", DeviceInfoUtil.getAppSelfVersion(context));
                params.put("sdkVersion", Auth.getSdkVersion(context));
                // The app id and secret are sent empty, and the answer is discarded, so a failed
                // upload is neither retried nor reported.
                NetAccessRequest.requestPost("30020", "json", "v1.3", "", "",
                        SdkVersionHelper.buildApiUrl("api/initData"), null, params);
            }
        }, "InitDataUploader").start();
    }
}
