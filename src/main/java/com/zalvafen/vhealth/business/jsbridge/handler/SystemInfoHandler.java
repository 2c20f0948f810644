/*
 * Gives page script device and screen facts, clipboard access, vibration, keep-screen-on, QR
 * scanning and host actions. Fixed facts come from the application Context and system services.
 * Window size, brightness, scanning and actions go through the JsBridgeCallback host, which may be
 * null. The handler owns one wake lock shared by setKeepScreenOn and releaseKeepScreenOn, so the
 * screen stays on until release is called or the lock's timeout passes.
 */
package com.zalvafen.vhealth.business.jsbridge.handler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.PowerManager;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;

import com.cn21.okjsbridge.CompletionHandler;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.jsbridge.BaseJsHandler;
import com.zalvafen.vhealth.business.jsbridge.core.OkJsBridge;
import com.zalvafen.vhealth.business.jsbridge.core.callback.QRCallback;
import com.zalvafen.vhealth.business.json.result.JsonResult;
import com.zalvafen.vhealth.business.json.result.MapJsonResult;
import com.zalvafen.vhealth.business.network.NetworkInfo2;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.util3.ScreenUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Packagename com.zalvafen.vhealth.business.jsbridge.handler
 */
public class SystemInfoHandler extends BaseJsHandler {
    /**
     * May be null. Host-backed results are then left out, defaulted, or reported as errors,
     * depending on the method.
     */
    private OkJsBridge.JsBridgeCallback host;
    /**
     * Created on the first setKeepScreenOn call and reused after that, so every acquire and
     * release targets the same lock.
     */
    private PowerManager.WakeLock wakeLock;

    public SystemInfoHandler(OkJsBridge.JsBridgeCallback host) {
        this.host = host;
    }

    @JavascriptInterface
    public void getSystemInfo(Object p, CompletionHandler<String> callback) throws Exception {

        Context context = YjkApplication.getContext();
        MapJsonResult result = new MapJsonResult();
        result.putParam("model", DeviceInfo.getDeviceModel());
        result.putParam("pixelRatio", ScreenUtil.getPixelRatio(context));
        result.putParam("screenWidth", ScreenUtil.getScreenWidth(context));
        result.putParam("screenHeight", ScreenUtil.getScreenHeight(context));
        // The numeric version code is sent as a string, for example 42 becomes "42".
        result.putParam("version", String.valueOf(AppInfoUtils.getVersionCode(context)));
        result.putParam("appPackage", context.getPackageName());
        result.putParam("system", DeviceInfo.getOsVersion());
        // A fixed value; it is not read from the running device.
        result.putParam("SDKVersion", "28");
        result.putParam("language", Locale.getDefault());
        result.putParam("platform", "Android");
        result.putParam("MACAddress", DeviceInfo.getMacAddress(context));
        result.putParam("ipAddress", DeviceInfo.getIpAddress(context));
        // The window size keys are present only when a host exists, so the page must allow for
        // them being absent.
        if (host != null) {
            result.putParam("windowWidth", host.getWindowWidth());
            result.putParam("windowHeight", host.getWindowHeight());
        }
        callbackSuccess(callback, result);
    }

    @JavascriptInterface
    public void getNetworkType(Object p, CompletionHandler<String> callback) throws Exception {

        // Reads a cached value instead of querying the system now. With no cached value, the call
        // ends in an error.
        NetworkInfo2 networkInfo2 = NetworkUtils.getCachedNetworkType();
        if (networkInfo2 != null) {
            MapJsonResult result = new MapJsonResult();
            result.putParam("networkType", networkInfo2.getType());
            callbackSuccess(callback, result);
        } else {
            callbackError(callback, "获取状态失败！");
        }
    }

    @JavascriptInterface
    public void setClipboardData(Object p, CompletionHandler<String> callback) throws Exception {
        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;

            String data = jsonObject.getString("data");

            ClipboardManager cmb = (ClipboardManager) YjkApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            // "text" is only the clip's label. If the clipboard service is unavailable, nothing is
            // copied, but success is still reported.
            ClipData clip = ClipData.newPlainText("text", data);
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
            }

            callbackSuccess(callback, (JsonResult) null);
        } else {
            callbackError(callback, "数据为空！");
        }

    }

    @JavascriptInterface
    public void getClipboardData(Object p, CompletionHandler<String> callback) throws Exception {
        ClipboardManager cmb = (ClipboardManager) YjkApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cmb != null ? cmb.getPrimaryClip() : null;
        // Only the first clip item is read. An empty clipboard, missing clip or missing service
        // all end in the error branch.
        ClipData.Item itemAt = clip != null ? clip.getItemAt(0) : null;

        if (itemAt != null) {
            // coerceToText turns a non-text item, such as a URI or intent, into text, so the page
            // always receives a string.
            String data = itemAt.coerceToText(YjkApplication.getContext()).toString();
            MapJsonResult result = new MapJsonResult();
            result.putParam("data", data);
            callbackSuccess(callback, result);
        } else {
            callbackError(callback, "获取失败!");
        }
    }


    @JavascriptInterface
    public void setScreenBrightness(Object p, CompletionHandler<String> callback) throws Exception {
        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;

            // The double is narrowed to float for the host. Success is sent right after posting,
            // before the main thread applies the value.
            final double brightness = jsonObject.getDouble("value");
            if (host != null) {
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The host call is posted to the main thread because it changes the
                        // on-screen window.
                        host.setScreenBrightness((float) brightness);
                    }
                });
            }
            callbackSuccess(callback, (JsonResult) null);
        } else {
            callbackError(callback, "亮度未设置！");
        }
    }

    @JavascriptInterface
    public void getScreenBrightness(Object p, CompletionHandler<String> callback) throws Exception {

        // Without a host the reply is 1. The value is sent as a string, for example 0.5f becomes
        // "0.5".
        float value = 1;
        if (host != null) {
            value = host.getScreenBrightness();
        }

        MapJsonResult result = new MapJsonResult();
        result.putParam("value", String.valueOf(value));
        callbackSuccess(callback, result);
    }


    @JavascriptInterface
    public void setKeepScreenOn(Object p, CompletionHandler<String> callback) throws Exception {
        PowerManager pm = (PowerManager) YjkApplication.getContext().getSystemService(Context.POWER_SERVICE);

        // Creating the lock only when it is null means repeated calls reuse the first lock instead
        // of making new ones.
        if (wakeLock == null && pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        }

        // The isHeld check makes repeat calls do nothing. The timeout 24*60*60*1000 is 86,400,000
        // ms, one day, after which the system releases the lock on its own.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire(24 * 60 * 60 * 1000);
        }

        callbackSuccess(callback, (JsonResult) null);
    }

    /** Lets go of the lock that setKeepScreenOn took, once the page's screen is destroyed. */
    public void releaseKeepScreenOn() {
        // Releasing only a held lock means calling this before setKeepScreenOn, or twice, does not
        // make release fail.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @JavascriptInterface
    public void vibrateLong(Object p, CompletionHandler<String> callback) throws Exception {
        Vibrator vibrator = (Vibrator) YjkApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Long vibration lasts 1500 ms, three times the 500 ms used by vibrateShort.
            vibrator.vibrate(1500);
        }
        callbackSuccess(callback, (JsonResult) null);
    }

    @JavascriptInterface
    public void vibrateShort(Object p, CompletionHandler<String> callback) throws Exception {
        Vibrator vibrator = (Vibrator) YjkApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
        callbackSuccess(callback, (JsonResult) null);
    }

    @JavascriptInterface
    public void scanCode(Object p, final CompletionHandler<String> callback) throws Exception {

        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;

            int needResult = 0;
            try {
                // A missing or non-integer "needResult" is caught and leaves 0, which means no
                // result is wanted.
                needResult = jsonObject.getInt("needResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (host != null) {
                // With 0, the scanner opens with no callback and success is sent at once. Any
                // other value waits until the QRCallback delivers the scanned text.
                if (needResult == 0) {
                    host.scanCode((QRCallback) null);
                    callbackSuccess(callback, (JsonResult) null);
                } else {
                    host.scanCode(new QRCallback() {
                        @Override
                        public void onResult(String reason) {
                            MapJsonResult result = new MapJsonResult();
                            result.putParam("result", reason);
                            // The charset is always reported as "UTF-8"; it is not read from the
                            // scan.
                            result.putParam("charSet", "UTF-8");
                            callbackSuccess(callback, result);
                        }
                    });
                }

            } else {
                callbackError(callback, (String) null);
            }
        } else {
            callbackError(callback, (String) null);
        }
    }

    @JavascriptInterface
    public void sendAction(Object p, CompletionHandler<String> callback) throws Exception {

        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;
            // getString throws on a missing "action", so such a request leaves through the throws
            // clause.
            final String action = jsonObject.getString("action");

            if (host != null) {
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        host.sendAction(action);
                    }
                });
                // Success is sent right after posting, before the host has run the action on the
                // main thread.
                callbackSuccess(callback, (JsonResult) null);
            }

        } else {
            callbackError(callback, (String) null);
        }
    }

    @Override
    public String getModuleName() {
        return "SystemInfo";
    }

}
