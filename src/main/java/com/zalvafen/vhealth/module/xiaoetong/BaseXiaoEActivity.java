/*
 * Hosts a XiaoEWeb page inside a pull-to-refresh layout and keeps its login token in step with the
 * app's own login. initBody builds the web through XiaoEWebController, attaches the JS bridge
 * listener, then either syncs the cached token or clears the session and logs out, reloading in
 * both cases. The bridge listener handles share, auth, title and external-link actions from the
 * page; the auth action fetches a token from the server and syncs it. A sticky event bus
 * subscriber also pushes tokens carried by XiaoeSessionHolder events, and lifecycle, key and
 * activity-result callbacks are forwarded to the web.
 */
package com.zalvafen.vhealth.module.xiaoetong;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.common.PreventDoubleClickListener;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.domain.dialog.ShareBean;
import com.zalvafen.vhealth.domain.xiaoetong.XiaoETongUrlBean;
import com.zalvafen.vhealth.domain.xiaoetong.XiaoeAuthInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.module.share.old.ShareOptionsDialog;
import com.zalvafen.vhealth.module.xiaoetong.auth.XiaoeAuthHelper;
import com.zalvafen.vhealth.module.xiaoetong.session.XiaoeSessionHolder;
import com.zalvafen.vhealth.module.xiaoetong.url.XiaoeUrlParser;
import com.zalvafen.vhealth.ui.widget.recyclerview.VpSwipeRefreshLayout;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.xiaoe.shop.webcore.core.XEToken;
import com.xiaoe.shop.webcore.core.XiaoEWeb;
import com.xiaoe.shop.webcore.core.bridge.JsBridgeListener;
import com.xiaoe.shop.webcore.core.bridge.JsCallbackResponse;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseXiaoEActivity extends SuperActivity {
    private XiaoEWeb xiaoEWeb;
    private VpSwipeRefreshLayout refreshLayout;
    private ImageView finishButton;
    private LinearLayout contentLayout;
    private XiaoEWebController webController;
    private String title;

    private String url = "";

    @Override
    protected boolean isEventBusEnabled(){
        return true;
    }

    /**
     * Sticky delivery hands over the most recently posted holder as soon as this activity
     * registers, even if it was posted earlier; it runs on the main thread. The token is synced
     * only when the holder, its auth info, key and value are all non-null, otherwise the event is
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void reveiveEvent(XiaoeSessionHolder holder) {
        LogUtils.error("");
        if (holder != null && holder.getAuthInfo() != null && holder.getAuthInfo().getToken_key() != null && holder.getAuthInfo().getToken_value() != null) {
            LogUtils.error("basexiaoevnt-->" + holder.toString());
            XEToken token = new XEToken(holder.getAuthInfo().getToken_key(), holder.getAuthInfo().getToken_value());
            webController.syncToken(token);
        }
    }

    /**
     * Explicit intent with no extras.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, BaseXiaoEActivity.class);
        return intent;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_basexiaoet;
    }


    @Override
    public String setTitle() {
        return "";
    }

    @Override
    public void initBody() {
        finishButton = (ImageView) findView(R.id.ivFinish);
        refreshLayout = (VpSwipeRefreshLayout) findView(R.id.srl_refresh);
        refreshLayout.setColorSchemeColors(android.support.v4.content.ContextCompat.getColor(activity, R.color.theme_color));
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        // The web view is added into refreshLayout filling it, and status_bar_color_end colours
        // its top indicator.
        xiaoEWeb = XiaoEWebController.createWebView(this, refreshLayout, url, getResources().getColor(R.color.status_bar_color_end));
        webController = new XiaoEWebController(xiaoEWeb, this);
        // The bridge listener is attached before any reload, so page callbacks after the reload
        // reach it.
        webController.setBridgeListener(jsBridgeListener);
        // Logged in with a cached token: sync it and reload so the page sees the session.
        // Otherwise clear the web session and log out of the web so a previous login is not kept,
        // then reload.
        if (!LoginManager.isLoggedOut() && XiaoeAuthHelper.getToken() != null) {
            webController.syncToken(XiaoeAuthHelper.getToken());
            webController.reload2();
        } else {
            LogUtils.error("执行，小鹅通退出登录。");
            webController.clearSession();
            webController.logout();
            webController.reload2();
        }
        initStatusBar();
        // valueOf("MIDDLE") gives TruncateAt.MIDDLE, so long titles are shortened in the middle;
        // titleView comes from the base class.
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
    }


    /**
     * 小鹅通webview JS回调接口
     */
    private JsBridgeListener jsBridgeListener = new JsBridgeListener() {
        /**
         * onJsInteract 方法提供 JS 同 Android 交互方式的通知
         * @param action 发生交互的 JS 触发 action 动作点
         * @param response JS 回调数据
         */
        @Override
        public void onJsInteract(int action, JsCallbackResponse response) {
            // Action 1 is share, 2 auth, 4 page title and 5 an external link; any other action is
            // ignored.
            switch (action) {
                case 1://分享：解析分享数据并弹出分享框
                    LogUtils.error("" + response.getResponseData());
                    // Share data is parsed from the response string; both share title and share
                    // link must be present or the user gets a toast instead of a dialog.
                    XiaoETongUrlBean urlBean = XiaoeUrlParser.parseUrlBean(response.getResponseData());
                    if (urlBean != null && urlBean.getShare_title() != null && urlBean.getShare_link() != null) {
                        ShareBean shareBean = new ShareBean();
                        // The dialog title is the page title last received through action 4, not
                        // the parsed share title, which only gates validity; before any action 4
                        // it is null.
                        shareBean.setTitle(title);
                        if (urlBean.getShare_content() != null) {
                            shareBean.setIntroduce(urlBean.getShare_content());
                        }
                        if (urlBean.getShare_image() != null) {
                            shareBean.setImgUri(urlBean.getShare_image());
                        }
                        // Content and image are optional and set only when present; the link is
                        // always set.
                        shareBean.setShareUri(urlBean.getShare_link());
                        ShareOptionsDialog.showShareDialog(BaseXiaoEActivity.this, shareBean, null);
                    } else {
                        ToastUtils.showShort("数据没有加载完成，请稍后再试");
                        return;
                    }
                    break;
                case 2://鉴权登录：未登录时先登录，否则获取token并同步给小鹅通
                       // When logged out the login screen is started and no token is fetched now.
                       if (LoginManager.isLoggedOut()) {
                            LogUtils.error("先判断示例账号是否有的登录。");
                            LoginManager.startLogin(activity);
                        } else {
                           LogUtils.error("触发调用鉴权登录接口。");
                           // Without user info or a user id nothing is requested.
                           if(LoginManager.getUserInfo()!=null && LoginManager.getUserInfo().getId()!=null){
                               XiaoeAuthHelper.fetchAuthInfo(BaseXiaoEActivity.this, LoginManager.getUserInfo().getId(), new CacheableCallback<YjkBaseResponse<XiaoeAuthInfo>>() {
                                   @Override
                                   public void onSuccess(final YjkBaseResponse<XiaoeAuthInfo> response, boolean stale) {
                                       super.onSuccess(response, stale);
                                       // The auth info is saved first, then its key and value
                                       // become an XEToken that is pushed into the web view.
                                       XiaoeAuthHelper.saveAuthInfo(response.getResponse());
                                       XEToken token = new XEToken(response.getResponse().getToken_key(), response.getResponse().getToken_value());
                                       webController.syncToken(token);
                                   }

                                   @Override
                                   public void onError(Call call, Exception e) {
                                       super.onError(call,e);
                                       // On failure, and likewise on an empty response, the web
                                       // session is cleared so the page does not keep a stale
                                       // login.
                                       webController.clearSession();
                                   }

                                   @Override
                                   public void onEmpty(YjkBaseResponse<XiaoeAuthInfo> response) {
                                       super.onEmpty(response);
                                       webController.clearSession();
                                   }
                               });
                           }
                        }
                    break;
                case 4://H5页面传递标题，更新标题栏
                    // The title is both shown and kept in the title field for later shares.
                    titleView.setText(response.getResponseData());
                    LogUtils.error("");
                    title = response.getResponseData();
                    break;
                case 5://外部链接回调
                    ToastUtils.showShort("外部打开的链接回调，5");
                    break;
            }
        }
    };

    /**
     * Wires the close button, the back menu, the share button and pull-to-refresh; runs once from
     * initBody after the web view exists.
     */
    private void initStatusBar() {
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setMenuClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View v) {
                // Back walks the web history first and finishes the activity only when no page is
                // left.
                if (xiaoEWeb.canGoBack()) {
                    xiaoEWeb.handlerBack();
                } else {
                    finish();
                }
            }
        });
        setRightImage(R.mipmap.icon_title_bar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the page to share; the page's share data comes back through bridge action
                // 1.
                xiaoEWeb.share();
            }
        });
        try {

            // Pull-to-refresh starts disabled.
            refreshLayout.setEnabled(false);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloads the current page; the spinner is hidden after a fixed 2000 ms if
                    // still showing.
                    webController.reload2();
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }, 2000);
                }

            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The scroll listener goes on the underlying web view from getRealWebView and
                // needs API 23 (M).
                xiaoEWeb.getRealWebView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!scrollGuard) {
                            if (scrollY == 0) {
                                refreshLayout.setEnabled(false);
                            } else {
                                refreshLayout.setEnabled(false);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    private boolean scrollGuard = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The controller forwards each lifecycle call to the web only if it exists.
        webController.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webController.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webController.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web handles the key first, for example going back in its history; only unhandled
        // keys reach the activity.
        if (xiaoEWeb.handlerKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so requests started by the web content receive their answers.
        if (xiaoEWeb != null) {
            xiaoEWeb.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean hasTitleStub() {
        return true;
    }

    @Override
    public String getAnalyticsPageName() {
        return "";
    }
}
