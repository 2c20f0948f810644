package cn.com.chinatelecom.account.cert.service;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.com.chinatelecom.account.standin.CtAccountServer;

/**
 * Talks to the certification server for the liveness configuration, and runs the flow's
 * background work. The server is reached through CtAccountServer.
 */
public class CertNetworkClient {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static volatile Context appContext;

    public void init(Context context, String appKey, String appSecret) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void runAsync(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Asks for the liveness configuration of this device and keeps what is answered
     * ({"version":..., "license": base64}); throws when the server cannot be reached or refuses.
     */
    public static void requestCertConfig(Context context, String appKey, String appSecret, String openId,
                                         String deviceId, String deviceVersion, String sdkVersion) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("openId", openId);
        params.put("deviceId", deviceId);
        params.put("devinfo", deviceVersion);
        params.put("sdkVersion", sdkVersion);
        params.put("sign", CertRequestSigner.sign(params, appSecret));
        JSONObject answer = new JSONObject(CtAccountServer.post("cert/config", params));
        if (answer.optInt("code", -1) != 0) {
            throw new Exception("config refused: " + answer.optString("msg"));
        }
        DeviceChecker.store(context, answer.getString("version"),
                Base64.decode(answer.getString("license"), Base64.NO_WRAP));
    }
}
