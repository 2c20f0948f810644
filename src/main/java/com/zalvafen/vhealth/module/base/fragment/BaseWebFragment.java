/*
 * Hosts a web page in a SafeWebView and links it to native screens, login, payment, sharing, file
 * picking, QR scanning and full-screen video. Subclasses supply the view and the final address:
 * initViews must run before initWebSettings, which installs the clients and both script bridges,
 * and loadUrl appends common parameters and then passes the result through the subclass's
 * buildUrl. Page script reaches native code through the "android" interface and the two bridges.
 * Many requests store a callback in a field that a later EventBus event, activity result or
 * permission result consumes. A static hash marks the fragment last resumed, so login and load
 * events can target the one in front.
 */
package com.zalvafen.vhealth.module.base.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util2.UriHelper;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.business.event.FlagEvent;
import com.zalvafen.vhealth.business.event.OrderEvent;
import com.zalvafen.vhealth.business.event2.GenericEvent;
import com.zalvafen.vhealth.business.event.target.ContentEvent;
import com.zalvafen.vhealth.business.event.target.TargetedEvent;
import com.zalvafen.vhealth.business.helper.LoginListener;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.web.bridge.JsBridge;
import com.zalvafen.vhealth.business.web.bridge.callback.AuthCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.FileChooserCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.PayCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.QRCallback;
import com.zalvafen.vhealth.business.payment.bestpay.BestPayHelper;
import com.zalvafen.vhealth.payment.AlipayHelper;
import com.zalvafen.vhealth.payment.WxPayHelper;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.module.base.url.UrlParamsBuilder;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.QRCodeActivateActivity;
import com.zalvafen.vhealth.ui.activities.user.vip.VipActivity;
import com.zalvafen.vhealth.ui.common.ShareHelper;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.helper.WebViewUserAgent;
import com.zalvafen.vhealth.ui.widget.CountdownDialog;
import com.zalvafen.vhealth.ui.widget.DialogHelper;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;
import com.zalvafen.vhealth.business.jsbridge.core.OkJsBridge;
import com.zalvafen.vhealth.business.jsbridge.handler.JsApiListHandler;
import com.zalvafen.vhealth.business.jsbridge.handler.SocialHandler;
import com.zalvafen.vhealth.business.jsbridge.handler.StorageHandler;
import com.zalvafen.vhealth.business.jsbridge.handler.SystemInfoHandler;
import com.zalvafen.vhealth.util3.ScreenUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基本WebView页面，包含WebView、加载进度条等
 *
 */
public abstract class BaseWebFragment extends BaseFragment {
    /**
     * Shared match-parent parameters, used for the video view inside its container and for the
     * container inside the activity content view.
     */
    private static final android.widget.FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new android.widget.FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /*当前显示webview碎片*/
    private static int activeFragmentHash = -1;
    /**
     * Created by the subclass in initViews. It is set to null after release when the fragment is
     * left, so most methods check it before use.
     */
    protected SafeWebView webView;
    /*进度条*/
    protected View progressBar;

    /**
     * Set by wxPay and called by subScribePayEnd when an OrderEvent carries message 08. It is not
     * cleared after use.
     */
    private PayCallback payCallback;
    /**
     * Set by scanQRCode and cleared in onGetQRCode after the first result, so each scan result is
     * delivered once.
     */
    private QRCallback qrCodeCallback;
    /**
     * Set by the bridge's chooseFile. onActivityResult serves it before either WebView upload
     * callback and then clears it.
     */
    private FileChooserCallback fileChooserCallback;
    /**
     * Set by authenticate and called by every FlagEvent in onRealNameAuthenticateUpdate; it is
     * never cleared.
     */
    private AuthCallback authCallback;
    /**
     * Handed to BestPayHelper.handleResult on every activity result, whatever the request code.
     */
    private BestPayHelper.PayCallback bestPayCallback;
    /**
     * Kept only so onDestroy can release its keep-screen-on state.
     */
    private SystemInfoHandler systemInfoHandler;
    /*连续点击返回键，快速状态*/
    private long lastBackTime = 0;
    /*标题栏分享控制*/
    private ShareHelper titleBarController;
    /*登录后需要加载的地址*/
    private String pendingLoadUrl;
    /**
     * Stored together with pendingGeoCallback when location permission is requested on API 23 and
     * later; onRequestPermissionsResult uses both once the grant arrives.
     */
    private String pendingGeoOrigin;
    private GeolocationPermissions.Callback pendingGeoCallback;
    /*hashcode*/
    private final int instanceHash = hashCode();
    /*推迟加载的URL*/
    private String deferredUrl;
    /**
     * Single-URI upload callback. onActivityResult uses it only when neither the bridge callback
     * nor the multi-URI callback is set.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Multi-URI callback set by onShowFileChooser; handleFileChooserResult delivers the picked
     * Uris to it and clears it.
     */
    private ValueCallback<Uri[]> fileUploadCallbacks;
    /*当前页面加载状态*/
    private int pageLoadState = 0;

    /**
     * Full-screen video state: showCustomView sets all three together and hideCustomView clears
     * them. A non-null customView means video is showing.
     */
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Builds the WebView, the optional progress bar and the share controller; initWebSettings and
     * loadUrl rely on webView being set here.
     */
    @Override
    public void initViews(View layout) {
        webView = createWebView();
        progressBar = createProgressBar();
        titleBarController = new TitleBarHelper();
    }

    /*更新WebView的Setting*/
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebSettings() {
        // Requires webView from initViews, so this must be called after it.
        WebSettings settings = webView.getSettings();

        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);// 可用JS
        settings.setSupportZoom(true);
        // 设置可以支持缩放
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Geolocation permissions granted inside the page are kept in the app's private "database"
        // directory.
        String dir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(dir);
        settings.setGeolocationEnabled(true);// 开启地理位置功能

        // 设置webview基本信息
        webView.enableJavaScript();
        // Exposes this fragment to page script as "android", making getMetaInfo and yjk_native
        // callable; injectMetaScript relies on this name.
        webView.addInterface(this, "android");
        webView.applyCacheMode();

        webView.setWebViewClient(new WebClient());
        // 设置常用加载事件的响应(如：js对话框)
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new DownloadStarter());

        WebViewUserAgent.appendUserAgent(webView);

        // Lets an HTTPS page load some HTTP content. The setting exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // One handler serves both bridges: JsBridge calls it directly and OkBridgeHost forwards to
        // it, so both share its loading dialog and the callback fields it sets.
        JsBridgeHandler bridgeHandler = new JsBridgeHandler();
        JsBridge.bind(webView, bridgeHandler);
        OkBridgeHost bridgeHost = new OkBridgeHost(bridgeHandler);
        // The assignment keeps this handler for onDestroy.
        webView.registerBridge(systemInfoHandler = new SystemInfoHandler(bridgeHost));
        webView.registerBridge(new StorageHandler());
        webView.registerBridge(new SocialHandler(bridgeHost));
        webView.registerBridge(new JsApiListHandler(webView));
    }

    /**
     * Goes through loadUrl rather than webView.reload, so common parameters and buildUrl are
     * applied again to the current address.
     */
    protected void reloadPage() {
        loadUrl(webView.getUrl());
    }

    /*子类创建WebView*/
    public abstract SafeWebView createWebView();

    /**
     * The default has no progress bar; onProgressChanged skips all drawing while this is null.
     */
    @SuppressWarnings("ConstantConditions")
    protected View createProgressBar() {
        return null;
    }

    /*加载Url*/
    protected void loadUrl(String url) {
        // An empty URL or a released WebView is ignored without notice.
        if (TextUtils.isEmpty(url) || webView == null)
            return;
        LogUtils.i("original url:%s", url);
        // Common parameters are added first; the subclass's buildUrl then receives that result and
        // returns the address actually loaded.
        url = buildUrl(UrlParamsBuilder.appendCommonParams(activity, url));
        LogUtils.i("load full url:%s", url);
        webView.loadUrl(url);
    }

    /*组合请求地址+拼接参数*/
    public abstract String buildUrl(String url);

    /*加载状态监视*/
    public void setLoadState(int loadState) {

    }

    /**
     * Handle when we get the page title.
     * 
     * @param view
     *            WebView.
     * @param title
     *            Page's title.
     */
    protected void onPageTitle(WebView view, String title) {
    }

    /**
     * Called by WebClient only when a page finishes without a main-frame error. It injects the
     * meta script and then, unless the URL contains "wm.partner.example", sets the default share
     * data and shows the share icon.
     */
    public void onPageLoaded(WebView view, String url) {
        LogUtils.i("onPageFinished");
        injectMetaScript();
        if (titleBarController != null && url.indexOf("wm.partner.example") < 0) {
            titleBarController.initDefaultShare();
            titleBarController.loadShareContent();
        }
    }

    /**
     * Handles going back. It closes full-screen video first, then steps back in page history, then
     * asks interceptBackPress, and returns true when the press is consumed. History steps happen
     * at most once per 500 ms: a press 300 ms after the last accepted one skips goBack and falls
     * through, possibly releasing the WebView.
     */
    @Override
    public final boolean shouldCheckNetwork() {
        if (customView != null) {
            hideCustomView();
            return true;
        }
        if (webView != null && (System.currentTimeMillis() - lastBackTime) >= 500) {
            // The time is updated only when the 500 ms window has passed, so rapid presses keep
            // measuring from the last accepted one.
            lastBackTime = System.currentTimeMillis();
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        if (interceptBackPress())
            return true;

        // When leaving without a state view, the WebView is released and nulled before the base
        // class runs; later calls then find webView null.
        if (!usesStateView() && webView != null) {
            webView.release();
            webView = null;
        }
        return super.shouldCheckNetwork();
    }

    /*拦截BackPress*/
    protected boolean interceptBackPress() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        // The head-bar icon is the share button that TitleBarHelper shows and hides.
        case R.id.headbarIconBtn:// 分享
            if (titleBarController != null)
                titleBarController.share(activity);
            break;
        default:
            break;
        }
    }

    /**
     * 注入默认分享, 用以title栏切换至分享
     */
    private void injectMetaScript() {
        // Calls getMetaInfo with document.title, the content of the description meta tag and the
        // content of the itemprop image meta tag. A missing tag is replaced by an object whose
        // getAttribute returns an empty string, so the call still happens.
        if (webView != null)
            webView.loadUrl("javascript:android.getMetaInfo(document.title,(document.querySelector('meta[name=\"description\"]')||{getAttribute:function(){return '';}}).getAttribute('content'),(document.querySelector('meta[itemprop=\"image\"]')||{getAttribute:function(){return '';}}).getAttribute('content'));");
    }

    /**
     * 接收到登录通知后重新加载页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(GenericEvent event) {
        // Runs for every GenericEvent in every subscribed instance. The fragment last resumed
        // loads the URL saved by onReceiveLoadEvent, if any; every other instance reloads its
        // current address.
        if (activeFragmentHash == instanceHash && !TextUtils.isEmpty(pendingLoadUrl)) {
            loadUrl(pendingLoadUrl);
        } else {
            loadUrl(webView.getUrl());
        }

    }


    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLoadEvent(TargetedEvent event) {
        // The event is sticky, so it is also delivered when a fragment registers; only the
        // instance the event names goes on.
        if (!event.isReceivedBy(this))
            return;

        // A successful event starts login and keeps the tag, which login(GenericEvent) loads after
        // sign-in.
        if (event.isSuccess()) {
            LoginManager.startLogin(activity);
            pendingLoadUrl = event.getTag();
        } else {
            // Otherwise a visible WebView loads the tag now. A hidden one stores it in deferredUrl
            // for onResume, but only for web-target events, and a handled event is stored only by
            // the fragment last resumed. Example: handled, web target, this fragment not last
            // resumed: nothing is stored.
            if (webView != null && webView.getWindowVisibility() == View.VISIBLE)
                loadUrl(event.getTag());
            else if (event.isWebTarget()) {
                if (event.isHandled()) {
                    if (activeFragmentHash == instanceHash) {
                        deferredUrl = event.getTag();
                    }
                } else {
                    deferredUrl = event.getTag();
                }
            }
        }
    }

    @JavascriptInterface
    public void getMetaInfo(final String title, final String description, final String imageUrl) {
        // JavascriptInterface methods run on a WebView background thread, so the share setup is
        // posted to the main thread.
        YjkApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (titleBarController != null)
                    titleBarController.initMetaShare(title, description, imageUrl);
            }
        });

    }

    /*处理H5调用的原生功能*/
    @JavascriptInterface
    public void yjk_native(String[] params) {
        // params[0] is either a link (native, http or https), opened by UriLinkHelper, or a
        // command name whose argument is params[1]. Unknown commands do nothing.
        LogUtils.i("yjk_native" + ":" + Arrays.toString(params));

        if (params == null || params.length < 1) {
            return;
        }

        // Any failure, such as a command sent without params[1], ends in the catch block and shows
        // the data-error toast.
        try {
            String url=null;
            if(params[0].startsWith("native://")||params[0].startsWith("http://")||params[0].startsWith("https://")){
                url=params[0];
                UriLinkHelper.openLink(activity, url);
            }else {
                switch (params[0]) {
                    case "newTabPage":
                        MovementWebActivity.openSimpleWeb(activity, params[1]);
                        break;
                    case "vip":
                        VipActivity.openWebSite(activity, App5Url.VIP_BASE_URL);
                        break;
                    case "share":
                        UriLinkHelper.shareWeb(activity, params);
                        break;
                    case "shareState":
                        if (titleBarController == null)
                            break;
                        // "0" hides the share icon through refreshShareContent; any other value
                        // shows it through resetShareContent.
                        if("0".equals(params[1])){
                            titleBarController.refreshShareContent();
                        }else{
                            titleBarController.resetShareContent();
                        }
                        break;
                }
            }
        } catch (Throwable e) {
            ToastUtils.showResource(R.string.data_error);
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Lets the page pause itself through its own pause() before the fragment becomes
        // invisible.
        if (!isVisibleToUser) {
            pauseWebPage();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Marks this instance as the one last resumed. The field is static and shared by all
        // instances, so login and load events use it to tell which fragment is in front.
        activeFragmentHash = instanceHash;
        super.onResume();
        if (webView != null)
            webView.onResume();

        // A URL deferred while the view was hidden is loaded once and then dropped.
        if (!TextUtils.isEmpty(deferredUrl)) {
            loadUrl(deferredUrl);
            deferredUrl = null;
        }
    }

    @Override
    public void onPause() {
        // The page's script pause and the exit from full-screen video run before the WebView
        // itself is paused.
        pauseWebPage();
        hideCustomView();
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void onDestroy() {
        // Only the instance still marked resets the static mark, so destroying a background
        // fragment leaves the mark of the one in front.
        if (activeFragmentHash == instanceHash) {
            // 还原为初始状态
            activeFragmentHash = -1;
        }
        if (systemInfoHandler != null)
            systemInfoHandler.releaseKeepScreenOn();
        super.onDestroy();
    }

    private void pauseWebPage() {
        // Calls the page's global pause() if it has one; the try/catch inside the script keeps
        // pages without it from raising an error.
        if (webView != null)
            webView.loadUrl("javascript:{try{pause();}catch(e){}}");
    }

    /*设备是否横屏*/
    public boolean isLandscape() {
        // Every orientation except portrait counts as landscape, including an undefined one.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Shows the WebView's full-screen view. It switches to sensor landscape unless already
     * landscape, then wraps the view in a black FullscreenContainer placed over the activity
     * content. A request while video is already showing is declined by calling that callback's
     * onCustomViewHidden.
     */
    private void showCustomView(View customView, WebChromeClient.CustomViewCallback callback) {
        if (!isLandscape())
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        customViewContainer = new FullscreenContainer(activity);
        customViewContainer.addView(customView, FULL_SCREEN_PARAMS);
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        decorView.addView(customViewContainer, FULL_SCREEN_PARAMS);

        this.customView = customView;
        this.customViewCallback = callback;
        // Passing false sets FLAG_FULLSCREEN, which hides the status bar; hideCustomView passes
        // true to clear it.
        setFullscreen(false);
    }

    /**
     * The mask limits setFlags to FLAG_FULLSCREEN: a value of 0 clears that flag and
     * FLAG_FULLSCREEN sets it, leaving other window flags untouched.
     */
    private void setFullscreen(boolean enabled) {
        int uiOption = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setFlags(uiOption, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Undoes showCustomView. It forces portrait if video was showing in landscape, removes the
     * container, clears the fields, tells the WebView the view is hidden, shows the WebView and
     * restores the window flag. With no video showing it returns at the null check, so onPause can
     * call it every time.
     */
    private void hideCustomView() {
        if (customView != null && isLandscape()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (customView == null)
            return;

        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        setFullscreen(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only request codes 1 and 1001; all others go to the base class. Only the first
        // result is checked, which is fine location in the geolocation request. When it is denied,
        // the pending callback is not invoked.
        if (requestCode != 1 && requestCode != 1001) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && pendingGeoCallback != null) {
            // 定位权限授予后回调
            pendingGeoCallback.invoke(pendingGeoOrigin, true, true);
        }
    }

    /*打开文件选择器*/
    @SuppressLint("NewApi")
    private void openFileChooser() {
        // Asks for any openable image through a system chooser. Request code 10000 is what
        // onActivityResult waits for, and the bridge path and both WebView upload paths share it.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    /*文件选择器回调*/
    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Runs for every request code; BestPayHelper receives the stored callback, which may be
        // null.
        BestPayHelper.handleResult(requestCode, resultCode, intent, bestPayCallback);

        if (requestCode == 10000) {
            Uri uri = null;
            // A cancelled pick or a missing intent leaves uri null, and the null is still passed
            // on so the waiting callback completes.
            if (intent != null && resultCode == Activity.RESULT_OK)
                uri = intent.getData();

            // Only one waiting callback is served, in this order: bridge chooser, multi-URI
            // WebView chooser, single-URI chooser. Each is cleared after use so the next pick
            // starts fresh.
            if (fileChooserCallback != null) {
                fileChooserCallback.onFileChosen(UriHelper.getPath(activity, uri));
                fileChooserCallback = null;
            } else if (fileUploadCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(uri);
                fileUploadCallback = null;
            }
        }
    }

    /*文件选择回调*/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Builds the Uri array for the WebView: one entry per ClipData item, while a non-null data
        // string sets the array to that single Uri. On cancel the array stays null.
        if (requestCode != 10000 || fileUploadCallbacks == null)
            return;

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String result = intent.getDataString();
            ClipData clipData = intent.getClipData();

            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (result != null)
                results = new Uri[] { Uri.parse(result) };
        }
        fileUploadCallbacks.onReceiveValue(results);
        // Cleared so a later activity result cannot reach a request that is already answered.
        fileUploadCallbacks = null;

    }

    /*扫描二维码后返回*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetQRCode(ContentEvent event) {
        // Scan results arrive as a ContentEvent from the scan screen that scanQRCode started; with
        // no stored callback the event is ignored.
        if (qrCodeCallback != null) {
            qrCodeCallback.onScanResult(event.getContent());
            qrCodeCallback = null;
        }
    }

    /*
    *支付状态改变后回调，状态为08时通知H5
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribePayEnd( OrderEvent orderEvent) {
        if (orderEvent == null){
            return ;
        }

        // Only the message "08" triggers onPayEnd; every other value is ignored.
        String paystate= orderEvent.getMessage();

        if("08".equals(paystate)&&payCallback!=null){
            payCallback.onPayEnd();
        }

    }

    /*实名验证后回调*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealNameAuthenticateUpdate(FlagEvent event) {
       // The flag goes to the stored bridge callback, if any, and always to the page's global
       // authenticationResultNotice function.
       boolean isTrue = event.getFlag();

       if(authCallback!=null){
           authCallback.onAuthResult(isTrue);
       }
        webView.loadUrl("javascript:authenticationResultNotice("+isTrue+")");

    }

    /*JS回调事件类*/
    private class JsBridgeHandler implements JsBridge.JsBridgeCallback {

        /**
         * One dialog per handler, reused by every showLoading and hideLoading pair.
         */
        LoadingDialogF loadingDialog = LoadingDialogF.newInstance(R.string.common_loading);

        // menu相关
        @Override
        public void showRightMenu() {
            showHeadBarRight();
        }

        @Override
        public void showLeftMenu() {
            showHeadBarLeft();
        }

        @Override
        public void setMenu(String menu) {
            getHeadBarItem(menu);
        }

        // share 相关

        @Override
        public void hideShare() { // 隐藏分享
            // refreshShareContent hides the head-bar icon, which is what this command asks for.
            if (titleBarController != null)
                titleBarController.refreshShareContent();
        }

        @Override
        public void close() {
            finishActivity();
        }

        @Override
        public void openLink(String linkUrl) {
            UriLinkHelper.openLink(activity, linkUrl);
        }

        @Override
        public void login() {
            LoginManager.startLogin(activity);
        }

        @Override
        public void logout() {
            LoginManager.logoutAll(activity);
        }

        @Override
        public void share(String tag, String title, String content, String imageUrl) {
            // shareWeb receives an empty first argument, then tag, title, content and image URL.
            UriLinkHelper.shareWeb(activity, "", tag, title, content, imageUrl);
        }

        @Override
        public void showLoading(boolean isCancelable) {
            if (loadingDialog != null) {
                loadingDialog.setCancelable(isCancelable);
                // The cancelable flag is applied each time before the dialog is shown with an
                // empty message.
                loadingDialog.showDialog(activity, "");
            }
        }

        @Override
        public void hideLoading() {
            if (loadingDialog != null) {
                loadingDialog.dismissDialog(activity);
            }
        }

        @Override
        public void setShareInfo(String title, String desc, String imageUrl, String shareUrl) {
            if (titleBarController != null) {
                titleBarController.initCustomShare(title, desc, imageUrl, shareUrl);
                titleBarController.resetShareContent();
            }
        }

        @Override
        public int getScreenWidth() {
            // Width in pixels of the default display, read through DisplayMetrics; getScreenHeight
            // reads the height the same way.
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }

        @Override
        public int getScreenHeight() {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }

        @Override
        public float getBrightness() {
            // Returns the window's override value; a negative value such as
            // BRIGHTNESS_OVERRIDE_NONE means the system brightness applies.
            return activity.getWindow().getAttributes().screenBrightness;
        }

        @Override
        public void setBrightness(float brightness) {
            if (activity == null)
                return;

            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // -1 hands control back to the system, zero or below becomes 1 (full brightness), and
            // other values pass through. Examples: -1 gives none, 0 gives 1, -0.5 gives 1, 0.4
            // stays 0.4. The -1 test comes first so -1 does not become 1.
            if (brightness == -1)
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;// 跟着系统亮度调节
            else
                lp.screenBrightness = brightness <= 0 ? 1 : brightness; // 打开屏幕显见
            activity.getWindow().setAttributes(lp);
        }

        @Override
        public void showRuleDialog(String rule, final DialogHelper.DialogCallback callback) {
            // 规则弹窗
            View dlgView = View.inflate(activity, R.layout.fragment_web, null);
            // The rule dialog reuses the fragment_web layout and its SafeWebView, with zoom and
            // DOM storage enabled but without this fragment's clients or bridges.
            SafeWebView contentView = ((SafeWebView) dlgView.findViewById(R.id.swv_content));
            WebSettings settings = contentView.getSettings();
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            contentView.enableJavaScript();

            CountdownDialog dlg = DialogHelper.createDialog(dlgView, activity, callback);
            // Cancelling the dialog also reports onCancel to the page's callback.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null)
                        callback.onCancel();
                }
            });
            dlg.show();

            // 显示规则
            contentView.loadUrl(rule);
        }

        @Override
        public void scanQRCode(QRCallback callback) {
            // With a callback, the scan result returns through onGetQRCode. Without one, the scan
            // screen opens on its own and nothing comes back to the page.
            if (callback != null) {
                qrCodeCallback = callback;
                QRCodeActivateActivity.getScanResult(activity);
            } else
                QRCodeActivateActivity.compatStart(activity, false);
        }

        @Override
        public void openBrowser(String urlLink) {
            if (activity != null) {
                // Opens the link in whichever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
                activity.startActivity(intent);
            }
        }

        @Override
        public void chooseFile(FileChooserCallback callback) {
            // A null callback is ignored and no chooser opens.
            if (callback != null) {
                fileChooserCallback = callback;
                openFileChooser();
            }
        }

        @Override
        public void aliPay(String payInfo, AlipayHelper.PayCallback callback) {
            if (activity != null)
                AlipayHelper.pay2(activity, payInfo, callback);
        }

        @Override
        public void bestPay(String payInfo, final BestPayHelper.PayCallback callback) {
            if (activity != null) {
                // The result arrives through onActivityResult, which passes this stored callback
                // to BestPayHelper.handleResult.
                bestPayCallback = callback;
                BestPayHelper.pay3(activity, payInfo);
            }
        }

        @Override
        public void wxPay(WxPayInfo payInfo, PayCallback callback) {
            if (activity != null){
                // Stored for subScribePayEnd, which calls it when an OrderEvent with message 08
                // arrives.
                payCallback = callback;
                WxPayHelper.pay(payInfo);
            }
        }

        @Override
        public void authenticate(String url, String sign, AuthCallback callback) {
            if(activity!=null){
                // The result comes back as a FlagEvent in onRealNameAuthenticateUpdate.
                authCallback=callback;
                UriLinkHelper.requestCameraPermission(activity,url,sign);
            }
        }

        @Override
        public void reload() {
            // A plain WebView reload, unlike reloadPage, so URL parameters are not added again.
            if (webView != null)
                webView.reload();
        }

        @Override
        public void autoLogin(LoginListener callback) {
            // Both an activity and a listener are needed; otherwise the request is dropped.
            if (activity != null && callback != null) {
                LoginManager.autoLogin(activity, callback);
            }
        }
    }

    /*The okjsbridge handlers' host (business.jsbridge.handler): their calls reach the same screen actions*/
    private class OkBridgeHost implements OkJsBridge.JsBridgeCallback {
        /**
         * The forwarding target is the same handler JsBridge uses, so callbacks set through either
         * bridge land in the same fields.
         */
        private final JsBridgeHandler screen;

        OkBridgeHost(JsBridgeHandler screen) {
            this.screen = screen;
        }

        @Override
        public void scanCode(final com.zalvafen.vhealth.business.jsbridge.core.callback.QRCallback callback) {
            // Wraps this bridge's callback as a QRCallback; a null callback still means opening
            // the scanner without a result.
            screen.scanQRCode(callback == null ? null : new QRCallback() {
                @Override
                public void onScanResult(String content) {
                    callback.onResult(content);
                }
            });
        }

        @Override
        public void share(String title, String desc, String link, String imageUrl) {
            // The argument order here is empty string, title, description, image URL, then link,
            // unlike JsBridgeHandler.share.
            UriLinkHelper.shareWeb(activity, "", title, desc, imageUrl, link);
        }

        @Override
        public void startAlipay(String signSource, AlipayHelper.PayCallback callback) {
            screen.aliPay(signSource, callback);
        }

        @Override
        public void startWechatPay(WxPayInfo payInfo, final com.zalvafen.vhealth.business.jsbridge.core.callback.PayCallback callback) {
            // Both onPayEnd and onPayFinished report onSuccess, so this bridge sees success for
            // either signal.
            screen.wxPay(payInfo, new PayCallback() {
                @Override
                public void onPayEnd() {
                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public void onPayFinished() {
                    if (callback != null)
                        callback.onSuccess();
                }
            });
        }

        @Override
        public void startBestpay(String order, BestPayHelper.PayCallback callback) {
            screen.bestPay(order, callback);
        }

        @Override
        public int getWindowWidth() {
            return screen.getScreenWidth();
        }

        @Override
        public int getWindowHeight() {
            return screen.getScreenHeight();
        }

        @Override
        public void setScreenBrightness(float brightness) {
            screen.setBrightness(brightness);
        }

        @Override
        public float getScreenBrightness() {
            return screen.getBrightness();
        }

        /** A page's action is a link of the app's router (native://…). */
        @Override
        public void sendAction(String action) {
            // Forwarded to openLink like any other link.
            screen.openLink(action);
        }
    }

    /**
     * WebView页面分享
     */
    private class TitleBarHelper extends ShareHelper {

        /**
         * Keeps the head-bar icon from being added twice; once true, loadShareContent does
         * nothing.
         */
        private boolean shareIconShown = false;

        @Override
        public String getShareUri() {
            // The current page URL is the share link; it is null once the WebView is released.
            if (webView != null)
                return webView.getUrl();
            else
                return null;
        }

        @Override
        public void loadShareContent() {
            if (!shareIconShown) {
                // Posted to the main thread because resetShareContent can reach this from a script
                // thread.
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 默认分享
                        getHeadBarIconButton(R.mipmap.icon_title_bar_share);
                    }
                });
                shareIconShown = true;
            }
        }

        @Override
        public void refreshShareContent() {
            // Hides the icon only if it is visible. The change is posted to the main thread
            // because @JavascriptInterface methods are among the callers.
            final TextView headbarIcon = (TextView) findView(R.id.headbarIconBtn);
            if (headbarIcon == null)
                return;

            if (headbarIcon.getVisibility() == View.VISIBLE)
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        headbarIcon.setVisibility(View.GONE);
                    }
                });
        }

        @Override
        public void resetShareContent() {
            // Shows a hidden icon; if the icon view does not exist yet, loadShareContent creates
            // it.
            final TextView headbarIcon = (TextView) findView(R.id.headbarIconBtn);
            if (headbarIcon == null) {
                loadShareContent();
            } else if (View.GONE == headbarIcon.getVisibility())
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        headbarIcon.setVisibility(View.VISIBLE);
                    }
                });
        }
    }

    /*调用外部应用下载*/
    protected class DownloadStarter implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // The download goes to another app through ACTION_VIEW instead of the WebView. If no
            // app can take it, startActivity throws and a toast says so.
            Uri uri = Uri.parse(url);

            Intent intent = new android.content.Intent(Intent.ACTION_VIEW, uri);
            try {
                ToastUtils.showShort("正在调用第三方下载工具发起下载");
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showShort("未找到可用的下载工具");
                e.printStackTrace();
            }
        }
    }

    /*WebChromeClient 方法替换*/
    protected class ChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Before API 23 there is no runtime prompt, so the origin is allowed at once and the
            // grant is retained.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                callback.invoke(origin, true, true);
            } else {
                ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION);
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                // Request code 1001 ties the answer to onRequestPermissionsResult, which then uses
                // the origin and callback stored next.
                requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 1001);
                pendingGeoOrigin = origin;
                pendingGeoCallback = callback;
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /*5.0以上文件选择回调*/
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<android.net.Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Stored for onActivityResult; returning true tells the WebView the chooser is handled
            // and a value will follow.
            fileUploadCallbacks = filePathCallback;
            BaseWebFragment.this.openFileChooser();
            return true;
        }

        /*页面加载进度*/
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (progressBar != null) {
                int width = ScreenUtil.getScreenWidth(activity);
                // Bar width is the progress share of the screen width: at 40 on a 1080 px screen
                // it becomes 432 px. The bar is hidden at 0 and at 100.
                progressBar.getLayoutParams().width = (int) (width * newProgress / 100f);
                if (newProgress == 0 || newProgress == 100)
                    progressBar.setVisibility(View.GONE);
                else
                    progressBar.setVisibility(View.VISIBLE);
            }
        }

        /*网页标题获取*/
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title is passed to the subclass hook onPageTitle.
            onPageTitle(view, title);
        }

        @Override
        @SuppressWarnings("deprecation")
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Full-screen video request; showCustomView does the work.
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Console output is copied to the app log.
            if (consoleMessage != null)
                LogUtils.i(consoleMessage.message());

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            LogUtils.i(message);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Only logged; the default handling of the alert still applies.
            LogUtils.i("[WebView] js Alert message:%s", message);
            return super.onJsAlert(view, url, message, result);
        }
    }

    /*WebViewClient */
    protected class WebClient extends SafeWebView.ExternalUrlClient {

        @Override
        @SuppressWarnings("deprecation")
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Each new page resets the state to 0, clearing a -1 left by an earlier failure.
            setLoadState(0);
            pageLoadState = 0;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // After a main-frame error (-1), the finish callback skips onPageLoaded and
            // setLoadState(1), so a failed page gets no share setup.
            if (pageLoadState != -1) {
                onPageLoaded(view, url);
                setLoadState(1);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // UriLinkHelper decides whether to take the URL. Any URL it hands to the interceptor
            // is loaded in this same WebView and counted as handled.
            return UriLinkHelper.shouldOverrideUrl(activity, url, new UriLinkHelper.UrlInterceptor() {

                @Override
                public boolean intercept(String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }

        @Override
        public void onLoadResource(final WebView view, final String url) {
            super.onLoadResource(view, url);
            LogUtils.d("load %s", url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);

            // On API 23 and later, errors from subresources are only logged; only main-frame
            // errors mark the page as failed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtils.i("request error:%s\ncause:%s", request.getUrl(), error.getDescription());
                if (!request.isForMainFrame())
                    return;
            } else {
                LogUtils.i("onReceivedError");
            }
            setLoadState(-1);
            // 标记为加载失败，onPageFinished中将不再回调
            pageLoadState = -1;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /*WebView 壳容器*/
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            // Black backdrop behind the video.
            setBackgroundColor(ContextCompat.getColor(context, R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch so taps never reach the page under the full-screen video.
            return true;
        }

    }
}
