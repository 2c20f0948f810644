/*
 * Exposes one Java object to page JavaScript and turns each page call into a call on the screen's
 * JsBridgeCallback. The WebView invokes @JavascriptInterface methods on its own background thread,
 * so onMain moves every call that touches the screen onto the main looper, while the three getters
 * read the host on the calling thread. Results travel the other way through small adapter objects:
 * each adapter method calls callPage, which builds the text name(args) and runs it with
 * evaluateJavascript on the main thread. Text results pass through quote so they arrive as
 * JavaScript string literals, and the two WeChat calls first turn the page's JSON into a WxPayInfo
 * with parseWxPayInfo.
 */
package com.zalvafen.vhealth.business.web.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalvafen.vhealth.business.helper.LoginListener;
import com.zalvafen.vhealth.business.payment.bestpay.BestPayHelper;
import com.zalvafen.vhealth.business.web.bridge.callback.AuthCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.FileChooserCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.FilePickCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.PayCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.QRCallback;
import com.zalvafen.vhealth.business.web.bridge.callback.QrCodeCallback;
import com.zalvafen.vhealth.business.user.LoginCallback;
import com.zalvafen.vhealth.business.external.launch.ExternalActivityHelper.ExternalActivityCallback;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;
import com.zalvafen.vhealth.payment.AlipayHelper;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog.DialogCancelCallback;
import com.zalvafen.vhealth.ui.widget.DialogHelper;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;
import com.zalvafen.vhealth.util.ShareHelper.ShareCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JavaScript interface the web screens hand to their pages, under the name {@link #NAME}.
 * Each page call of the same name is handed to the screen's {@link JsBridgeCallback} on the main
 * thread; getters answer at once. Where a call takes a callback, the page passes the name of one
 * of its functions as the last argument, and the result comes back as {@code name(result)}; with
 * no name the screen gets no callback.
 */
public class JsBridge {

    /**
     * Pages reach the bridge as the global of this name, for example JsBridge.close(), so renaming
     * it cuts off every page that uses the old name.
     */
    public static final String NAME = "JsBridge";

    /**
     * The WebView that results are written back into; when it is null, callPage drops every
     * result.
     */
    private final WebView webView;
    /**
     * May be null, in which case onMain drops every call and the getters return 0.
     */
    private final JsBridgeCallback host;
    /**
     * Bound to the main looper whichever thread builds the bridge; onMain and callPage post
     * through it when they are called off the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView, JsBridgeCallback host) {
        this.webView = webView;
        this.host = host;
    }

    /** Adds the bridge to the page's window as {@link #NAME}. */
    public static JsBridge bind(WebView webView, JsBridgeCallback host) {
        JsBridge bridge = new JsBridge(webView, host);
        // A SafeWebView takes the bridge through its own addInterface, any other WebView through
        // addJavascriptInterface; with a null webView the bridge is still built and returned, but
        // no page can reach it.
        if (webView instanceof SafeWebView) {
            ((SafeWebView) webView).addInterface(bridge, NAME);
        } else if (webView != null) {
            webView.addJavascriptInterface(bridge, NAME);
        }
        return bridge;
    }

    /**
     * Gives the same result as bind; both names lead to the same setup.
     */
    public static JsBridge register(WebView webView, JsBridgeCallback host) {
        return bind(webView, host);
    }

    /**
     * What a web screen does for its page. The calls both screens answer are abstract; the others
     * do nothing unless the screen answers them.
     */
    public interface JsBridgeCallback {
        /**
         * The abstract methods below, through authenticate, must be written by every screen; each
         * is reached from the bridge method of the same name.
         */
        void close();

        void login();

        void logout();

        void share(String a, String b, String c, String d);

        void showLoading(boolean cancelable);

        void hideLoading();

        void setShareInfo(String a, String b, String c, String d);

        int getScreenWidth();

        int getScreenHeight();

        float getBrightness();

        void setBrightness(float brightness);

        void authenticate(String a, String b, AuthCallback callback);

        /**
         * From here on every method has an empty default, so a page call the screen does not
         * override is accepted and dropped, and any callback passed in is never called, so the
         * page hears nothing back.
         */
        default void showRightMenu() {
        }

        default void showLeftMenu() {
        }

        default void setMenu(String menu) {
        }

        default void hideShare() {
        }

        default void openLink(String url) {
        }

        default void showRuleDialog(String rule, DialogHelper.DialogCallback callback) {
        }

        default void scanQRCode(QRCallback callback) {
        }

        default void openBrowser(String url) {
        }

        default void chooseFile(FileChooserCallback callback) {
        }

        default void aliPay(String payInfo, AlipayHelper.PayCallback callback) {
        }

        default void bestPay(String payInfo, BestPayHelper.PayCallback callback) {
        }

        default void wxPay(WxPayInfo payInfo, PayCallback callback) {
        }

        default void reload() {
        }

        default void autoLogin(LoginListener callback) {
        }

        default void hideHeadBar() {
        }

        default void showHeadBar() {
        }

        default void navigate(String url) {
        }

        default void hideIcon() {
        }

        default void setTitle(String title) {
        }

        default void showDialog(String url, DialogCancelCallback callback) {
        }

        default void scanQrCode(QrCodeCallback callback) {
        }

        default void openExternalUrl(String url) {
        }

        default void pickFile(FilePickCallback callback) {
        }

        default void shareWith(String name, ShareCallback callback) {
        }

        default void launchExternal(String uri, ExternalActivityCallback callback) {
        }

        default void pay(WxPayInfo payInfo, PayCallback callback) {
        }

        default void reloadPage() {
        }

        /**
         * Overload of login(); the bridge's own login() calls the no-argument form, so no page
         * call in this class reaches this one.
         */
        default void login(LoginCallback callback) {
        }
    }

    // ---- delivery

    private void onMain(Runnable task) {
        // Checking the host once here lets every task body below call host without its own null
        // check.
        if (host == null) {
            return;
        }
        // On the main thread the task runs at once and has finished before onMain returns; from
        // any other thread it is posted and runs later, in the order the calls were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Calls the page's function {@code function} with the arguments, already in JavaScript form. */
    void callPage(final String function, final String args) {
        // An empty name means the page asked for no answer, and a null WebView leaves nowhere to
        // write one.
        if (TextUtils.isEmpty(function) || webView == null) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                // args is inserted as it is, so callers pass it already in JavaScript form; for
                // example function "done" with args true,"ok" runs done(true,"ok"). The null
                // result callback discards what the function returns.
                webView.evaluateJavascript(function + "(" + args + ")", null);
            }
        };
        // evaluateJavascript has to run on the main thread, and adapters may be called back from
        // any thread, so the same hop as onMain is made here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mainHandler.post(call);
        }
    }

    static String quote(String value) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, so a result that contains a quote still arrives as one string; a
        // null value becomes the bare literal null, not the string "null".
        return value == null ? "null" : JSONObject.quote(value);
    }

    private static boolean none(String function) {
        return TextUtils.isEmpty(function);
    }

    // ---- calls both screens answer

    @JavascriptInterface
    public void close() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // host cannot be null here, because onMain has already returned early without one.
                host.close();
            }
        });
    }

    @JavascriptInterface
    public void login() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.login();
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.logout();
            }
        });
    }

    @JavascriptInterface
    public void share(final String a, final String b, final String c, final String d) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.share(a, b, c, d);
            }
        });
    }

    @JavascriptInterface
    public void showLoading(final boolean cancelable) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.showLoading(cancelable);
            }
        });
    }

    @JavascriptInterface
    public void hideLoading() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.hideLoading();
            }
        });
    }

    @JavascriptInterface
    public void setShareInfo(final String a, final String b, final String c, final String d) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.setShareInfo(a, b, c, d);
            }
        });
    }

    @JavascriptInterface
    public int getScreenWidth() {
        // Getters answer on the bridge thread without the main-thread hop, so the page receives
        // the number as the call's return value; without a host each one returns 0.
        return host == null ? 0 : host.getScreenWidth();
    }

    @JavascriptInterface
    public int getScreenHeight() {
        return host == null ? 0 : host.getScreenHeight();
    }

    @JavascriptInterface
    public float getBrightness() {
        return host == null ? 0 : host.getBrightness();
    }

    @JavascriptInterface
    public void setBrightness(final float brightness) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.setBrightness(brightness);
            }
        });
    }

    /** The page hears {@code function(true|false)}. */
    @JavascriptInterface
    public void authenticate(final String a, final String b, final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // No function name gives the screen a null callback; String.valueOf writes bare
                // true or false, so the page receives a boolean, not a string.
                host.authenticate(a, b, none(function) ? null : new AuthCallback() {
                    @Override
                    public void onAuthResult(boolean success) {
                        callPage(function, String.valueOf(success));
                    }
                });
            }
        });
    }

    // ---- menus, links and pages

    @JavascriptInterface
    public void showRightMenu() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.showRightMenu();
            }
        });
    }

    @JavascriptInterface
    public void showLeftMenu() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.showLeftMenu();
            }
        });
    }

    @JavascriptInterface
    public void setMenu(final String menu) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.setMenu(menu);
            }
        });
    }

    @JavascriptInterface
    public void hideShare() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.hideShare();
            }
        });
    }

    @JavascriptInterface
    public void openLink(final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.openLink(url);
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.openBrowser(url);
            }
        });
    }

    @JavascriptInterface
    public void openExternalUrl(final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.openExternalUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void navigate(final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.navigate(url);
            }
        });
    }

    @JavascriptInterface
    public void hideHeadBar() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.hideHeadBar();
            }
        });
    }

    @JavascriptInterface
    public void showHeadBar() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.showHeadBar();
            }
        });
    }

    @JavascriptInterface
    public void hideIcon() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.hideIcon();
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.setTitle(title);
            }
        });
    }

    @JavascriptInterface
    public void reload() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.reload();
            }
        });
    }

    @JavascriptInterface
    public void reloadPage() {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.reloadPage();
            }
        });
    }

    /** The page hears {@code function("confirm")} or {@code function("cancel")}. */
    @JavascriptInterface
    public void showRuleDialog(final String rule, final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // quote turns each outcome into a string literal, so the page hears the strings
                // "confirm" or "cancel".
                host.showRuleDialog(rule, none(function) ? null : new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        callPage(function, quote("confirm"));
                    }

                    @Override
                    public void onCancel() {
                        callPage(function, quote("cancel"));
                    }
                });
            }
        });
    }

    /** The page hears {@code function("confirm" | "cancel" | "cancelled")}. */
    @JavascriptInterface
    public void showDialog(final String url, final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Same pattern as showRuleDialog, with a third outcome for a dialog that is
                // cancelled rather than refused.
                host.showDialog(url, none(function) ? null : new DialogCancelCallback() {
                    @Override
                    public void onConfirm() {
                        callPage(function, quote("confirm"));
                    }

                    @Override
                    public void onCancel() {
                        callPage(function, quote("cancel"));
                    }

                    @Override
                    public void onCancelled() {
                        callPage(function, quote("cancelled"));
                    }
                });
            }
        });
    }

    // ---- scan and files: the page hears function("text")

    @JavascriptInterface
    public void scanQRCode(final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // A scan that yields null text reaches the page as function(null).
                host.scanQRCode(none(function) ? null : new QRCallback() {
                    public void onScanResult(String content) {
                        callPage(function, quote(content));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void scanQrCode(final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Second scan path, kept apart from scanQRCode: it reaches the host's scanQrCode,
                // and the screen chooses how each one scans.
                host.scanQrCode(none(function) ? null : new QrCodeCallback() {
                    public void onQrCodeResult(String content) {
                        callPage(function, quote(content));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void chooseFile(final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // chooseFile and pickFile reach different host methods; both hand the path back as
                // a string, and a null path arrives as null.
                host.chooseFile(none(function) ? null : new FileChooserCallback() {
                    public void onFileChosen(String path) {
                        callPage(function, quote(path));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void pickFile(final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                host.pickFile(none(function) ? null : new FilePickCallback() {
                    public void onFilePicked(String path) {
                        callPage(function, quote(path));
                    }
                });
            }
        });
    }

    // ---- sharing, other apps, login

    @JavascriptInterface
    public void shareWith(final String name) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The host is always given a null callback here, so the page gets no answer and
                // has no way to name a function.
                host.shareWith(name, null);
            }
        });
    }

    @JavascriptInterface
    public void launchExternal(final String uri) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // As with shareWith, the callback is always null, so the outcome of the launch
                // never reaches the page.
                host.launchExternal(uri, null);
            }
        });
    }

    /** The page hears {@code function(true)} after a login, {@code function(false)} when it fails. */
    @JavascriptInterface
    public void autoLogin(final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // onFinish sends nothing, so each login answers the page once, with true on
                // success or false on failure, both bare booleans.
                host.autoLogin(none(function) ? null : new LoginListener() {
                    @Override
                    public void onFailure() {
                        callPage(function, "false");
                    }

                    @Override
                    public void onSuccess(UnifiedLoginResult result) {
                        callPage(function, "true");
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        });
    }

    // ---- payment: the page hears function(true|false[, "detail"])

    @JavascriptInterface
    public void aliPay(final String payInfo, final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // No none() check here: the adapter is always built, and callPage simply drops
                // each result when the function name is empty.
                host.aliPay(payInfo, new AlipayHelper.PayCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Success sends two arguments; for example a result "r" gives
                        // function(true,"r").
                        callPage(function, "true," + quote(result));
                    }

                    @Override
                    public void onFailure(String result, String resultStatus) {
                        // Failure passes the resultStatus argument, while error and cancel pass
                        // the result text; in every case the first argument is false.
                        callPage(function, "false," + quote(resultStatus));
                    }

                    @Override
                    public void onError(String result, boolean confirm) {
                        callPage(function, "false," + quote(result));
                    }

                    // onProcessing and onFinish send nothing, so a payment that is still pending
                    // leaves the page without an answer until another outcome arrives.
                    @Override
                    public void onProcessing(String result) {
                    }

                    @Override
                    public void onCancel(String result) {
                        callPage(function, "false," + quote(result));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bestPay(final String payInfo, final String function) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Follows the same shape as aliPay: the quoted data follows true or false, and an
                // empty function name drops the answer in callPage.
                host.bestPay(payInfo, new BestPayHelper.PayCallback() {
                    @Override
                    public void onSuccess(String data) {
                        callPage(function, "true," + quote(data));
                    }

                    @Override
                    public void onFailure(String data) {
                        callPage(function, "false," + quote(data));
                    }
                });
            }
        });
    }

    /** payInfo is WeChat's order JSON (appid, partnerid, prepayid, package, noncestr, timestamp, sign). */
    @JavascriptInterface
    public void wxPay(final String payInfo, final String function) {
        // Parsing runs on the bridge thread before any hop, and a bad order is answered with a
        // bare false at once; callPage does its own thread hop, and the screen is never called.
        final WxPayInfo info = parseWxPayInfo(payInfo);
        if (info == null) {
            callPage(function, "false");
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                // Either report from the screen becomes function(true), and no detail argument
                // follows.
                host.wxPay(info, payEnd(function));
            }
        });
    }

    /**
     * Takes the same path as wxPay, but ends in the host's pay method instead of wxPay.
     */
    @JavascriptInterface
    public void pay(final String payInfo, final String function) {
        final WxPayInfo info = parseWxPayInfo(payInfo);
        if (info == null) {
            callPage(function, "false");
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                host.pay(info, payEnd(function));
            }
        });
    }

    private PayCallback payEnd(final String function) {
        // Each report the screen makes sends function(true); failure is not told apart here, so a
        // false from this path comes only from a parse failure.
        return new PayCallback() {
            public void onPayEnd() {
                callPage(function, "true");
            }

            public void onPayFinished() {
                callPage(function, "true");
            }
        };
    }

    static WxPayInfo parseWxPayInfo(String json) {
        // Null or empty input gives null, which wxPay and pay answer with function(false).
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject params = new JSONObject(json);
            WxPayInfo info = new WxPayInfo();
            // optString does not throw, so a missing appid leaves the order valid, with an empty
            // app id.
            info.setAppId(params.optString("appid"));
            // getString throws when the key is missing, so each of these fields is required; a
            // missing one ends in the catch below.
            info.setPartnerId(params.getString("partnerid"));
            info.setPrePayId(params.getString("prepayid"));
            info.setPackageValue(params.getString("package"));
            info.setNonceStr(params.getString("noncestr"));
            // getInt accepts a JSON number or a numeric string; any other value throws and the
            // whole parse returns null.
            info.setTimestamp(params.getInt("timestamp"));
            info.setSign(params.getString("sign"));
            return info;
        } catch (JSONException e) {
            // Malformed JSON and every missing required field end here alike, as null.
            return null;
        }
    }
}
