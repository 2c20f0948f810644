/*
 * Sends a WeChat payment request built from order data. init() registers the app id with the
 * WeChat SDK. pay() checks that the WeChat client is installed and supports the API, copies the
 * WxPayInfo fields into a PayReq and sends it, reporting progress and problems as short toasts.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 *
 * 微信支付工具
 */
public class WxPayUtils {
    public static final String APP_ID = "YOUR_WEIXIN_PAY_APP_ID";

    public static void init() {
        IWXAPI api = WXAPIFactory.createWXAPI(YjkApplication.getContext(), null);
        api.registerApp(APP_ID);
    }

    /**
     * 微信支付具体实现
     *
     * @param params 参数
     */
    public static void pay(WxPayInfo params) {
        IWXAPI api = WXAPIFactory.createWXAPI(YjkApplication.getContext(), APP_ID);
        // A missing or unsupported client shows a toast only, and a null params does nothing at
        // all.
        if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
            ToastUtils.showShortToast("微信未安装或版本过低或被禁止自启动！");
        } else if (params != null) {
            try {
                PayReq req = new PayReq();
                req.appId = params.getAppId();
                req.partnerId = params.getPartnerId();
                req.prepayId = params.getPrePayId();
                req.nonceStr = params.getNonceStr();
                // The request field is a string, so the numeric timestamp is converted.
                req.timeStamp = String.valueOf(params.getTimestamp());
                req.packageValue = params.getPackageValue();
                req.sign = params.getSign();
                req.extData = "app data";
                ToastUtils.showShortToast("跳转到微信支付...");
                api.sendReq(req);
            } catch (Exception e) {
                ToastUtils.showShortToast("异常：" + e.getMessage());
            }
        }
    }
}
