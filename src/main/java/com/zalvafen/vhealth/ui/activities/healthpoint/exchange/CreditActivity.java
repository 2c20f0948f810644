package com.zalvafen.vhealth.ui.activities.healthpoint.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;

/**
 * Points-mall (积分兑换) web screen: shows the mall page whose link comes as the "url" extra, with a
 * title bar (back, page title). The page reaches the app through the JavaScript object "credit"
 * (login, copyCode, share, openExchange); those requests and the load progress go to the static
 * {@link #creditsListener}, which the screen that opens the mall sets.
 * A goods' exchange page opens as a new page of the same screen; when it returns, this page
 * reloads on resume so the shown points are current.
 */
public class CreditActivity extends Activity {

    /** Extra holding the mall page's link. */
    public static final String EXTRA_URL = "url";

    private static final int REQUEST_PAGE = 0x100;

    /** Receives the page's requests; set by the opener, replaced by each new opener. */
    public static CreditsListener creditsListener;

    protected Activity host;
    protected WebView webView;
    protected TextView titleView;
    protected String url;
    protected String currentUrl;
    private boolean needsReload;

    /**
     * What the mall page asks of the app.
     */
    public interface CreditsListener {
        /** The page needs a logged-in user; link is the page that asked. */
        void onLogin(WebView duibaWebView, String link);

        /** A coupon code was copied to the clipboard. */
        void onCopyCode(WebView duibaWebView, String code);

        /** The page asks to share a link. */
        void onShare(WebView duibaWebView, String shareUrl, String picUrl, String title, String subTitle);

        /** Load progress of the page (0-100, as text). */
        void onRefresh(WebView duibaWebView, String progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        attachHost(this);
        initContent();
        initWebView();
        loadPage();
    }

    /**
     * The activity that starts pages and shows dialogs for this screen.
     */
    public void attachHost(Activity host) {
        this.host = host;
    }

    /**
     * Builds the screen: a title bar with a back control and the page title, over the WebView.
     */
    protected void initContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));

        TextView backView = new TextView(this);
        backView.setText("返回");
        backView.setTextColor(ContextCompat.getColor(this, R.color.white));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(barHeight / 3, 0, barHeight / 3, 0);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackPage();
            }
        });
        titleBar.addView(backView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(this);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, barHeight, 0);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        webView = new WebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * JavaScript on, the page's requests bridged as "credit", link loads and titles handled here.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new CreditJsBridge(), "credit");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideLoad(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onPageLoadStarted(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (creditsListener != null) {
                    creditsListener.onRefresh(view, String.valueOf(newProgress));
                }
            }
        });
    }

    /**
     * Keeps the link being loaded; it is the link handed to onLogin.
     */
    protected void onPageLoadStarted(WebView view, String url) {
        currentUrl = url;
    }

    /**
     * Web links load in this page; other links (tel:, mailto:, app links) go to the app that
     * handles them.
     */
    protected boolean shouldOverrideLoad(WebView view, String url) {
        String lower = url == null ? "" : url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        try {
            host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Opens a goods' exchange page (goodsUrl) as a new page of this screen.
     */
    protected void openExchangeUrl(String useStatus, String creditgoodsId, String goodsUrl, String creditValue) {
        Intent intent = new Intent(host, getClass());
        intent.putExtra(EXTRA_URL, goodsUrl);
        host.startActivityForResult(intent, REQUEST_PAGE);
    }

    protected void loadPage() {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected void reloadPage() {
        webView.reload();
    }

    /**
     * Back steps through the page's history, then closes the screen.
     */
    public void goBackPage() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAGE) {
            needsReload = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            reloadPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface("credit");
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * The page's JavaScript calls; they arrive off the main thread and are run on it.
     */
    private class CreditJsBridge {

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null && webView != null) {
                        creditsListener.onLogin(webView, currentUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
                    }
                    if (creditsListener != null && webView != null) {
                        creditsListener.onCopyCode(webView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String shareUrl, final String picUrl, final String title, final String subTitle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null && webView != null) {
                        creditsListener.onShare(webView, shareUrl, picUrl, title, subTitle);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openExchange(final String useStatus, final String creditgoodsId, final String goodsUrl,
                                 final String creditValue) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openExchangeUrl(useStatus, creditgoodsId, goodsUrl, creditValue);
                }
            });
        }
    }
}
