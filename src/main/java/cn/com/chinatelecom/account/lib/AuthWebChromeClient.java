/*
 * Mirrors the WebView's page-load progress (0 to 100) onto the owning activity's progress bar,
 * hiding the bar once loading reaches 100 and showing it below that.
 */
package cn.com.chinatelecom.account.lib;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the sign-in page's loading progress in the screen's progress bar. */
class AuthWebChromeClient extends WebChromeClient {
    private final AuthorizeActivity activity;

    AuthWebChromeClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The activity's bar may be null, so each progress update is skipped until it is set.
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(newProgress);
            activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
