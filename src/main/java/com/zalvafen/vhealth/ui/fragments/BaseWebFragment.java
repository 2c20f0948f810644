/*
 * Base fragment for screens built around a SafeWebView. Subclasses supply the view, an optional
 * progress bar and a URL decorator, and initWebView attaches settings, page and chrome clients, a
 * download handler, a JS interface named "android" and a JsBridge handler. Every URL passed to
 * loadUrl first gains common query parameters (login, app version, channel, location) that it does
 * not already contain, and is then passed through decorateUrl. Native work that the page asks for
 * (file picking, QR scan, payment, real-name auth, external launches) stores a callback in a
 * field, and onActivityResult or an EventBus subscriber completes it later. A static
 * activeInstanceId, set in onResume, decides which instance acts on deferred loads and on pending
 * post-login URLs.
 */
package com.zalvafen.vhealth.ui.fragments;

import com.zalvafen.vhealth.util2.UriHelper;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.event.PayResultEvent;
import com.zalvafen.vhealth.business.event.RealNameAuthEvent;
import com.zalvafen.vhealth.business.event.web.LoadEvent;
import com.zalvafen.vhealth.business.event.web.QrCodeEvent;
import com.zalvafen.vhealth.business.event.global.account.LoginEvent;
import com.zalvafen.vhealth.business.external.launch.ExternalActivityHelper;
import com.zalvafen.vhealth.business.external.launch.ExternalActivityHelper.ExternalActivityCallback;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.user.LoginCallback;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.web.bridge.JsBridge;
import com.zalvafen.vhealth.business.web.bridge.JsBridge.JsBridgeCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.AuthCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.FilePickCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.PayCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.QrCodeCallback;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.QRCodeActivateActivity;
import com.zalvafen.vhealth.ui.activities.movement.MovementWebActivity;
import com.zalvafen.vhealth.ui.activities.user.vip.VipActivity;
import com.zalvafen.vhealth.ui.controller.TitleBarController;
import com.zalvafen.vhealth.ui.helper.WebNavigator;
import com.zalvafen.vhealth.ui.helper.WebViewConfigurator;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog.DialogCancelCallback;
import com.zalvafen.vhealth.ui.widget.CustomDialog;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView.SafeWebViewClient;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.util.ShareHelper.ShareCallback;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.payment.WxPayHelper;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Title: BaseWebFragment
 * <p>
 * Description: WebView页面的基类
 * </p>
 */
public abstract class BaseWebFragment extends BaseFragment {

    /**
     * A single shared LayoutParams that fills both dimensions; showCustomView reuses it for both
     * the video view and its container.
     */
    private static final FrameLayout.LayoutParams FULL_LAYOUT_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Static, so it is shared by all instances: it holds the instanceHash of the most recently
     * resumed instance, or -1 when none is active.
     */
    private static int activeInstanceId = -1;
    protected SafeWebView webView;
    protected View progressBar;
    private TitleBarController titleBar;
    /**
     * URL from a LoadEvent that required login; login() loads it once the login event arrives, but
     * only while this instance is the active one.
     */
    private String pendingUrl;
    /**
     * URL saved for a page that was not visible when its LoadEvent came; onResume loads it and
     * then clears it.
     */
    private String pendingResumeUrl;
    private ValueCallback<Uri> filePathCallback;
    /**
     * Set by ChromeClient.onShowFileChooser and handed its result exactly once in
     * handleFilePathsResult, which then clears it.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Non-null only while a fullscreen custom view from the chrome client is attached; the
     * container and callback fields below are set and cleared together with it.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private QrCodeCallback qrCodeCallback;
    private FilePickCallback filePickCallback;
    private PayCallback payCallback;
    private AuthCallback authCallback;
    private ExternalActivityCallback externalCallback;
    /**
     * Time of the last back press that was allowed to step WebView history, used by needsRefresh
     * to allow at most one goBack per 500 ms.
     */
    private long lastBackPressTime = 0;

    /**
     * Taken once when the object is constructed and compared with activeInstanceId to tell whether
     * this instance is the active one.
     */
    private final int instanceHash = hashCode();

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onInitView(View layout) {
        // Only creates the views. Settings and clients are attached by initWebView, which is not
        // called here, so until it runs the view has no clients or bridge.
        webView = createWebView();
        progressBar = createProgressBar();
        // Always a TitleBarHandler after this point; the null checks elsewhere cover calls that
        // arrive before onInitView.
        titleBar = new TitleBarHandler();
    }

    /**
     * 为WebView设置基本属性
     */
    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        //不使用内置的缩放控件
        settings.setBuiltInZoomControls(false);
        //启用或禁用WebView对屏幕的放大和缩小,需要配合setBuiltInZoomControls使用
        settings.setSupportZoom(true);
        //网页内容的宽度可大于WebView控件的宽度
        settings.setUseWideViewPort(true);
        //启用localStorage
        settings.setDomStorageEnabled(true);

        webView.setupSettings();
        // Exposes getMetaInfo and yjk_native to page scripts as window.android; the script in
        // requestMetaInfo depends on this exact name.
        webView.addJsInterface(this, "android");

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new DownloadHandler());
        WebViewConfigurator.configure(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources. The setting
            // only exists from Lollipop on, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // One bridge handler per initWebView call; it owns the loading dialog and stores the
        // native-task callbacks in the fragment fields.
        JsBridge.register(webView, new JsBridgeHandler());
    }

    protected void reload() {
        // Goes through loadUrl rather than WebView.reload, so common params are re-checked; any
        // that the current URL already has are not added again.
        loadUrl(webView.getUrl());
    }

    protected void loadUrl(String url) {
        // An empty URL, or a WebView already released by needsRefresh, makes the call a silent
        // no-op.
        if (TextUtils.isEmpty(url) || webView == null) return;
        LogUtils.debug("original url:%s", url);
        // Common parameters are added first, so the subclass's decorateUrl always receives the URL
        // with them already appended.
        url = decorateUrl(appendCommonParams(url));
        webView.loadUrl(url);
    }

    private String appendCommonParams(String url) {
        // The result is either empty or a run of "&name=value" pairs, each pair starting with "&".
        String params = buildCommonParams(url);
        String fullUrl;
        if (url.contains("#")) {
            int end = url.indexOf("#");
            if (url.contains("nullParams=1")) {
                fullUrl = url;
            } else {
                String before = url.substring(0, end);
                String behind = url.substring(end);
                // Only the part before '#' is checked for '?'. When a new query is started,
                // substring(1) drops the leading '&' of the first pair.
                fullUrl = before.contains("?") ? before + params + behind : before + "?" + params.substring(1) + behind;
            }
        } else {
            fullUrl = url.contains("?") ? url + params : url + "?" + params.substring(1, params.length());
        }
        return fullUrl;
    }

    private String buildCommonParams(String url) {
        // Pairs are appended in the fixed order below; phone number, access token and coordinates
        // appear only when available.
        StringBuilder buffer = new StringBuilder();
        String phoneNumber = LoginManager.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            appendParamIfAbsent(buffer, url, "phoneNumber", phoneNumber);
        }
        if (!TextUtils.isEmpty(LoginManager.getAccessToken2())) {
            appendParamIfAbsent(buffer, url, "accessToken", LoginManager.getAccessToken2());
        }
        appendParamIfAbsent(buffer, url, "from", "app");
        appendParamIfAbsent(buffer, url, "channel", "1");
        // The same version code is sent under two names, version_code and verCode. Likewise the
        // city code is sent as both cityCode and cityId.
        appendParamIfAbsent(buffer, url, "version_code", String.valueOf(AppInfoUtils.getVersionCode(activity)));
        appendParamIfAbsent(buffer, url, "verCode", String.valueOf(AppInfoUtils.getVersionCode(activity)));
        appendParamIfAbsent(buffer, url, "downloadChannel", AppInfoUtils.getChannel());
        appendParamIfAbsent(buffer, url, "cityCode", LocationManager.getInstance().getCityCode());
        appendParamIfAbsent(buffer, url, "cityId", LocationManager.getInstance().getCityCode());
        appendParamIfAbsent(buffer, url, "cityName", LocationManager.getInstance().getCityName());
        appendParamIfAbsent(buffer, url, "provinceId", LocationManager.getInstance().getProvinceCode());
        appendParamIfAbsent(buffer, url, "provinceName", LocationManager.getInstance().getProvinceName());
        double[] coordinates = LocationManager.getInstance().getCoordinates();
        // Index 0 is sent as latitude and index 1 as longitude; an array shorter than two leaves
        // out both.
        if (coordinates != null && coordinates.length >= 2) {
            appendParamIfAbsent(buffer, url, "latitude", String.valueOf(coordinates[0]));
            appendParamIfAbsent(buffer, url, "longitude", String.valueOf(coordinates[1]));
        }
        return buffer.toString();
    }

    private void appendParamIfAbsent(StringBuilder buffer, String url, String paramName, String paramValue) {
        // This is a plain substring test on the whole URL, fragment included. So "from=" anywhere,
        // for example inside "xfrom=", suppresses the pair. Values are appended as given, without
        // encoding.
        if (!url.contains(paramName + "=")) {
            buffer.append("&").append(paramName).append("=").append(paramValue);
        }
    }

    /**
     * Receives the URL with common params already added; whatever it returns is loaded as is.
     */
    public abstract String decorateUrl(String url);

    public abstract SafeWebView createWebView();

    /**
     * @return WebView 的进度条。
     */
    protected View createProgressBar() {
        // The default null turns off the width and visibility updates in
        // ChromeClient.onProgressChanged.
        return null;
    }

    /**
     * 网页内容加载完毕后会回调此方法
     */
    protected void onPageLoaded(WebView view, String url) {
        LogUtils.debug("onPageFinished");
        // The page's title and meta data come back later and asynchronously through getMetaInfo,
        // not as a return value here.
        requestMetaInfo();
        if (titleBar != null) {
            // The share icon is shown after every load, but showShareIcon only creates the button
            // the first time.
            titleBar.resetTitleState();
            titleBar.showShareIcon();
        }
    }

    protected void onTitleReceived(WebView view, String title) {
    }

    @Override
    public final boolean needsRefresh() {
        // A back press while a fullscreen video is shown only leaves fullscreen and keeps the
        // page.
        if (customView != null) {
            hideCustomView();
            return true;
        } else if (webView != null && System.currentTimeMillis() - lastBackPressTime >= 500) {
            lastBackPressTime = System.currentTimeMillis();
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        if (!shouldInterceptBack()) {
            // The WebView is released and set to null only when hasDeferredState() is false. Later
            // calls then see null and skip all web work.
            if (!hasDeferredState() && webView != null) {
                webView.release();
                webView = null;
            }
            return super.needsRefresh();
        }
        // Returning true tells the caller that the back press was consumed and the page stays.
        return true;
    }

    /**
     * 是否拦截用户点击返回键的动作，不拦截则直接退出此页面。
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The title-bar icon click is handled by TitleBarHandler, which acts on whatever share
            // state it currently holds.
            case R.id.headbarIconBtn://标题栏的图标：比如分享图标
                if (titleBar != null) {
                    titleBar.onIconClick(activity);
                }
                break;
            default:
                break;
        }
    }

    private void requestMetaInfo() {
        if (webView != null) {
            // Each missing meta tag is replaced by a stub whose getAttribute returns '', so
            // getMetaInfo always gets three arguments, with empty strings for absent tags.
            webView.loadUrl("javascript:android.getMetaInfo(document.title," +
                    "(document.querySelector('meta[name=\"description\"]')||{getAttribute:function(){return '';}}).getAttribute('content')," +
                    "(document.querySelector('meta[itemprop=\"image\"]')||{getAttribute:function(){return '';}}).getAttribute('content'));");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent event) {
        // The pending URL is loaded only by the active instance; any other instance just reloads
        // its current URL so that it picks up the new login parameters.
        if (activeInstanceId == instanceHash && !TextUtils.isEmpty(pendingUrl)) {
            loadUrl(pendingUrl);
        } else {
            loadUrl(webView.getUrl());
        }
    }

    /**
     * Sticky, so the last posted LoadEvent is also delivered when this fragment registers;
     * isForTarget filters events meant for other pages.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLoadEvent(LoadEvent event) {
        if (event.isForTarget(this)) {
            // Checked in order: login needed means start login and park the URL; a visible page
            // loads now; a deferred event is saved for onResume. A non-deferred event for a page
            // that is not visible is dropped.
            if (event.needsLogin()) {
                LoginManager.startLogin(activity);
                pendingUrl = event.getUrl();
            } else if (webView != null && webView.getWindowVisibility() == View.VISIBLE) {
                loadUrl(event.getUrl());
            } else if (event.isDeferred()) {
                if (event.isForeground()) {
                    // A foreground-deferred URL is kept only by the active instance, while a
                    // background-deferred one is kept by any instance that matches the target.
                    if (activeInstanceId == instanceHash) {
                        pendingResumeUrl = event.getUrl();
                    }
                } else {
                    pendingResumeUrl = event.getUrl();
                }
            }
        }
    }

    /**
     * JavaScript interface methods run on a WebView background thread, so the title-bar update is
     * posted to the main thread.
     */
    @JavascriptInterface
    public void getMetaInfo(final String title, final String description, final String image) {
        YjkApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.setMetaInfo(title, description, image);
                }
            }
        });
    }

    /**
     * params[0] is either a URL to route or a command name; commands read an argument from
     * params[1]. Example: ["shareState","0"] hides the icon, and any other value shows it. A
     * missing params[1] throws, and the catch below turns that into a data-error toast.
     */
    @JavascriptInterface
    public void yjk_native(String[] params) {
        LogUtils.debug("yjk_native:" + Arrays.toString(params));
        try {
            if (params == null || params.length < 1) return;
            if (params[0].startsWith("native://") || params[0].startsWith("http://") || params[0].startsWith("https://")) {//处理native://或http://(s)的跳转
                WebNavigator.route(activity, params[0]);
            } else {
                switch (params[0]) {
                    case "vip":
                        VipActivity.openWebSite(activity, App5Url.VIP_BASE_URL);
                        break;
                    case "newTabPage":
                        MovementWebActivity.openUrl(activity, params[1]);
                        break;
                    case "shareState":
                        if (titleBar != null) {
                            if ("0".equals(params[1])) {
                                titleBar.hideIcon();
                            } else {
                                titleBar.showIcon();
                            }
                        }
                        break;
                    case "share":
                        WebNavigator.route(activity, params);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            ToastUtils.showToast(R.string.data_error);
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The page is told to pause when the fragment becomes hidden; nothing is sent to it when
        // it becomes visible again.
        if (!isVisibleToUser) {
            pauseWebPage();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Set before super.onResume so that this fragment already counts as active for any handler
        // that runs during resume.
        activeInstanceId = instanceHash;
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // A URL deferred while the page was hidden is loaded once, then cleared so that later
        // resumes do not load it again.
        if (!TextUtils.isEmpty(pendingResumeUrl)) {
            loadUrl(pendingResumeUrl);
            pendingResumeUrl = null;
        }
    }

    @Override
    public void onPause() {
        // The page's own pause hook is sent before WebView.onPause and before fullscreen is left.
        pauseWebPage();
        hideCustomView();
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Only clears the marker if this instance still owns it, so another instance that resumed
        // later keeps its claim.
        if (activeInstanceId == instanceHash) {
            activeInstanceId = -1;
        }
        super.onDestroy();
    }

    private void pauseWebPage() {
        if (webView != null) {
            // Calls a pause() function defined by the page, if there is one; the try/catch stops
            // pages without it from raising a script error.
            webView.loadUrl("javascript:{try{pause();}catch(e){}}");
        }
    }


    public boolean isLandscape() {
        // Any orientation other than portrait, including undefined, counts as landscape here.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The rotation request comes before the duplicate check, so even a rejected second custom
        // view still forces landscape.
        if (!isLandscape()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (customView != null) {
            // Only one custom view at a time: a second one is refused by telling its callback at
            // once that it is hidden.
            callback.onCustomViewHidden();
            return;
        }

        fullscreenContainer = new FullscreenContainer(activity);
        fullscreenContainer.addView(view, FULL_LAYOUT_PARAMS);
        // The black container is laid over the activity's content root so that it covers the whole
        // page, the WebView included.
        ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        decor.addView(fullscreenContainer, FULL_LAYOUT_PARAMS);
        customView = view;
        customViewCallback = callback;
        // The argument means "status bar visible": false sets FLAG_FULLSCREEN, hiding the status
        // bar for the video.
        setFullScreen(false);
    }

    private void setFullScreen(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The mask limits the change to FLAG_FULLSCREEN. Example: visible=true passes flag 0,
        // which clears only that bit and leaves other window flags alone.
        activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void hideCustomView() {
        // Portrait is requested back only when a custom view was actually showing; a plain onPause
        // does not rotate.
        if (customView != null && isLandscape()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (customView == null) return;

        ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The WebView is told the view is gone only after the container has been removed from the
        // content root.
        customViewCallback.onCustomViewHidden();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        setFullScreen(true);
    }

    /**
     * A black backdrop for fullscreen video that consumes every touch, so nothing reaches the page
     * underneath.
     */
    static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(ContextCompat.getColor(context, R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    protected class ChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams
                fileChooserParams) {
            // Returning true means this client takes over the callback and must call
            // onReceiveValue, which is done once in handleFilePathsResult.
            filePathsCallback = filePathCallback;
            BaseWebFragment.this.openFileChooser();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                int screenWidth = ScreenUtil.getScreenWidth(activity);
                // The bar's width is a share of the screen width. Example: a 1080 px screen at
                // progress 45 gives (int)(1080 * 45 / 100f) = 486 px.
                progressBar.getLayoutParams().width = (int) (screenWidth * newProgress / 100f);

                // The bar is hidden both before loading starts (0) and when it finishes (100).
                if (newProgress == 0 || newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            BaseWebFragment.this.onTitleReceived(view, title);
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {//将网页的控制台信息输出到日志
            if (consoleMessage != null) {
                LogUtils.debug(consoleMessage.message());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            LogUtils.debug(message);
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtils.debug("[WebView] js Alert message:%s", message);
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Only images are offered. Request code 10000 links this launch to onActivityResult and is
     * shared by the page file chooser and the bridge's pickFile.
     */
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its code, goes first to ExternalActivityHelper with the callback
        // stored by launchExternal, which may be null.
        ExternalActivityHelper.handleActivityResult(requestCode, resultCode, data, externalCallback);
        if (requestCode == 10000) {
            // A cancelled picker or a missing intent gives a null uri, which is passed on as it
            // is.
            Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            // Only one waiting callback is completed per result, in this order: bridge pickFile
            // (which gets a path), WebView multi-file chooser, then single-file chooser.
            if (filePickCallback != null) {
                filePickCallback.onFilePicked(UriHelper.getPath(activity, uri));
                filePickCallback = null;
            } else if (filePathsCallback != null) {
                handleFilePathsResult(requestCode, resultCode, data);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }
        } else {
            // Results with other request codes are also offered to ShareHelper.
            ShareHelper.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @TargetApi(21)
    private void handleFilePathsResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10000 || filePathsCallback == null) return;
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            // Multi-selection comes as clip data. When a data string is also present, its single
            // URI replaces the clip list.
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }

            if (dataString != null) {
                result = new Uri[]{Uri.parse(dataString)};
            }
        }
        // A null result tells the WebView that nothing was picked. Clearing the field lets the
        // next chooser request be accepted.
        filePathsCallback.onReceiveValue(result);
        filePathsCallback = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetQRCode(QrCodeEvent event) {
        // One-shot: the callback set by scanQrCode gets one result and is then cleared.
        if (qrCodeCallback != null) {
            qrCodeCallback.onQrCodeResult(event.getResult());
            qrCodeCallback = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribePayEnd(PayResultEvent event) {
        // Fires only for events whose code is "08". The callback is not cleared here, so it stays
        // set for later events until pay() replaces it.
        if (event != null && "08".equals(event.getCode()) && payCallback != null) {
            payCallback.onPayFinished();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealNameAuthenticateUpdate(RealNameAuthEvent event) {
        boolean success = event.isSuccess();
        if (authCallback != null) {
            authCallback.onAuthResult(success);
        }
        // The page is notified even when no bridge callback is waiting. Example: a successful
        // result loads "javascript:authenticationResultNotice(true)".
        String url = "javascript:authenticationResultNotice(" + success + ")";
        webView.loadUrl(url);
    }

    /**
     * Carries out the native actions requested through JsBridge. Callbacks for slow tasks are
     * stored in the fragment fields and completed by onActivityResult or the event subscribers.
     */
    private class JsBridgeHandler implements JsBridgeCallback {

        LoadingDialogF loadingDialog;

        public JsBridgeHandler() {
            // A single loading dialog is created up front and reused by every showLoading and
            // hideLoading call.
            loadingDialog = LoadingDialogF.create(R.string.common_loading);
        }

        @Override
        public void hideHeadBar() {
            BaseWebFragment.this.hideHeadBar();
        }

        @Override
        public void showHeadBar() {
            BaseWebFragment.this.showHeadBar();
        }

        @Override
        public void navigate(String url) {
            WebNavigator.route(activity, url);
        }

        @Override
        public void hideIcon() {
            if (titleBar != null) {
                titleBar.hideIcon();
            }
        }

        @Override
        public void close() {
            finishActivity();
        }

        @Override
        public void setTitle(String title) {
            getHeadBarViewByName(title);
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
        public void share(String title, String content, String url, String imgUrl) {
            // The first argument passed to WebNavigator.share is always empty here.
            WebNavigator.share(activity, "", title, content, url, imgUrl);
        }

        @Override
        public void showLoading(boolean cancelable) {
            if (loadingDialog != null) {
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show(activity, "");
            }
        }

        @Override
        public void hideLoading() {
            if (loadingDialog != null) {
                loadingDialog.dismiss(activity);
            }
        }

        @Override
        public void setShareInfo(
                String title, String content, String url, String imgUrl) {
            if (titleBar != null) {
                titleBar.setShareInfo(title, content, url, imgUrl);
                titleBar.showIcon();
            }
        }

        @Override
        public int getScreenWidth() {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Measured from the default display of the activity's window manager, in pixels.
            return metrics.widthPixels;
        }

        @Override
        public int getScreenHeight() {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }

        @Override
        public float getBrightness() {
            // Returns -1 while the window does not override brightness, since that is the value of
            // BRIGHTNESS_OVERRIDE_NONE.
            return activity.getWindow().getAttributes().screenBrightness;
        }

        @Override
        public void setBrightness(float brightness) {
            if (activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Mapping: -1 restores the system brightness; 0 and all other negatives force full
                // brightness 1f; positive values are used as given. Example: 0.3 stays 0.3, while
                // 0 becomes 1.
                if (brightness == -1) {
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                } else if (brightness <= 0) {
                    lp.screenBrightness = 1f;
                } else {
                    lp.screenBrightness = brightness;
                }
                activity.getWindow().setAttributes(lp);
            }
        }

        @Override
        public void showDialog(String url, final DialogCancelCallback callBack) {
            // A separate WebView inflated for the dialog gets the same four settings as
            // initWebView, but no clients, bridge or JS interface.
            View dialogView = View.inflate(activity, R.layout.fragment_web, null);
            SafeWebView swvMsg = (SafeWebView) dialogView.findViewById(R.id.swv_content);
            WebSettings webSettings = swvMsg.getSettings();
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            swvMsg.setupSettings();
            CustomDialog dialog = ConfirmDialog.create(dialogView, activity, callBack);
            // Dismissing by cancel, such as back or touching outside, is reported to the page's
            // callback if one was given.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callBack != null) {
                        callBack.onCancelled();
                    }
                }
            });
            dialog.show();
            // Loaded after the dialog is shown and used raw, without the common parameters.
            swvMsg.loadUrl(url);
        }

        @Override
        public void scanQrCode(QrCodeCallback callback) {
            // With a callback the result comes back through a QrCodeEvent to onGetQRCode; without
            // one, the plain scanner screen is started.
            if (callback != null) {
                qrCodeCallback = callback;
                QRCodeActivateActivity.getScanResult(activity);
            } else {
                QRCodeActivateActivity.compatStart(activity, false);
            }
        }

        @Override
        public void openExternalUrl(String url) {
            if (activity != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }

        @Override
        public void pickFile(FilePickCallback callback) {
            // A null callback is ignored, so no chooser opens for it.
            if (callback != null) {
                filePickCallback = callback;
                openFileChooser();
            }
        }

        @Override
        public void shareWith(String name, ShareCallback callback) {
            if (activity != null) {
                ShareHelper.share(activity, name, callback);
            }
        }

        @Override
        public void launchExternal(String uri, ExternalActivityCallback callback) {
            if (activity != null) {
                // The callback is stored before launching so that onActivityResult can pass it the
                // result.
                externalCallback = callback;
                ExternalActivityHelper.launch(activity, uri);
            }
        }

        @Override
        public void pay(WxPayInfo payInfo, PayCallback callback) {
            if (activity != null) {
                // Completed later by subScribePayEnd when a PayResultEvent arrives.
                payCallback = callback;
                WxPayHelper.pay(payInfo);
            }
        }

        @Override
        public void authenticate(String userName, String identityCode, AuthCallback callback) {
            if (activity != null) {
                // Answered later by onRealNameAuthenticateUpdate when a RealNameAuthEvent arrives.
                authCallback = callback;
                WebNavigator.authenticate(activity, userName, identityCode);
            }
        }

        @Override
        public void reloadPage() {
            if (webView != null) {
                // Uses WebView.reload, so unlike the fragment's reload() the URL is not rebuilt
                // with common params.
                webView.reload();
            }
        }

        @Override
        public void login(LoginCallback callback) {
            // A non-null callback is needed to start login; the callback itself is not stored
            // here.
            if (activity != null && callback != null) {
                LoginManager.startLogin(activity);
            }
        }
    }

    protected class WebClient extends SafeWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after the base client, so the page hook sees the finished load and can ask for
            // its meta info.
            onPageLoaded(view, url);
        }

        // 跳转交由WebNavigator处理，需要在当前WebView中打开时回调onRouteUrl
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // WebNavigator decides where each link goes. When it wants the current WebView,
            // onRouteUrl loads the URL straight into the view, bypassing the fragment's loadUrl
            // and its common params.
            return WebNavigator.route(activity, url, new WebNavigator.UrlRouteCallback() {
                @Override
                public boolean onRouteUrl(String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtils.info("load %s", url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The request URL and error description are only read on API 23 and above; older
            // versions log a fixed message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtils.debug("request error:%s\ncause:%s",
                        request.getUrl(), error.getDescription());
            } else {
                LogUtils.debug("onReceivedError");
            }
        }
    }

    protected class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            //webview覆写DownloadListener()，点击webview web下载事件转交给第三方应用
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                ToastUtils.showToast("正在调用第三方下载工具发起下载");
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast("未找到可用的下载工具");
                e.printStackTrace();
            }
        }
    }

    private class TitleBarHandler extends TitleBarController {
        /**
         * Never reset, so each handler creates the share button at most once.
         */
        private boolean shareIconShown = false;

        @Override
        public void showShareIcon() {
            if (shareIconShown) return;

            YjkApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    getHeadBarIconButton(R.mipmap.icon_title_bar_share);
                }
            });
            shareIconShown = true;
        }

        @Override
        public void hideIcon() {
            // Visibility is read on the calling thread, and bridge calls may come from off the
            // main thread, so the change itself is posted to the main thread.
            final TextView icon = (TextView) findView(R.id.headbarIconBtn);
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        icon.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void showIcon() {
            final TextView icon = (TextView) findView(R.id.headbarIconBtn);
            // When the icon view does not exist yet, it is created through showShareIcon; that
            // call does nothing if the button was already created.
            if (icon == null) {
                showShareIcon();
            } else if (View.GONE == icon.getVisibility()) {
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        icon.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public String getCurrentUrl() {
            // Returns null once needsRefresh has released the WebView.
            return webView != null ? webView.getUrl() : null;
        }
    }

}
