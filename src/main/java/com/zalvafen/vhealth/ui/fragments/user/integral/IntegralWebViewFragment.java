/*
 * Opens a payment page in a WebView by POSTing a prepared request, and closes itself once the page
 * navigates to the payment success address. onPrepare2 reads the pay URL model, payment source and
 * integral type from the arguments. initViews then shows the loading dialog, configures the
 * WebView and posts the request, so the arguments must already be read by then. The WebViewClient
 * shows and hides the shared loading dialog on each page start and finish and keeps every other
 * navigation inside this WebView. On the success prefix, onPaymentSuccess reports once, may post a
 * payment event, destroys the WebView and finishes the activity.
 */
package com.zalvafen.vhealth.ui.fragments.user.integral;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.payment.PayBusiness;
import com.zalvafen.vhealth.business.report.ReportBusiness;
import com.zalvafen.vhealth.domain.integral.IntegralPayUrl;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.helper.WebViewCleaner;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.utils.DeviceUtil;

/***
 * 积分支付
 */

public class IntegralWebViewFragment extends BaseFragment {

    /**
     * Payment source read from the arguments; onPaymentSuccess passes it to the report and
     * compares it with "FROM_SELECT_PAY" to decide whether a payment event is posted.
     */
    private String fromSource;
    private String integralType;
    private WebView webView;
    private IntegralPayUrl payUrl;
    private LoadingDialogF loadingDialog;
    private ReportBusiness paymentTracker;
    /**
     * Set after the first report, so a repeated success navigation does not report or post the
     * event again.
     */
    private boolean paymentReported;
    /**
     * Prefix checked against each URL the WebView is asked to navigate to; a match means the
     * payment finished.
     */
    private final String successUrl = "http://portal.example/member/successpage/index.html";

    public static IntegralWebViewFragment newInstance() {
        return new IntegralWebViewFragment();
    }

    @Override
    protected void onPrepare2() {
        super.onPrepare2();
        paymentTracker = ReportBusiness.getInstance();
        Bundle bundle = getArguments();
        // 支付来源
        fromSource = bundle.getString("FROM_INTEGRAL_FROM_KEY");
        // 积分类型
        integralType = bundle.getString("INTEGRAL_TYPE_KEY");
        // Null when the key is missing; postPayRequest checks for that and only shows a toast.
        payUrl = (IntegralPayUrl) bundle.getSerializable("PARAM_PAY_URL_MODEL");
    }

    @Override
    public void initViews(View rootView) {
        getHeadBarItem(R.string.user_integral_crashier_desk);
        webView = (WebView) findView(R.id.webView);
        // 初始化对话框
        initLoadingDialog();
        // 配置WebView
        configureWebView(webView);
        // 提交请求
        postPayRequest();
    }

    private void postPayRequest() {
        // Without a pay URL model nothing is posted to the WebView.
        if (payUrl == null) {
            ToastUtils.showShort("Sorry , Server url error!");
            return;
        }
        final String url = payUrl.getUrl();
        final String requestXML = payUrl.getRequestXML();
        LogUtils.info("Integral-Post-URL: %s", url);
        LogUtils.info("Integral-Post-ReqXml: %s", requestXML);
        // POST请求, 数据格式: 字符串
        try {
            // The body is a single form field named requestXML whose value is the XML string as
            // given, sent as UTF-8 bytes.
            String postData = String.format("requestXML=%s", requestXML);
            webView.postUrl(url, postData.getBytes("utf-8"));
        } catch (Exception e) {
            ToastUtils.showShort("Sorry , getRequestXML Exception error!");
        }
    }

    private void initLoadingDialog() {
        loadingDialog = LoadingDialogF.newInstance(-1);
        // The dialog is shown before the first page starts; onPageStarted shows it again and
        // onPageFinished dismisses it.
        showLoading2();
    }

    /**
     * 显示对话框
     */
    private void showLoading2() {
        if (loadingDialog != null) {
            loadingDialog.showDialog(activity, getClass().getSimpleName());
        }
    }

    /**
     * 隐藏对话框
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(activity);
        }
    }

    /**
     * 配置WebView
     */
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // 启用JavaScript
        settings.setJavaScriptEnabled(true);
        // 绘制整个页面文档
        if (DeviceUtil.needsSlowDraw()) {
            // Static WebView call rather than a setting on this instance, made only when
            // DeviceUtil.needsSlowDraw() returns true.
            WebView.enableSlowWholeDocumentDraw();
        }
        // 采用默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        // API 19及以上自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // The clients are set on the field, which holds the same view that initViews passes in.
        this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(webChromeClient);
    }

    /**
     * WebView处理类
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading2();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.info("Telecom-WebView-Url: %s", url);
            // startsWith means anything appended after the success page, such as a query string,
            // still counts as success. A null or empty URL takes the else branch.
            if (!TextUtils.isEmpty(url) && url.startsWith(successUrl)) {
                // 支付成功
                onPaymentSuccess();
            } else {
                // Loading the URL here and returning true keeps the navigation inside this WebView
                // and reopens the loading dialog for it.
                view.loadUrl(url);
                showLoading2();
                return true;
            }
            // Reached only after onPaymentSuccess has destroyed the WebView and finished the
            // activity.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * WebChromeClient
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Both callbacks only delegate to the default WebChromeClient behaviour.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };


    /**
     * 支付成功处理
     */
    private void onPaymentSuccess() {
        if (!paymentReported) {
            //支付成功后上报
            paymentTracker.sendReport(integralType, fromSource);
            if ("FROM_SELECT_PAY".equals(fromSource)) {
                // 来自支付方式选择时发送通知
                PayBusiness.getInstance().postMessageEvent("09");
            }
            paymentReported = true;
        }
        // The field is set to null after destroy, so later code finds no WebView.
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        finishActivity();
    }

    @Override
    public void onDestroy() {
        // The WebView goes to the cleaner before the base class tears down; it is already null if
        // onPaymentSuccess ran.
        WebViewCleaner.destroyWebView(webView);
        super.onDestroy();
        webView = null;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_user_integral_crashier_desk;
    }

}
