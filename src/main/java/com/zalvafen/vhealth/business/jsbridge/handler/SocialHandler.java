/*
 * Carries page calls for sharing, paying and opening mini programs to native code. Sharing and
 * payments are passed to the JsBridgeCallback host given at construction, while mini-program
 * launch and mini-program sharing build opensdk requests and send them directly. Each payment path
 * wraps the page's callback in a provider-specific callback, which reports success as a map of
 * type, result 0, rawData and orderId. The mini-program share downloads and shrinks its thumbnail
 * on a new thread before sending, so its callback fires from that thread.
 */
package com.zalvafen.vhealth.business.jsbridge.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import com.cn21.okjsbridge.CompletionHandler;
import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.jsbridge.BaseJsHandler;
import com.zalvafen.vhealth.business.jsbridge.core.OkJsBridge;
import com.zalvafen.vhealth.business.jsbridge.core.callback.PayCallback;
import com.zalvafen.vhealth.business.json.result.JsonResult;
import com.zalvafen.vhealth.business.json.result.MapJsonResult;
import com.zalvafen.vhealth.business.payment.bestpay.BestPayHelper;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.zalvafen.vhealth.domain.pay.AliPayInfo;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.payment.AlipayHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * @Packagename com.zalvafen.vhealth.business.jsbridge.handler
 */
public class SocialHandler extends BaseJsHandler {


    /**
     * May be null. Share skips the host call in that case, and each payment path reports an error
     * before reading its params.
     */
    private OkJsBridge.JsBridgeCallback host;

    public SocialHandler(OkJsBridge.JsBridgeCallback host) {
        this.host = host;
    }

    @JavascriptInterface
    public void shareAppMessage(Object p, CompletionHandler<String> callback) throws Exception {

        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;
            String title = jsonObject.getString("title");
            String desc = jsonObject.getString("desc");
            String link = jsonObject.getString("link");
            String icon = jsonObject.getString("imgUrl");

            // Success is reported below whether or not the request or host was present, so the
            // page gets no signal that sharing was skipped.
            if (host != null) {
                host.share(title, desc, link, icon);
            }

        }

        callbackSuccess(callback, (JsonResult) null);

    }


    @JavascriptInterface
    public void launchMiniProgram(Object p, CompletionHandler<String> callback) throws Exception {

        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;
            // getInt and getString throw when a field is missing, so an incomplete request leaves
            // through the throws clause before any request is sent.
            int miniprogramType = jsonObject.getInt("miniprogramType");
            String userName = jsonObject.getString("userName");
            String path = jsonObject.getString("path");

            IWXAPI iwxapi = WXAPIFactory.createWXAPI(YjkApplication.getContext(), "WX_APP_ID_PLACEHOLDER"); //自己的appId
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            // Only 0, 1 and 2 are mapped. Any other value leaves miniprogramType at the Req's own
            // default.
            switch (miniprogramType) {
                case 0:
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
                    break;
                case 1:
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;//可选打开 开发版，体验版和正式版

                    break;
                case 2:
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;//可选打开 开发版，体验版和正式版

                    break;
            }

            iwxapi.sendReq(req);
            // Success follows the hand-off straight away, without waiting for any reply about the
            // launch itself.
            callbackSuccess(callback, (JsonResult) null);

        } else {
            callbackError(callback, (String) null);
        }

    }


    @JavascriptInterface
    public void startPay(Object p, CompletionHandler<String> callback) throws Exception {
        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;
            String orderId = jsonObject.getString("orderId");
            String payType = jsonObject.getString("type");
            JSONObject params = jsonObject.getJSONObject("params");

            // "Apple" gets an error, and the three supported types each report from their own
            // provider callback. An unknown type matches nothing, so default does nothing further.
            switch (payType) {
                case "Alipay":
                    startAlipay(callback, orderId, params);
                    break;
                case "Apple":
                    callbackError(callback, "不支持的支付类型！");
                    break;

                case "Bestpay":
                    startBestpay(callback, orderId, params);
                    break;

                case "Wechat":
                    startWechatPay(callback, orderId, params);

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Reads the "order" string, takes signSource from it, and passes that to the host with a
     * callback that turns the provider's outcomes into bridge replies.
     */
    private void startAlipay(CompletionHandler<String> callback, String orderId, JSONObject params) throws Exception {
        if (host == null) {
            callbackError(callback, "界面已关闭！");
            return;
        }

        String order = params.getString("order");
        // "order" holds a JSON document as a string, not a nested object, so Gson parses it into
        // AliPayInfo before signSource is read.
        String signSource = new Gson().fromJson(order, AliPayInfo.class).getSignSource();


        // Only onSuccess, onError and onCancel reach the page's callback. onProcessing and
        // onFailure only show a toast, and onFinish does nothing.
        AlipayHelper.PayCallback payCallback = new AlipayHelper.PayCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String reason) {
                MapJsonResult jsonResult = new MapJsonResult();
                jsonResult.putParam("type", "Alipay");
                jsonResult.putParam("result", 0);
                jsonResult.putParam("rawData", reason);
                jsonResult.putParam("orderId", orderId);
                callbackSuccess(callback, jsonResult);

            }

            @Override
            public void onProcessing(String reason) {
                ToastUtils.showResource(R.string.pay_tips_ali_payresult_checking);
            }

            @Override
            public void onError(String reason, boolean finish) {
                ToastUtils.showResource(R.string.pay_tips_ali_fail_intert_error);
                callbackError(callback, "支付失败");
            }

            @Override
            public void onFailure(String resultCode, String resultDesc) {
                // The toast is the resource text prefix followed by resultDesc.
                ToastUtils.showShort(YjkApplication.getMString(R.string.pay_tips_ali_resultcode) + resultDesc);

            }

            @Override
            public void onCancel(String reason) {
                ToastUtils.showResource(R.string.pay_tips_ali_cancel);
                callbackError(callback, "取消支付");
            }
        };


        host.startAlipay(signSource, payCallback);

    }

    /**
     * Copies the server-prepared fields noncestr, package, partnerid, prepayid, sign and timestamp
     * into a WxPayInfo for the host to submit.
     */
    private void startWechatPay(final CompletionHandler<String> callback, final String orderId, JSONObject params) throws Exception {
        if (host == null) {
            callbackError(callback, "界面已关闭！");
            return;
        }

        WxPayInfo wxPayInfo = new WxPayInfo();
        wxPayInfo.setAppId("WX_APP_ID_PLACEHOLDER");
        wxPayInfo.setNonceStr(params.getString("noncestr"));
        wxPayInfo.setPackageValue(params.getString("package"));
        wxPayInfo.setPartnerId(params.getString("partnerid"));
        wxPayInfo.setPrePayId(params.getString("prepayid"));
        wxPayInfo.setSign(params.getString("sign"));
        // org.json's getInt also accepts a numeric string, so both 1700 and "1700" are read as the
        // int 1700.
        wxPayInfo.setTimestamp(params.getInt("timestamp"));


        // Only onSuccess is overridden here. Its rawData is an empty string because this callback
        // gets no provider text.
        PayCallback payCallback = new PayCallback() {
            @Override
            public void onSuccess() {
                MapJsonResult jsonResult = new MapJsonResult();
                jsonResult.putParam("type", "Wechat");
                jsonResult.putParam("result", 0);
                jsonResult.putParam("rawData", "");
                jsonResult.putParam("orderId", orderId);
                callbackSuccess(callback, jsonResult);
            }
        };

        host.startWechatPay(wxPayInfo, payCallback);

    }


    /**
     * Unlike the "Alipay" path, "order" is passed to the host unparsed.
     */
    private void startBestpay(final CompletionHandler<String> callback, final String orderId, JSONObject params) throws Exception {
        if (host == null) {
            callbackError(callback, "界面已关闭！");
            return;
        }
        String order = params.getString("order");

        BestPayHelper.PayCallback payCallback = new BestPayHelper.PayCallback() {

            @Override
            public void onSuccess(String reason) {
                MapJsonResult jsonResult = new MapJsonResult();
                jsonResult.putParam("type", "Bestpay");
                jsonResult.putParam("result", 0);
                jsonResult.putParam("rawData", reason);
                jsonResult.putParam("orderId", orderId);
                callbackSuccess(callback, jsonResult);
            }


            @Override
            public void onFailure(String resultDesc) {

                // The provider's failure description becomes the error message for the page.
                callbackError(callback, resultDesc);
            }

        };

        host.startBestpay(order, payCallback);
    }

    /**
     * 分享小程序
     */
    @JavascriptInterface
    public void shareMiniProgramMessage(Object p, CompletionHandler<String> callback) throws Exception {

        // All seven fields are read with getString or getInt, so each one is required.
        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;
            final int miniprogramType = jsonObject.getInt("miniprogramType");
            final String userName = jsonObject.getString("userName");
            final String path = jsonObject.getString("path");
            final String title = jsonObject.getString("title");
            final String desc = jsonObject.getString("desc");
            final String imgUrl = jsonObject.getString("imgUrl");
            final String webpageUrl = jsonObject.getString("webpageUrl");


            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = webpageUrl; // h5 链接
            switch (miniprogramType) {
                case 0:
                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                    break;
                case 1:
                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
                    break;
                case 2:
                    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
                    break;
            }
            miniProgramObj.userName = userName;
            miniProgramObj.path = path;

            final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;  // 小程序消息title
            msg.description = desc; // 小程序消息desc

            // The thumbnail is fetched over the network, so the download, decode and send run on a
            // new thread rather than the bridge's calling thread.
            new Thread(new Runnable() {
                @Override
                public void run() {


                    URL url = null;
                    try {
                        url = new URL(imgUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // A badly formed imgUrl ends the share with the exception message as the
                        // error.
                        callbackError(callback, e.getMessage());
                        return;
                    }
                    InputStream is = null;
                    try {
                        is = url.openStream();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackError(callback, e.getMessage());
                        return;
                    }

                    // decodeStream returns null for data it cannot decode. That case is caught
                    // below after the stream is closed.
                    Bitmap b = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (b == null) {
                        callbackError(callback, "图片加载失败");
                        return;
                    }
                    // getByteCount sizes the buffer to exactly the scaled bitmap's pixel data, so
                    // copyPixelsToBuffer fills it. With the default ARGB_8888 decode, that is
                    // 120*120*4 = 57,600 bytes.
                    b = Bitmap.createScaledBitmap(b, 120, 120, true);
                    ByteBuffer buffer = ByteBuffer.allocate(b.getByteCount());
                    b.copyPixelsToBuffer(buffer);
                    msg.thumbData = buffer.array(); // 小程序消息封面图片

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Gives the request a transaction such as "miniProgram" followed by the
                    // current milliseconds.
                    req.transaction = makeTransactionId("miniProgram");
                    req.message = msg;
                    // WXSceneSession sends the message to a chat session.
                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
                    IWXAPI api = WXAPIFactory.createWXAPI(YjkApplication.getContext(), "WX_APP_ID_PLACEHOLDER");
                    api.sendReq(req);
                    callbackSuccess(callback, (JsonResult) null);
                }
            }).start();


        } else {
            callbackError(callback, (String) null);
        }
    }


    /**
     * A null type yields the bare millisecond count. Two calls within the same millisecond with
     * the same type produce the same id.
     */
    private String makeTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    public String getModuleName() {
        return "Social";
    }
}
