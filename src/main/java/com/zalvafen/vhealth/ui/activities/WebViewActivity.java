package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.ui.activities.main.MainActivity;
import com.zalvafen.vhealth.ui.activities.register.LetoutTipsActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.activities.user.MyOrderActivity;
import com.zalvafen.vhealth.ui.activities.user.UserCollectionActivity;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.helper.WebViewCleaner;
import com.zalvafen.vhealth.ui.browser.WebViewConfigurer;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.business.member.MemberService;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.util.ShareHelper.ShareType;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.HashMap;

/**
 * 通用Webview
 */
@SuppressLint("JavascriptInterface")
public class WebViewActivity extends SuperActivity {
    private WebView webView;
    private TextView titleView;
    /**
     * Set only when the isSetTitle extra is true; supplies the share title, content and website.
     */
    private Announcement announcement;
    /**
     * The cmd extra is both the initial page title and a mode switch: the online-pay value makes
     * back finish the page, and the recommended-activity value changes the share type.
     */
    private String cmd;
    private String url;
    private ProgressDialog progressDialog;
    /**
     * Any non-empty value hides the title bar (see hasHiddenTitle).
     */
    private String hideTitleValue;
    private ImageView shareButton;
    /**
     * Static, so shared by every instance; true means an Announcement extra is present and the
     * share button is set up.
     */
    public static boolean setTitleFlag;
    private PrefsStore prefs;
    /**
     * Static and reset on each initBody; when true it skips the initial login redirect and makes
     * back open the registration screen.
     */
    public static boolean isNewFlag;
    private boolean isOnlinePay;

    // 特征字符串
    private static final String NEED_LOGIN_PATTERN = "need_yjk_login=1";
    /**
     * Substring checked in onResume; when the page address contains it, each resume after the
     * first reloads the page with the extra query parameters from appendParams.
     */
    private static final String NEED_INFO_PATTERN = "need_info";

    /**
     * 页面恢复时待加载的地址
     */
    private String pendingUrl;
    ;

    /**
     * 登录后处理命令
     */
    private int pendingCommand;
    /**
     * Raw command pieces, including the leading "cmd=N" element, kept so the same call can be
     * replayed after login.
     */
    private String[] pendingArgs;
    /**
     * Lets onResume tell the first load apart from later returns to this screen.
     */
    boolean firstLoad = true;


    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    protected boolean hasTitleStub() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.webview;
    }


    /**
     * Creates a dialog only when none is showing, so repeated navigations don't stack dialogs;
     * onPageFinished dismisses it and clears the field. Any exception while creating or showing is
     * printed and ignored.
     */
    private void showLoading() {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ConfirmDialog2.createLoadingDialog(WebViewActivity.this, "正在加载网页...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.reload();
            webView.destroy();
        }
    }

    /**
     * 点击跳转事件执行命令
     */
    protected void handleCommand(int cmdType, String[] params) {
        HashMap<String, String> hashMap = parseParams(params);
        //  执行命令前检查是否需要登录，如果需要登录就先进入登录页面
        boolean needLogin = "1".equals(hashMap.get("need_yjk_login"));

        if (needLogin && UserManager.isLoggedOut()) {
            // 如果需要登录保存当前命令
            pendingCommand = cmdType;
            pendingArgs = params;
            // 291 is the request code onActivityResult matches to replay the stored command.
            LoginActivity.startForResult(WebViewActivity.this, 291);
        } else {
            switch (cmdType) {
                case 1:
                    // 注册
                    MainActivity.startRegistration(activity);
                    break;
                case 2:
                    // 健康
                    MainActivity.startHealth(activity);
                    break;
                case 3:
                    // 活动
                    MainActivity.startActivities(activity);
                    break;
                case 4:
                    // 我的
                    MainActivity.startUser(activity);
                    break;
                case 5:
                    // The parsed map, including need_yjk_login if present, is passed on as the
                    // started screen's data.
                    MethodUtil.startActivityWithData(activity, RecActivity.class, hashMap);
                    break;
                case 6:
                    MethodUtil.startActivityWithData(activity, RecPreferential.class, hashMap);
                    break;
                case 8:
                    MethodUtil.startActivity(activity, IMGuideActivity.class);
                    break;
                case 9:
                    // 我的订单
                    MyOrderActivity.start(activity);
                    break;
                case 10:
                    MemberService.start(activity);
                    break;
                case 11:
                    // 我的关注
                    UserCollectionActivity.start(activity);
                    break;
                case 12:
                    MethodUtil.startActivity(activity, LetoutTipsActivity.class);
                    break;
            }
        }
    }

    /**
     * Index 0 is skipped because it holds the command number. Each piece is split on every '=',
     * and only the first two parts are kept, so "a=b=c" stores a→b; pieces without '=' are
     * dropped, and a repeated key keeps its last value. Null or fewer than two elements yields an
     * empty map.
     */
    private HashMap<String, String> parseParams(String[] params) {
        HashMap<String, String> paramMap = new HashMap<>();

        if (params == null || params.length < 2) {
            return paramMap;
        }

        for (int i = 1; i < params.length; i++) {
            String paramStr = params[i];
            String[] pairs = paramStr.split("=");
            if (pairs.length >= 2) {
                paramMap.put(pairs[0], pairs[1]);
            }
        }

        return paramMap;
    }

    /**
     * Exposed to page script as android.back(); bridge calls do not arrive on the UI thread, so
     * finish is posted to it.
     */
    @JavascriptInterface
    public void back() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Clears the WebView through WebViewCleaner and drops the reference before the activity
     * finishes.
     */
    @Override
    public void finish() {
        WebViewCleaner.clear(webView);
        webView = null;
        super.finish();
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, final JsResult result) {
            // Any alert with a message is cancelled and reported as handled, so no dialog appears
            // and the page sees it as dismissed; only a null message reaches the default handling.
            if (message != null) {
                if (result != null) {
                    result.cancel();
                }
                return true;
            }

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The document's own title replaces the cmd text set in initBody once the page reports
            // it.
            titleView.setText(title);
            super.onReceivedTitle(view, title);
        }

    }

    private String appendParams(String url) {
        StringBuilder value = new StringBuilder();
        String phoneNumber = UserManager.getInstance().getPhoneNumber();
        // The phone number is added only when login is not required and the number is non-empty.
        if (!MethodUtil.isNeedLogin() && phoneNumber.length() > 0) {
            value.append("phoneNumber=").append(phoneNumber);
        }
        value.append("&version_code=").append(
                MethodUtil.getVersionCode(WebViewActivity.this));
        value.append("&downloadChannel=").append(
                MethodUtil.getChanel(WebViewActivity.this));

        String fullUrl;
        if (url.contains("?")) {
            fullUrl = url + "&" + value.toString();
        } else {
            fullUrl = url + "?" + value.toString();
        }

        return fullUrl;
    }


    /**
     * Shows the share icon; a click with a null image address shows a failure toast, otherwise a
     * share sheet is built from the announcement fields and the current title text.
     */
    private void setupShare(String imgUrl) {
        shareButton.setImageResource(R.mipmap.share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgUrl == null) {
                    ToastUtils.showMessage(getString(R.string.activity_failed_share));
                } else {
                    ShareType type = ShareType.banner;
                    // Recommended-activity pages also log an analytics event and use the activity
                    // share type; every other page uses the banner type.
                    if ("推荐活动".equals(cmd)) {
                        EventTracker.trackEvent(
                                activity,
                                "ACTIVITY_Share");
                        type = ShareType.activity;
                    }
                    ShareHelper.with(WebViewActivity.this)
                            .setShareContent(announcement.getTitle(), announcement.getContent(),
                                    announcement.getWebsite())
                            .setPageTitle(titleView.getText().toString())
                            .setShareType(type).setImageUrl(imgUrl).build().show();
                }

            }
        });
    }

    private boolean hasHiddenTitle() {
        return !TextUtils.isEmpty(hideTitleValue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ShareHelper sees every result before the login check, so share callbacks work whatever
        // the request code.
        ShareHelper.handleActivityResult(WebViewActivity.this, requestCode, resultCode,
                data);

        // Replays the stored command only after a successful login; a cancelled login leaves it
        // stored and does nothing.
        if (resultCode == RESULT_OK && requestCode == 291) {
            handleCommand(pendingCommand, pendingArgs);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no intent, url, cmd and hideTitleValue all stay null.
        if (intent == null)
            return;

        url = intent.getStringExtra("url");
        cmd = intent.getStringExtra("cmd");
        // 隐藏页面标题
        hideTitleValue = intent
                .getStringExtra("PAGE_REPORT_HIDE_TITLE");
    }

    @Override
    public void initBody() {
        // The flag is static, so it is cleared before this instance's own "isNew" extra is
        // applied.
        isNewFlag = false;
        // Registers this screen with AppManager so it can be managed along with the app's other
        // activities.
        AppManager.getInstance().addActivity(WebViewActivity.this);
        readIntent();
        isNewFlag = getIntent().getBooleanExtra("isNew", false);

        if (hasHiddenTitle()) {
            hideTitleBar();
        }
        //判断web页面高版是否要求登录，当前登录状态，区分是否进行到登录页面
        if ((url.contains(NEED_LOGIN_PATTERN) && MethodUtil.isNeedLogin() && !isNewFlag)) {
            MethodUtil.toast(activity, "请先登录");
            LoginActivity.start(this);
            finish();
        } else {
            prefs = PrefsStore.getInstance();
            String isPush = getIntent().getStringExtra("pushInfo");
            // Records the push payload under "have_been_read" only when the "pushInfo" extra is
            // present.
            if (isPush != null)
                MethodUtil.toSaveValueByKey(prefs, "have_been_read", String.valueOf(isPush));
            setTitleFlag = getIntent().getBooleanExtra("isSetTitle", false);
            if (setTitleFlag) {
                // When isSetTitle is true, the Announcement extra is read without a null check
                // before its image address is used.
                announcement = (Announcement) getIntent().getSerializableExtra("Announcement");
                shareButton = (ImageView) findViewById(R.id.iv_right);
                setupShare(announcement.getImgUrl());
            }

            webView = (WebView) findViewById(R.id.webview);
            titleView = (TextView) findViewById(R.id.tvtitle);
            WebSettings webSettings = webView.getSettings();
            if (cmd != null) {
                titleView.setText(cmd);
            }

            webSettings.setBuiltInZoomControls(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(true);
            // Lets page script call this activity's @JavascriptInterface methods, such as back(),
            // under the name "android".
            webView.addJavascriptInterface(this, "android");// 与js交互

            // 是否从网络加载
            if (NetworkUtils.isNetworkAvailable()) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                // LOAD_DEFAULT 根据cache-control决定是否从网络上取数据
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                // LOAD_CACHE_ELSE_NETWORK 只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
            }

            WebViewConfigurer.configure(webView);

            // 在线支付回退前提示
            isOnlinePay = "在线支付".equals(cmd);
            if (isOnlinePay) {
                MethodUtil.toast(this, "支付成功后请按完成或返回！");
            }

            // The dialog is shown before onResume starts the load, and onPageFinished dismisses
            // it.
            showLoading();

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from loading on its own; login-gated and
                    // http(s) URLs are loaded explicitly so the dialog can be shown, and only the
                    // result of openExternal can return false and let the WebView try the URL
                    // itself.
                    boolean hasHandled = true;
                    // 如果是需要登录的URL，判断当前是否已登录，如果未登录就跳登录
                    if (url.contains(NEED_LOGIN_PATTERN)) {
                        // When logged out, the current page stays as it is and login opens; the
                        // URL is not loaded in this branch.
                        if (UserManager.isLoggedOut()) {
                            ToastUtils.showToast("订购需要先登录");
                            LoginActivity.start(WebViewActivity.this);
                        } else {
                            view.loadUrl(url);
                            showLoading();
                        }
                        // 扩展命令
                    } else if (url.startsWith("yjkcmd://")) {
                        String[] parts = url.split("://");
                        if (parts.length >= 2) {
                            try {
                                String[] params = parts[1].split("&");
                                if (params.length > 0) {
                                    int cmdType = Integer.parseInt(params[0]
                                            .split("=")[1]);
                                    handleCommand(cmdType, params);
                                }
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                        // 扩展链接
                    } else if (url.startsWith("native://")) {
                        WebLauncher.launch(activity, url,
                                null, false, null);
                        // 其他链接
                    } else {
                        // The scheme check ignores case; any address that is not http or https
                        // goes to WebLauncher.openExternal, whose result becomes the return value.
                        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                            // 调用其他app
                            hasHandled = WebLauncher.openExternal(activity, url);
                        } else {
                            view.loadUrl(url);
                            showLoading();
                        }
                    }

                    return hasHandled;
                }

                // 通过shouldOverrideUrlLoading跳转到到指定URL，页面加载完成后，关闭进度对话框
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Dismisses only while the activity is alive and the dialog is showing; the
                    // field is then cleared in every case, so the next showLoading builds a fresh
                    // dialog.
                    if (!activity.isFinishing()
                            && progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }

                // An empty body sends neither message, so the default handling of a form
                // resubmission is replaced by no reply.
                @Override
                public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                }
            });
            // 注入处理js的alert监听器
            webView.setWebChromeClient(new ChromeClient());
            // Downloads are not handled inside the page; DownloadHandler passes them to another
            // app.
            webView.setDownloadListener(new DownloadHandler());

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first resume loads the raw address. Later resumes reload only when the address
        // contains the need_info marker, and then with appendParams added; any other return leaves
        // the page as it is.
        if (url.contains(NEED_INFO_PATTERN) && !firstLoad) {
            webView.loadUrl(appendParams(url));
        } else if (firstLoad) {
            webView.loadUrl(url);
        }
        firstLoad = false;
        // A pending address is loaded after the steps above and then cleared, so it is loaded only
        // once.
        if (pendingUrl != null) {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimeType,
                                    long contentLength) {
            // The download address is opened with ACTION_VIEW; a missing handler or any other
            // failure is printed and ignored.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back first walks the page history (only on the first press, not on key repeats), then
        // finishes an online-pay page, and otherwise falls through to the default key handling.
        if ((webView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            webView.goBack();
            handled = true;
        } else if (isOnlinePay && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            if (isNewFlag && keyCode == KeyEvent.KEYCODE_BACK) {
                String databaseVersion = PrefsStore.getInstance().getString("dataVersion", "0");
                int DATA_VERSION = 0;
                int d = Integer.parseInt(databaseVersion);
                if (d == DATA_VERSION) {
                }
                // When the page was opened as new, back opens the registration screen in
                // MainActivity and still passes the key on to the default handling.
                MainActivity.startRegistration(activity);
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
