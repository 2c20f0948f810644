package com.zalvafen.vhealth.ui.fragments.bodycheck.repo;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.event.bodycheck.LabelSelectEvent;
import com.zalvafen.vhealth.utils.DeviceUtil;
import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.register.SelectDoctorByLabelActivity;
import com.zalvafen.vhealth.ui.controller.bodycheck.report.ImageLoadHelper;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("JavascriptInterface")
public class BCRepoWebFragment extends BaseFragment {

    /**
     * Read from the "data" argument and used for the page URL, the saved image name and the share
     * key request.
     */
    String reportId;
    private SafeWebView webView;
    private ImageLoadHelper reportWebController;
    /**
     * Time of the last back press that was checked against the 500 ms guard in onBackPressed.
     */
    private long lastBackTime = 0;

    public static Fragment newInstance() {
        return new BCRepoWebFragment();
    }

    /**
     * The label text is always updated, even when it is being hidden. A null label clears it.
     */
    private void updateLabel(boolean show, String labels) {
        if (show) {
            reportWebController.show();
        } else {
            reportWebController.hide();
        }
        reportWebController.setLabel(labels);
    }

    private void initWebView() {
        // On Lollipop and later the platform is asked to draw the whole document rather than only
        // the visible area, for the capture in saveReportImage.
        if (DeviceUtil.isLollipopOrLater()) {
            WebView.enableSlowWholeDocumentDraw();
        }
        webView.initSettings();
        // Exposes this fragment to page script as "android", which is how back and share below are
        // reached.
        webView.addSafeJavascriptInterface(this, "android");
        webView.getSettings().setSupportZoom(true);
        registerForContextMenu(webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug("BCRepoWeb Load:%s", url);
                // Returning true stops the WebView from loading the URL itself. Only the
                // external-app branch can return false, and that happens when openExternalApp
                // returns false.
                boolean result = true;
                if (url.startsWith("native://")) {// 拦截跳转到Native的事件
                    WebLauncher.route(activity, url, null, false, null);
                } else if (url.contains("label=") || url.contains("visible=")) {// 拦截悬浮标签的显示与隐藏
                    Uri parse = Uri.parse(url);
                    // Only visible=1 shows the label, and any other value or a missing value hides
                    // it. For example, "...?label=Heart&visible=0" hides the label but still sets
                    // its text to "Heart".
                    boolean visible = "1".equals(parse.getQueryParameter("visible"));
                    String label = parse.getQueryParameter("label");
                    updateLabel(visible, label);
                } else {
                    updateLabel(false, null);
                    // Normal web links clear and hide the label, then load in the same view.
                    if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                        reportWebController.hide();
                        view.loadUrl(url);
                    } else {//其它URL的处理
                        ToastUtils.show("网站尝试调用本地客户端应用");
                        result = WebLauncher.openExternalApp(activity, url);
                    }
                }
                return result;
            }

        });
    }

    private void loadReportUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("reportId", reportId);
        // The GET URL carries the report id, the current province id and the app version code.
        params.put("provinceId", LocationManager.getInstance().getProvinceId());
        params.put("verCode", String.valueOf(MethodUtil.getVersionCode((Context) activity)));//版本号
        String baseUrl = BodyCheckUrl.BC_REPORT_URL;
        String repoUrl = HttpUtils.createGetUrl(activity, baseUrl, params);
        LogUtils.debug("RepoWeb:%s", repoUrl);
        webView.loadUrl(repoUrl);
    }

    /**
     * Returns true only when the URL's host matches the host of BC_REPORT_URL, ignoring case. A
     * null URL or a URL with no host gives false.
     */
    private boolean isReportHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(BodyCheckUrl.BC_REPORT_URL).getHost());
    }

    /**
     * Returns the saved file path, or null if writing fails. The drawing cache is turned on only
     * for the capture and turned off again afterwards.
     */
    private String saveReportImage() {
        String savePath = DirManager.getInstance().getDir("/downloads") + reportId + ".png";
        try {
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();
            Bitmap bitmap = webView.getDrawingCache();
            //压缩保存图片
            FileOutputStream outputStream = new FileOutputStream(new File(savePath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.close();
            webView.destroyDrawingCache();
            webView.setDrawingCacheEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
            savePath = null;
        }
        return savePath;
    }

    @Override
    public void initView(View view) {
        webView = (SafeWebView) findView(R.id.swv_content);
        reportId = getArguments().getString("data");
        // An empty or missing report id shows a failure toast and closes the page without setting
        // up the web view.
        if (TextUtils.isEmpty(reportId)) {
            ToastUtils.show(R.string.bc_tips_report_fail);
            finishPage();
        } else {
            initWebView();
            loadReportUrl();
            reportWebController = new ImageLoadHelper(view);
            // ImageLoadHelper calls this when it needs an image of the report, and each call
            // captures the page as it looks at that moment.
            reportWebController.setPathProvider(new ImageLoadHelper.PathProvider() {
                @Override
                public String provideImagePath() {
                    return saveReportImage();
                }
            });
        }
    }

    /**
     * Exposed to page script as android.back() and closes the page.
     */
    @JavascriptInterface
    public void back() {
        finishPage();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_bc_repo_web;
    }

    /**
     * Handles LabelSelectEvent on the main thread by opening doctor selection for the chosen
     * label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void interceptLabel(LabelSelectEvent event) {
        SelectDoctorByLabelActivity.start(activity, event.getLabel());
    }

    @Override
    protected boolean useHeadBar() {
        return true;
    }

    @JavascriptInterface
    @SuppressWarnings(value = "unused")
    public void share(final String shareUrlFormat, final String title, final String content) {
        // Script bridge calls arrive off the main thread, so the work is posted to the web view's
        // UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The share is dropped if the web view has been released or the current page is
                // not on the report host.
                if (webView == null || !isReportHost(webView.getUrl())) {
                    return;
                }
                BodyCheckBusiness.requestShareKey(activity, reportId, new ResponseCallback<YjkBaseResponse<String>>(activity, true) {
                    @Override
                    public void onError(int errorCode) {
                        ToastUtils.show(R.string.bc_tips_loading_error);
                    }

                    @Override
                    public void onFailed(YjkBaseResponse<String> response) {
                        ToastUtils.show(response.getMsg());
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<String> response, boolean fromCache) {
                        String shareId = response.getResponse();
                        // The key is appended as another query parameter, so shareUrlFormat must
                        // already contain a query string. For example, "...?id=5" with key "abc"
                        // gives "...?id=5&key=abc".
                        String shareUrl = String.format("%s&key=%s", shareUrlFormat, shareId);
                        LogUtils.debug("shareUrl: %s", shareUrl);
                        shareToWeixin(shareUrl);
                    }

                    @Override
                    protected int getLoadingTextRes() {
                        return R.string.get_shar_msg;
                    }
                });
            }

            void shareToWeixin(String shareUrl) {
                ShareHelper.with(activity)
                        .setContent(title, content, shareUrl)
                        .setIcon(R.mipmap.logo)
                        .setPlatform(ShareHelper.SharePlatform.PLATFORM_TYPE_WEIXIN)
                        .build()
                        .share();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Presses less than 500 ms after the last checked press skip history navigation and fall
        // through to close. For example, with history, a press at 1000 ms goes back, and a press
        // at 1300 ms releases the view and exits.
        if (webView != null && System.currentTimeMillis() - lastBackTime >= 500) {
            lastBackTime = System.currentTimeMillis();
            if (webView.canGoBack()) {
                // The label is cleared before going back so the previous page does not show a
                // stale label.
                reportWebController.setLabel((String) null);
                webView.goBack();
                return true;
            }
        }
        if (webView != null) {
            webView.release();
            // The field is set to null after release so any share runnable posted later returns
            // early.
            webView = null;
        }
        reportWebController.hide();
        return super.onBackPressed();
    }
}
