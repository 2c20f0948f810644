/*
 * Shows a hospital's location as an AMap mobile web page inside a SafeWebView. The static
 * startActivity checks the inputs and passes the name and coordinates in a Bundle. initBody then
 * reads them back, builds the page URL and records its host in pageHost. The geolocation callback
 * compares each origin against that host. Links with other schemes and all downloads are sent to
 * external apps through ACTION_VIEW intents.
 */
package com.zalvafen.vhealth.ui.activities.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;
import com.zalvafen.vhealth.util.ToastUtils;

public class HospitalLocWebActivity extends SuperActivity {
    /**
     * Host of the loaded map page; it stays null until initBody builds the URL, and while null
     * every geolocation request is denied.
     */
    private String pageHost;

    public static void startActivity(Context context, String hosName, String lon, String lat) {
        // Returns without any message when location use is blocked.
        if (LocationManager.isBlocked()) return;
        // A value of "-1.0" counts as a missing coordinate, the same as an empty one, so the user
        // sees a short "navigation info is being completed" toast instead of an empty map.
        if (TextUtils.isEmpty(hosName) || TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat) || "-1.0".equals(lon) || "-1.0".equals(lat)) {
            ToastUtils.showShort("导航信息正在补全中...");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("hosName", hosName);
        bundle.putString("lat", lat);
        bundle.putString("lon", lon);
        ActivityLauncher.startActivityInPlace(context, HospitalLocWebActivity.class, bundle);
    }

    @Override
    public void initBody() {
        SafeWebView safeWebView = findView(R.id.swv_content);
        safeWebView.enableJavaScript();
        // The map page needs JavaScript and DOM storage enabled.
        safeWebView.getSettings().setDomStorageEnabled(true);
        safeWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-http schemes are handed to an external app
                if(!url.startsWith("http")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Component and selector are cleared so the system picks the target only
                        // from the action, category and data of the URL.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Returning true stops the WebView from loading the URL itself; the prefix
                    // check also passes "https", so both web schemes fall through to false and
                    // load in place.
                    return true;
                }
                return false;
            }
        });

        safeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                String originHost = origin == null ? null : Uri.parse(origin).getHost();
                // The origin host and pageHost are compared ignoring case; a null origin gives a
                // null host, and equalsIgnoreCase(null) is false, so that request is denied.
                boolean allow = pageHost != null && pageHost.equalsIgnoreCase(originHost);
                // The third argument, false, means the grant is not remembered, so each prompt is
                // decided again.
                callback.invoke(origin, allow, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        safeWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to whichever app can
                // view it, and a missing handler is only logged.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String name = bundle.getString("hosName");
            String lat = bundle.getString("lat");
            String lon = bundle.getString("lon");
            setTitleText(name);
            String pageUrl = String.format("https://mo.amap.com/?q=%s,%s&name=%s&dev=0", lat, lon, Uri.encode(name));
            // Set before loadUrl so that geolocation prompts raised by this page find its host
            // ("mo.amap.com") already recorded.
            pageHost = Uri.parse(pageUrl).getHost();
            safeWebView.loadUrl(pageUrl);
        } else {
            // Without extras there are no coordinates to show, so the screen closes after a
            // data-error toast.
            ToastUtils.showResource(R.string.data_error);
            finish();
        }
    }

    @Override
    protected boolean hasTitleStub() {
        return true;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public String setTitle() {
        return "地址导航";
    }
}
