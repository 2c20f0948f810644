/*
 * Shows a body-check report page, or a fixed license page, in a WebView built in code. The
 * activity itself is exposed to page scripts as "android". Script calls are moved to the main
 * thread and ignored unless the current page is on the same host as the report URL. Sharing stores
 * the page's title, text and base URL, fetches a share key for the report, appends it to the base
 * URL and opens a WeChat share behind a loading dialog. Asking a doctor either opens the chat
 * directly or first runs ReportWebViewCaptureActivity, whose returned image path is forwarded to
 * the chat screen.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.util.LogUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.CheckBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.IMAskDoctorActivity;
import com.zalvafen.vhealth.ui.web.UrlRouter;
import com.zalvafen.vhealth.ui.web.WebViewRecycler;
import com.zalvafen.vhealth.ui.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages can call the methods marked JavascriptInterface through the bridge object registered in
 * onCreate.
 */
@SuppressLint("JavascriptInterface")
public class ReportWebViewActivity extends Activity {

    /**
     * Set by share from the page's arguments and read only when the share key arrives.
     */
    private String shareTitle, shareContent, shareBaseUrl;
    private String reportId;

    private WebView webView;

    private String reportUrl;

    /**
     * Used to build the loading dialog, route links, track events and send the registration
     * broadcast.
     */
    private Context context;

    private String shareUrl;
    private boolean isLicense;

    /**
     * Only builds and configures the dialog without showing it; shareCallback's onStart shows it.
     * It runs once at the end of onCreate, so a share request depends on onCreate having
     * completed.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setIcon(R.mipmap.yjkloading);
        loadingDialog.setMessage(YjkApplication.getResString(R.string.get_shar_msg));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private LoadingDialog loadingDialog;

    /**
     * On success, a non-empty key builds the share URL and opens the WeChat share; an empty key
     * shows the service message instead. Every outcome dismisses the dialog that onStart showed.
     */
    private ResponseCallback<YjkBaseResponse<String>> shareCallback = new ResponseCallback<YjkBaseResponse<String>>(this) {
        @Override
        public void onStart() {
            super.onStart();
            loadingDialog.show();
        }

        @Override
        public void onError(int errorCode) {
            ToastUtils.showMessage(getString(R.string.bc_tips_loading_error));
            loadingDialog.dismiss();
        }

        @Override
        public void onFailure(YjkBaseResponse<String> response) {
            ToastUtils.showMessage(response.getMsg());
            loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(YjkBaseResponse<String> response, boolean local) {
            String key = response.getResponse();
            if (!TextUtils.isEmpty(key)) {
                buildShareUrl(key);
                shareToPlatform(com.elnoro.activity.R.mipmap.logo);
            } else {
                ToastUtils.showMessage(response.getMsg());
            }
            loadingDialog.dismiss();
        }
    };

    private void shareToPlatform(int bitmapId) {
        ShareHelper.create(this)
                .setShareContent(shareTitle, shareContent, shareUrl)
                .setDefaultImage(bitmapId)
                .setPlatform(ShareHelper.SharePlatform.PLATFORM_TYPE_WEIXIN)
                .build()
                .share();
    }

    private void buildShareUrl(String key) {
        // Appends the key with "&", so the base URL is expected to already carry a query: base
        // "p?id=7" with key "K" gives "p?id=7&key=K".
        shareUrl = String.format("%s&key=%s", shareBaseUrl, key);
        LogUtils.debug("shareUrl: %s", shareUrl);
    }

    /**
     * Also stores the result in reportUrl, which the origin check, the back-key handling and the
     * capture screen read. A license view uses a fixed page; otherwise a GET URL for the report
     * address is built with reportId as its only parameter.
     */
    private String getReportUrl() {

        Map<String, String> params = new HashMap<>();
        params.put("reportId", reportId);

        if (isLicense) {
            reportUrl = "http://v.portal.example/wap_app.html";
        } else {
            reportUrl = HttpUtils.createGetUrl(this, BodyCheckUrl.BC_REPORT_URL, params);
        }
        return reportUrl;
    }

    /**
     * True only for http or https pages whose host equals the report URL's host, ignoring case.
     * The scheme and port of the report URL are not compared, so an https page on the same host
     * passes for an http report. Empty input, or reportUrl not yet set, gives false.
     */
    private boolean isReportOrigin(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(reportUrl)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri report = Uri.parse(reportUrl);
        String scheme = page.getScheme();
        return scheme != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && page.getHost() != null
                && page.getHost().equalsIgnoreCase(report.getHost());
    }

    @JavascriptInterface
    public void askDoctor() {
        // Bridge methods are called off the main thread, so the work is posted to the WebView. The
        // null check covers a post that runs after onDestroy cleared the field, and the origin
        // check drops calls from pages on other hosts.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null || !isReportOrigin(webView.getUrl())) {
                    return;
                }
                EventTracker.trackEvent(context, "PHY_Consult");
                // Index 0 captures the report through the capture screen with request code 1,
                // answered in onActivityResult; index 1 opens the doctor chat without an image.
                String[] items = {"截屏并咨询", "直接咨询"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ReportWebViewActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(ReportWebViewActivity.this, ReportWebViewCaptureActivity.class);
                                // The current rendered height is passed so the capture screen can
                                // wait until its own copy of the page renders to a similar height.
                                intent.putExtra("contentHeight", webView.getContentHeight());
                                intent.putExtra("url", reportUrl);
                                intent.putExtra("reportId", reportId);
                                startActivityForResult(intent, 1);
                                break;
                            case 1:
                                ReportWebViewActivity.this.startActivity(new Intent(ReportWebViewActivity.this, IMAskDoctorActivity.class));
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    @JavascriptInterface
    public void back() {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While any page other than the report URL is shown, back steps back in history instead of
        // leaving. Both the down and up events are consumed and goBack runs only on up, so one
        // press moves one page. On the report page itself, or with no URL, the key falls through
        // to default handling.
        if (webView != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.getUrl() != null && !webView.getUrl().equals(reportUrl)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                webView.goBack();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with request code 1 and a non-empty image path opens the
        // doctor chat with that image; a cancelled capture does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String path = data.getStringExtra("imgPath");
                if (!TextUtils.isEmpty(path)) {
                    startActivity(new Intent(this, IMAskDoctorActivity.class).putExtra("imgPath", path));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created, which is why it comes before the constructor. It
        // lets the WebView draw the whole document rather than only its visible part.
        if (DeviceInfo.isLowEndDevice()) WebView.enableSlowWholeDocumentDraw();
        webView = new WebView(this);
        Intent intent = getIntent();
        if (intent != null) {
            reportId = intent.getStringExtra("reportId");
            isLicense = intent.getBooleanExtra("isLicense", false);
            // A normal report cannot be built without an id, so the screen closes; a license view
            // needs no id.
            if (TextUtils.isEmpty(reportId) && !isLicense) {
                ToastUtils.showMessage(getString(R.string.bc_tips_report_fail));
                finish();
            } else {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                // Exposes this activity to every page the WebView loads, which is why the bridge
                // methods check the origin before acting.
                webView.addJavascriptInterface(this, "android");
                webView.loadUrl(getReportUrl());
                if (NetworkUtils.isNetworkAvailable()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                registerForContextMenu(webView);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url.startsWith("native://")) {
                            if (isReportOrigin(view.getUrl())) {
                                UrlRouter.route(context, url, null, false, null);
                            }
                            return true;
                        } else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                            view.loadUrl(url);
                            return true;
                        } else {
                            ToastUtils.show("网站尝试调用本地客户端应用");
                            return UrlRouter.route(context, url);
                        }
                    }
                });

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        return super.onJsAlert(view, url, message, result);
                    }
                });

                // Must be set before showLoadingDialog, which builds the dialog from it.
                context = this;

                setContentView(webView);

                showLoadingDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the field makes already posted bridge runnables and dispatchKeyEvent see null
        // instead of a recycled view.
        WebViewRecycler.recycle(webView);
        webView = null;
        super.onDestroy();
    }

    @JavascriptInterface
    public void share(final String baseUrl, final String title, final String content) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null || !isReportOrigin(webView.getUrl())) {
                    return;
                }
                ReportWebViewActivity.this.shareContent = content;
                ReportWebViewActivity.this.shareTitle = title;
                ReportWebViewActivity.this.shareBaseUrl = baseUrl;
                CheckBusiness.getShareKey(ReportWebViewActivity.this, reportId, shareCallback);
            }
        });
    }

    @JavascriptInterface
    public void toRegistration() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null || !isReportOrigin(webView.getUrl())) {
                    return;
                }
                finish();
                EventTracker.trackEvent(context, "PHY_Registered");
                Intent intent = new Intent();
                intent.setAction("report2Br");
                context.sendBroadcast(intent);
            }
        });
    }
}
