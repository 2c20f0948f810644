/*
 * Watches navigation in the owning activity's WebView: a URL that activity.isCallbackUrl accepts
 * is not loaded but parsed by parseCallbackParams and sent with code 0 to sendResult; a load error
 * sends -7999 with the network-error text; page start and finish show and hide the progress bar.
 */
package cn.com.chinatelecom.account.lib;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * The sign-in page's client: the sign-in callback address ends the screen with the parameters it
 * carries; a page that cannot be loaded ends it with a network error (-7999).
 */
class AuthWebViewClient extends WebViewClient {
    private final AuthorizeActivity activity;

    AuthWebViewClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity.isCallbackUrl(url)) {
            activity.sendResult(0, activity.parseCallbackParams(url));
            // Returning true keeps the WebView from loading the callback address itself; every
            // other URL returns false and loads normally.
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Whatever errorCode or description arrive, the result is always -7999 with the same fixed
        // message, built in a fresh object.
        activity.sendResult(-7999, StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7999, "网络异常!"));
    }
}
