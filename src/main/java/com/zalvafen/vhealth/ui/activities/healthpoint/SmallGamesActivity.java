/*
 * Hosts a mini-game page in a JavaScript-enabled WebView whose user agent is extended with a
 * per-launch identifier. initBody prepares the WebView. onResume then requests the game
 * configuration whenever none has been stored yet, and a successful response fills gameInfo so
 * loadGameUrl can load its URL. Links followed inside the page are routed by scheme through a
 * custom WebViewClient. onDestroy hands the WebView to WebViewCleaner before the activity is torn
 * down.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.domain.healthpoint.GameInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.helper.WebViewCleaner;

/**
 * 小游戏
 */
public class SmallGamesActivity extends SuperActivity{

    private WebView gameWebView;
    /**
     * Stays null until a config response succeeds, which is what makes onResume request it again.
     */
    private GameInfo gameInfo;

    /**
     * 加载小游戏页面
     */
    private void loadGameUrl(){
        gameWebView.loadUrl(gameInfo.getUrl());
        gameWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean bRet = true;
                if (url.startsWith("native://")) {
                    WebLauncher.handleNativeUrl(
                            activity,
                            url,
                            null,
                            false, null
                    );
                } else if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                    // For example, tel:123 shows this toast and returns whatever
                    // launchExternalScheme reports; this is the only branch where the method can
                    // return false.
                    ToastUtils.show("网站尝试调用本地客户端应用");
                    bRet = WebLauncher.launchExternalScheme(activity, url);
                } else {
                    // Plain web links are loaded in the same WebView, and the method then returns
                    // true.
                    webView.loadUrl(url);
                }
                return bRet;
            }
        });
    }

    /**
     * 获取小游戏配置信息
     */
    private void fetchGameConfig(){
        // The request runs on onResume until a config has been received. Because isCache is never
        // checked, a cached response also loads the page.
        HttpRequest request = new HttpRequest.RequestBuilder().with(this).tag("getSmallGameConfig")
                .url(UserUrl.GETGAMECONFIG).showDialog(false).cacheable(true).requiresLogin(true).build();
        request.execute(new ResponseCallback<YjkBaseResponse<GameInfo>>(this) {
            @Override
            public void onError(int statusCode) {
            }

            @Override
            public void onFail(YjkBaseResponse<GameInfo> response) {
                // Only a failure response from the server shows a message; onError above shows
                // nothing.
                ToastUtils.showMessage(response.getMsg());
            }

            @Override
            public void onSuccess(YjkBaseResponse<GameInfo> response, boolean isCache) {
                // Storing the config here stops later onResume calls from fetching it again.
                gameInfo = response.getResponse();
                loadGameUrl();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameInfo == null) {
            fetchGameConfig();
        }
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.small_game);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_small_game;
    }

    @Override
    public void initBody() {
        User user = UserManager.getInstance().getUser();
        // Current milliseconds concatenated with the login info id, with no separator: a time of
        // 1000 and an id of 42 give "100042".
        String multiId = System.currentTimeMillis() + "" + user.getLoginInfoId();
        String osInfo = MethodUtil.getUserAgentInfo(multiId, this);
        gameWebView = (WebView) findViewById(R.id.game_webview);
        gameWebView.getSettings().setJavaScriptEnabled(true);
        String ua = gameWebView.getSettings().getUserAgentString();
        // 将用户标识附加到 UserAgent 中
        gameWebView.getSettings().setUserAgentString(ua + " " + osInfo);
        // Logs the user agent as it was before osInfo was appended.
        Log.i("SmallGamesActivity", ua);
    }

    @Override
    protected void setTitleText(String s) {
        super.setTitleText(s);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the WebView is released while the activity still exists,
        // and the field is cleared afterwards so the activity keeps no reference to it.
        WebViewCleaner.destroy(gameWebView);
        gameWebView = null;
        super.onDestroy();
    }
}
