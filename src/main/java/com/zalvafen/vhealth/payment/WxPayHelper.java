/*
 * Sends a payment request to the WeChat app through IWXAPI. pay first checks that the app is
 * installed, then copies the server-supplied WxPayInfo fields into a PayReq and calls sendReq.
 * registerApp registers the application with IWXAPI on its own and is not called by pay.
 */
package com.zalvafen.vhealth.payment;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper {

    public static void registerApp() {
        IWXAPI api = WXAPIFactory.createWXAPI(YjkApplication.getContext(), null);
// 将该app注册到微信
        api.registerApp("");
    }

    public static void pay(final WxPayInfo payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(YjkApplication.getContext(), "");
        // When the app is not installed, a toast is shown and no request is built.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("\u5fae\u4fe1\u672a\u5b89\u88c5\u6216\u7248\u672c\u8fc7\u4f4e\u6216\u88ab\u7981\u6b62\u81ea\u542f\u52a8\uff01");
            return;
        }

        // A null payInfo does nothing, with no message.
        if (payInfo != null) {
            try {
                PayReq request = new PayReq();
                request.appId = payInfo.getAppId();
                request.partnerId = payInfo.getPartnerId();
                request.prepayId = payInfo.getPrePayId();
                request.nonceStr = payInfo.getNonceStr();
                // The numeric timestamp is turned into a String for PayReq.
                request.timeStamp = String.valueOf(payInfo.getTimestamp());
                request.packageValue = payInfo.getPackageValue();
                request.sign = payInfo.getSign();
                request.extData = "app data";

                ToastUtils.showShort("\u8df3\u8f6c\u5230\u5fae\u4fe1\u652f\u4ed8...");
                // sendReq's boolean result is not checked, so only exceptions reach the toast
                // below.
                api.sendReq(request);
            } catch (Exception e) {
                // Concatenating with "" turns a null message into the text "null".
                ToastUtils.showShort("" + e.getMessage());
            }
        }
    }
}
