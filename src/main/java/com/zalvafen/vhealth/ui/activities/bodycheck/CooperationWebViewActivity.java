package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.bodycheck.HospitalWebDockInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.activities.user.UserInfoEditActivity;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.helper.WebViewCleaner;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;

/**
 * 机构体检合作界面
 */
@SuppressLint("JavascriptInterface")
public class CooperationWebViewActivity extends SuperActivity implements View.OnClickListener {
    private WebView webView;
    /**
     * The current progress dialog; it is set to null after each page finishes, so the next
     * showLoading builds a new one.
     */
    private ProgressDialog loadingDialog;
    private ImageView backButton;
    /**
     * Null until hospitalCallback succeeds.
     */
    private HospitalWebDockInfo hospitalInfo;

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.webview;
    }

    @Override
    public void initBody() {
        // A logged-out user is sent to the login screen, and this activity ends before any view or
        // the WebView is set up.
        if(UserManager.isNotLoggedIn()) {
            ToastUtils.showMessage(getString(R.string.bc_tips_login_first));
            LoginActivity.start(context);
            finish();
            return;
        }

        backButton = (ImageView) findViewById(R.id.iv_web_title_back);
        backButton.setOnClickListener(this);
        ImageView rightTopBtn = (ImageView) findViewById(R.id.iv_right_center);
        rightTopBtn.setOnClickListener(this);

        rightTopBtn.setVisibility(View.VISIBLE);
        setRightButton(R.mipmap.icon_bc_cooperation_detail, this);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSetting = webView.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setJavaScriptEnabled(true);
        // From API 17 this activity is exposed to page script as "android"; below that, no
        // interface is added and three names are removed from the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "android");
        } else {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // With no network the cache is used even when stale, so previously loaded pages can still
        // appear.
        if (NetworkUtils.isNetworkAvailable()) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先从缓存中读取
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("native://")) {
                    WebLauncher.openNativePage(context, url, null, false, null);

                    return true;
                } else if (url.toLowerCase().startsWith("http://")
                        || url.toLowerCase().startsWith("https://")) {
                    // http and https URLs, matched case-insensitively, load in this same WebView,
                    // and the progress dialog shows until onPageFinished.
                    view.loadUrl(url);
                    showLoading();
                    return true;
                } else {
                    //不支持的协议
                    ToastUtils.showText("网站尝试调用本地客户端应用");
                    // For any other scheme, the value from openExternalApp tells the WebView
                    // whether the URL was handled.
                    return WebLauncher.openExternalApp(context, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        });

        webView.setWebChromeClient(new TitleChromeClient());

        webView.setDownloadListener(new FileDownloadListener());
    }


    /**
     * Downloads are not saved here; the URL goes to whatever app handles ACTION_VIEW, and a
     * failure to start one is only logged.
     */
    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class TitleChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // An alert with a message is cancelled without showing a dialog, so page script
            // continues as if it had been dismissed; a null message gets the default handling.
            if (message != null) {
                if (result != null) {
                    result.cancel();
                }
                return true;
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each title the page reports replaces the screen title.
            updateTitle(title);
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of UserInfoEditActivity (started
        // with request code 256), closes this screen; with RESULT_OK, onResume runs the status
        // check again.
        if (resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_web_title_back:
                onBackPressed();
                break;
            case R.id.iv_right_center:
                if (hospitalInfo != null) {
                    // Loads the centre page only when an ID card is bound and no account exists,
                    // which is the state in which the hospital page is shown.
                    if (hospitalInfo.isHasIdCard() && !hospitalInfo.isHasAccount()) {
                        webView.loadUrl(hospitalInfo.getCenterUrl());
                    }
                }
                break;
            case R.id.iv_right:
                // The tips dialog appears only when the server sent non-empty tips.
                if (hospitalInfo != null && !TextUtils.isEmpty(hospitalInfo.getTips())) {
                    showTipsDialog(hospitalInfo.getTips());
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleaned up before super.onDestroy, and the field is cleared.
        WebViewCleaner.destroy(webView);
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event steps back through page history; repeats or an empty
        // history fall through to normal back handling.
        if ((webView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the status request once the hospital page is in place, so returning to this screen
        // does not reload it; any other state, including null, fetches the status again.
        if (hospitalInfo != null && hospitalInfo.isHasIdCard() && !hospitalInfo.isHasAccount()) {
            return;
        }
        //验证用户是否已绑定身份证
        String hospitalId = getIntent().getStringExtra("hospitalId");
        // A missing hospitalId is sent as an empty string.
        BodyCheckBusiness.getHospitalWebDockInfo(this, TextUtils.isEmpty(hospitalId) ? "" : hospitalId, hospitalCallback);
    }

    private ResponseCallback<YjkBaseResponse<HospitalWebDockInfo>> hospitalCallback = new ResponseCallback<YjkBaseResponse<HospitalWebDockInfo>>(this, true) {

        @Override
        protected int getLoadingTextId() {
            // Supplies bc_loading_waiting to the base callback as its loading text.
            return R.string.bc_loading_waiting;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onError(int error) {
            super.onError(error);
        }

        @Override
        public void onFailure(YjkBaseResponse<HospitalWebDockInfo> response) {
            super.onFailure(response);
        }

        @Override
        public void onSuccess(YjkBaseResponse<HospitalWebDockInfo> response, boolean isCache) {
            super.onSuccess(response, isCache);
            hospitalInfo = response.getResponse();
            // There are three outcomes. An ID card with an account shows the identity-use dialog
            // with a change button, an ID card without an account loads the hospital page, and no
            // ID card shows the fill-in dialog.
            if (hospitalInfo.isHasIdCard()) {
                if (hospitalInfo.isHasAccount()) {

                    showIdentityDialog(getString(R.string.bc_tips_cooperation_identity_use), getString(R.string.bc_label_to_change));
                    return;
                } else {
					showLoading();
                    webView.loadUrl(hospitalInfo.getWebUrl());
                    return;
                }
            } else {
                showIdentityDialog(getString(R.string.bc_tips_cooperation_identity_authentication), getString(R.string.bc_label_to_fill_in));
            }
        }
    };

    /**
     * 身份证确认对话框
     */
    private void showIdentityDialog(String title, String btnText) {
        // Back and outside taps cannot dismiss this dialog, so the user must choose: ignore closes
        // the activity, and the other button opens UserInfoEditActivity for a result with code 1
        // << 8, which is 256.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(title)
                .setNegativeButton(getString(R.string.bc_label_ignore), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfoEditActivity.startForResult(context, null, 1 << 8);
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void showTipsDialog(String title) {
        // A plain message whose confirm button only dismisses it.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(title)
                .setPositiveButton(getString(R.string.bc_label_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
    }

    private void showLoading() {
        try {
            // A dialog that is already showing is reused, so repeated link loads show just one;
            // any exception while creating or showing it is printed and ignored.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = ConfirmDialog2.createProgressDialog(this, getString(R.string.bc_loading));
                loadingDialog.show();//显示Dialog
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
