/*
 * Declares only the contract a web screen fulfils for the bridge handlers: QR scanning, sharing,
 * three payment flows, window size, screen brightness and plain named actions. The results come
 * back either as return values or through the callback passed to each method, so a handler never
 * holds the screen itself.
 */
package com.zalvafen.vhealth.business.jsbridge.core;

import com.zalvafen.vhealth.business.jsbridge.core.callback.PayCallback;
import com.zalvafen.vhealth.business.jsbridge.core.callback.QRCallback;
import com.zalvafen.vhealth.business.payment.bestpay.BestPayHelper;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.zalvafen.vhealth.payment.AlipayHelper;

/**
 * The okjsbridge side of a web screen: what its handlers (business.jsbridge.handler) ask of the
 * screen that shows the page.
 */
public class OkJsBridge {

    public interface JsBridgeCallback {
        void scanCode(QRCallback callback);

        void share(String title, String desc, String link, String imageUrl);

        void startAlipay(String signSource, AlipayHelper.PayCallback callback);

        void startWechatPay(WxPayInfo payInfo, PayCallback callback);

        void startBestpay(String order, BestPayHelper.PayCallback callback);

        int getWindowWidth();

        int getWindowHeight();

        void setScreenBrightness(float brightness);

        float getScreenBrightness();

        void sendAction(String action);
    }
}
