/*
 * Runs the interactive authorization screen. start packs the request URL, extra headers,
 * parameters and a reply Messenger into an Intent, and onCreate reads them back together with the
 * credentials that Auth stored. When the account app is installed and the parameters allow it,
 * login is handed to that app through startActivityForResult. Otherwise, or when that app answers
 * with code 7002 or cannot be launched, a WebView posts the authorization request to the resolved
 * URL. Every path that ends the flow goes through sendResultAndFinish, which sends one Message to
 * the Messenger when one was supplied and then closes the screen.
 */
package cn.com.chinatelecom.account.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.bean.ParcelableMap;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.net.NetAccess;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeActivity extends Activity
{
    private String tag = AuthorizeActivity.class.getSimpleName();

    protected LinearLayout rootLayout = null;

    private String appId = null;

    /**
     * Package-visible so the JavaScript bridge can decrypt login results with it.
     */
    String appSecret = null;

    private EnumSdkName sdkName = null;

    private String sdkVersion = null;

    private Intent intent = null;

    private String requestUrl = null;

    private Map additionalHeaders = null;

    private Map params = null;

    /**
     * Reply channel supplied by the caller. When it is null, results are dropped but the screen
     * still closes.
     */
    private Messenger messenger = null;

    protected WebView webView = null;

    ProgressBar progressBar;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy;
     * shouldUseCtAppLogin and the bridge's toast read it.
     */
    static AuthorizeActivity instance = null;

    /**
     * Handles the account app's reply. An encrypted result is decrypted with the same fixed key
     * string used for the request in onCreate and forwarded with what 0. Code 7002 switches to the
     * WebView instead of finishing. A decryption or parse failure reports 7999 with what -1, and a
     * missing result counts as a user cancel (-7002), with what left at the obtained Message's
     * default of 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Message m = Message.obtain();

        if (data != null && !TextUtils.isEmpty(data.getStringExtra("result")))
        {
            String resultStr = data.getStringExtra("result");
            try
            {
                JSONObject jo = new JSONObject(MULUtils.decryptXXTea(resultStr,
                        "cn.com.chinatelecom.account"));
                if (jo != null && jo.optInt("result") == 7002)
                {
                    // 跳转到Webview
                    loadAuthPage();
                    // Returning here keeps the screen open so the WebView flow can take over.
                    return;
                }

                m.obj = jo;
                m.what = 0;
            }
            catch (Exception e)
            {
                m.what = -1;
                JSONObject evccountresult = new JSONObject();
                m.obj = StateCodeDescription.setResultCodeAndMsg(evccountresult, 7999,
                        "用户中心授权登录失败!");
            }
        }
        else
        {
            JSONObject evccountresult = new JSONObject();
            m.obj = StateCodeDescription.setResultCodeAndMsg(evccountresult, -7002, "用户取消并退出!");
        }

        sendResultAndFinish(m);

    }

    @Override
    public void onBackPressed()
    {
        // Back first moves through the WebView history. Only when there is no earlier page does it
        // cancel with -7002, which finishWithLoginOut sends under what -8000.
        if (webView != null && webView.canGoBack())
        {
            Log.e(tag, "=============canGoBack=>>>>>>>" + webView.getUrl());
            webView.goBack();
        }
        else
        {
            JSONObject evccountresult = new JSONObject();
            finishWithLoginOut(StateCodeDescription.setResultCodeAndMsg(evccountresult, -7002, "用户取消!"));
        }
    }

    /**
     * Bridge object that page JavaScript reaches under the name JSKitOnClient. Its methods run on
     * a WebView thread rather than the main thread, and each method that ends the flow finishes
     * the owning screen.
     */
    static class JSKitOnClient
    {
        final AuthorizeActivity activity;

        JSKitOnClient(AuthorizeActivity authorizeAvtivity)
        {
            this.activity = authorizeAvtivity;
        }

        @JavascriptInterface
        public String getClassName()
        {
            return "JSKitOnClient";
        }

        /**
         * 登录成功,返回参数信息
         */
        @JavascriptInterface
        public void logined(String p_reslutJo)
        {
            // The page passes an encrypted result, which is decrypted with the app secret and sent
            // under what -8000.
            activity.finishWithLoginOut(MULUtils
                    .decryptResponseData(p_reslutJo, activity.appSecret));
        }

        @JavascriptInterface
        public void methodWithJsonPara(String result)
        {
            JSONObject resolt;

            try
            {
                resolt = new JSONObject(result);

                // Code -5000 is only a message for the user: it is shown as a toast and the page
                // stays open.
                if (-5000 == resolt.optInt("result"))
                {
                    if (!TextUtils.isEmpty(resolt.optString("msg")))
                    {
                    }

                    Logger.showToast(instance, resolt.optString("msg"));
                    return;
                }

            }
            catch (JSONException e)
            {
                // Input that is not valid JSON still closes the screen, with a null result object.
                resolt = null;
            }

            activity.finishWithLoginOut(resolt);
        }

        /**
         * 登出操作
         * @param result 登出返回信息
         */
        @JavascriptInterface
        public void loginOut(String result)
        {
            // Logout and page close share the same path: the string is parsed as JSON and sent
            // under what -8000.
            activity.finishWithJsonString(result);
        }

        /**
         * 手动关闭界面
         * @param result 返回信息
         */
        @JavascriptInterface
        public void myPageColse(String result)
        {
            activity.finishWithJsonString(result);
        }
    }

    /**
     * 回调授权结果并退出
     */
    final void sendResult(int p_what, JSONObject p_result)
    {
        // Obtains a pooled Message so every result, including a null one, is delivered through
        // sendResultAndFinish.
        Message m = Message.obtain();
        m.what = p_what;
        m.obj = p_result;
        sendResultAndFinish(m);
    }

    private void sendResultAndFinish(Message m)
    {
        // finish runs even when no Messenger was supplied or sending failed, so the screen always
        // closes here.
        if (messenger != null)
        {
            try
            {
                messenger.send(m);
            }
            catch (RemoteException e)
            {
                Logger.w(tag, "finishResult throw Exception:", e);
            }
        }
        finish();
    }

    /**
     * 检查该页面是否为登录成功的回调页面
     */
    final boolean isCallbackUrl(String supposeUrl)
    {
        // Matches by prefix, so a callback address followed by query parameters still counts; null
        // or empty URLs are rejected first.
        return !TextUtils.isEmpty(supposeUrl)
                && supposeUrl.startsWith("https://open.e.189.cn/api/oauthLoginSuitCallBack.jsp");
    }

    /**
     * Builds the WebView inside the root layout and adds a horizontal progress bar to the root
     * layout's parent. It then enables JavaScript and registers the bridge and the page and chrome
     * clients.
     */
    private void initWebView(LinearLayout p_rootLayout)
    {
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

        try
        {
            progressBar.setIndeterminate(false);
            progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // The progress bar is 7 pixels high. Any exception while creating or adding it is
            // swallowed, leaving the page without a progress bar while loading continues.
            ViewGroup.LayoutParams pgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7);
            progressBar.setLayoutParams(pgParams);
            ((ViewGroup) p_rootLayout.getParent()).addView(progressBar);
        }
        catch (Exception e)
        {

        }

        p_rootLayout.addView(this.webView);

        WebSettings settings = webView.getSettings();

        if (additionalHeaders != null && additionalHeaders.size() > 0)
        { // 增加自定义头参数信息
            // Custom headers are not sent as HTTP headers; they are appended to the user agent
            // string instead.
            String userAgent = settings.getUserAgentString();
            userAgent = userAgent + NetAccess.getUserAgentStringParams(additionalHeaders);
            settings.setUserAgentString(userAgent);
        }

        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        // Page scripts call the bridge by this name, which is also what getClassName returns.
        webView.addJavascriptInterface(new JSKitOnClient(this), "JSKitOnClient");
        webView.setWebViewClient(new AuthWebViewClient(this));
        webView.setWebChromeClient(new AuthWebChromeClient(this));
    }

    /**
     * 通过字符串回调登出,手动关闭等操作并退出
     */
    private void finishWithJsonString(String reslutJo)
    {
        // A parse failure is logged and passed on as a null result rather than stopping the
        // finish.
        JSONObject evccountresult;
        try
        {
            evccountresult = new JSONObject(reslutJo);
        }
        catch (JSONException e)
        {
            evccountresult = null;
            Logger.w(tag, "finishResult throw JSONException:", e);
        }

        finishWithLoginOut(evccountresult);
    }

    private void finishWithLoginOut(JSONObject evccountresult)
    {
        // All bridge and cancel results share the fixed code -8000; the outcome itself travels in
        // the JSON.
        sendResult(-8000, evccountresult);
    }

    final JSONObject parseCallbackParams(String url)
    {
        // Parses the URL's parameters with NetAccess and decrypts the paras entry with the app
        // secret. When decryption yields text, that text is parsed the same way and returned
        // instead; the mailp entry is removed before returning.
        JSONObject reslutJo = NetAccess.parseUrlParams(url);

        if (reslutJo != null)
        {
            String resultInfo = reslutJo.optString("paras");
            // 解密处理
            resultInfo = MULUtils.decryptXXTea(resultInfo, appSecret);
            if (!TextUtils.isEmpty(resultInfo))
            {
                reslutJo = NetAccess.parseUrlParams(resultInfo);
            }
            reslutJo.remove("mailp");
        }

        return reslutJo;
    }

    /**
     * Headers and parameters travel together in one ParcelableMap extra, and the Messenger is the
     * only way results get back to the caller.
     */
    public static void start(Context p_context, String p_loginTypeUrl,
            Map p_additionalHeaders, Map p_param, Messenger p_messenger)
    {
        Intent intent = new Intent(p_context, AuthorizeActivity.class);
        intent.putExtra("requestUrl", p_loginTypeUrl);
        intent.putExtra("parcelableMap", new ParcelableMap(p_additionalHeaders, p_param));
        intent.putExtra("mMessenger", p_messenger);
        p_context.startActivity(intent);

    }

    /**
     * 是否应该使用云平台直接登录
     */
    private boolean shouldUseCtAppLogin()
    {
        // True only when the account app package is installed and either no parameters were given,
        // or showThirdLogin is absent or empty and showSmsLogin is not "true" (case ignored). For
        // example, showSmsLogin=TRUE forces the WebView.
        return DeviceInfoUtil.isExistPackageInfo(instance, "cn.com.chinatelecom.account")
                && (params == null || ((params.get("showThirdLogin") == null || TextUtils
                        .isEmpty(params.get("showThirdLogin").toString())) && (params
                        .get("showSmsLogin") == null || !"true"
                        .equalsIgnoreCase(params.get("showSmsLogin").toString()))));
    }

    /**
     * 加载用户中心授权页面
     */
    private void loadAuthPage()
    {
        // The WebView has to exist before postAuthRequest posts to it.
        initWebView(rootLayout);
        postAuthRequest();
    }

    /**
     * 发送授权请求到用户中心
     */
    private void postAuthRequest()
    {
        // Uses interface version v1.1 for SDK_THIRD and v1.3 otherwise. The parameters are built
        // with code 30020 and JSON format and posted as a form body to requestUrl.
        String version = "v1.3";
        if (sdkName == EnumSdkName.SDK_THIRD)
        {
            version = "v1.1";
        }

        String p = NetAccess.getStringParams(NetAccessRequest.getCtParams("30020", "json",
                version, appId,
                appSecret, params));
        // getBytes encodes the body with the platform default charset.
        webView.postUrl(requestUrl, p.getBytes());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        rootLayout = new LinearLayout(this);
        setContentView(rootLayout);
        // Set before shouldUseCtAppLogin runs, because that method reads it.
        instance = this;

        // 应用id
        appId = Auth.loadAppId(this);
        appSecret = Auth.loadAppSecret(this);

        // sdk名字和版本
        sdkName = Auth.getSdkName(this);
        sdkVersion = SdkVersionHelper.getVersion(sdkName);

        // 界面类型
        intent = getIntent();

        // The stored screen mode is used directly as the requested orientation value.
        setRequestedOrientation(Auth.getScreenChoise(this));

        requestUrl = intent.getStringExtra("requestUrl");

        // When the caller gives no URL, the endpoint for the current SDK kind is used.
        if (TextUtils.isEmpty(requestUrl))
        {
            if (sdkName == EnumSdkName.SDK_THIRD)
            {
                requestUrl = "https://open.e.189.cn/api/clientSuit/wapLogin4third.do";
            }
            else
            {
                requestUrl = "https://open.e.189.cn/api/clientSuit/wapLogin4ct.do";
            }
        }

        // 服务端API请求过程中附带的自定义HTTP头
        ParcelableMap parcelableExtra = intent.getParcelableExtra("parcelableMap");
        // Without the parcel, headers and params stay null, and shouldUseCtAppLogin treats that as
        // allowing the app route.
        if (parcelableExtra != null)
        {
            additionalHeaders = parcelableExtra.getAdditionalHeaders();
            params = parcelableExtra.getParams();
        }

        messenger = intent.getParcelableExtra("mMessenger");
        // 判定是否跳转云平台安卓端登录页面
        if (shouldUseCtAppLogin())
        {
            // Setting the package limits the action to the account app. Credentials and SDK
            // details are encrypted with a fixed key string before being passed, and request code
            // 1000 identifies the reply.
            Intent intent = new Intent("cn.com.chinatelecom.account.action.CT_LOGIN");
            intent.setPackage("cn.com.chinatelecom.account");
            JSONObject paramsObject = new JSONObject();
            try
            {
                paramsObject.put("appID", appId);
                paramsObject.put("appSecret", appSecret);
                paramsObject.put("packageName", getPackageName());
                paramsObject.put("sdkName", sdkName);
                paramsObject.put("sdkVersion", sdkVersion);

                intent.putExtra("sdkAccountParam",
                        MULUtils.encryptXXTea(paramsObject.toString(), "cn.com.chinatelecom.account"));
                startActivityForResult(intent, 1000);
            }
            catch (Exception p_e)
            {
                // If building the request or launching the app throws, the WebView flow is used
                // instead.
                Logger.w(tag, "gotoAppLogin throw Exception:", p_e);
                // 加载Webview
                loadAuthPage();
            }
        }
        else
        {
            // 加载Webview
            loadAuthPage();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Detaches and destroys the WebView and clears the static instance. Exceptions in each
        // block are swallowed, so teardown always reaches super.onDestroy.
        try
        {
            if (rootLayout != null)
            {
                rootLayout.removeAllViews();
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            if (webView != null)
            {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }

            instance = null;
        }
        catch (Exception e)
        {
        }

        super.onDestroy();
    }

    /**
     * 获取当前授权界面实例
     */
    public static AuthorizeActivity getInstance()
    {
        // Null before onCreate and after onDestroy.
        return instance;
    }
}
