/*
 * Runs the splash screen: it starts the step-counting service, resets a few preference flags and,
 * once privacy consent is recorded, initializes the app and requests one launch advert. Consent is
 * either already stored or comes back from PrivacyTipsActivity as RESULT_OK for request 99. Every
 * advert outcome ends in enterMainScreen: an empty or failed response, or a failed image load,
 * goes there at once, and a shown advert waits its play time unless the skip text or the ad itself
 * is tapped first. The shared skipped flag stops the delayed timer and the image-failure callback
 * once the user has acted. enterMainScreen opens the main activity, routes at most one pending
 * jump stored in PrefsStore, and finishes the splash.
 */
package com.zalvafen.vhealth.module.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.helper.LoginListener;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.advert.AdvertApi;
import com.zalvafen.vhealth.business.launch.LoginGate;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.update.AppUpdateBusiness;
import com.zalvafen.vhealth.business.welcome.WelComeBusiness;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.userinfo.utils.calsteps.StepService;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.SubActivityLauncher;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PermissionHelper;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.util3.StringUtils;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.util2.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页面
 */
public class WelcomeActivity extends SuperActivity {
    private ImageView logoImage;
    // 启动广告条
    private ImageView adImage;
    // 立即跳过
    private TextView skipView;
    /**
     * Shown only for channel number 9, hidden otherwise; see initTitleBar.
     */
    private LinearLayout anzhiLayout;
    /**
     * First entry of the advert response; set before the skip text appears and read later by the
     * ad click and the delayed timer.
     */
    private Advert advert;
    /**
     * Set by the skip text or an ad tap; the image-failure callback and the delayed runnable both
     * check it so they do not enter the main screen again.
     */
    private boolean skipped = false;

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Android throws if a window feature is requested after content has been added, so this
        // must stay ahead of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initBody() {
        initStatusBar();
        initContentView();
        initTitleBar();
        // Nothing beyond the step service and view setup runs until consent exists; request code
        // 99 is matched in onActivityResult to resume via initStateView.
        if (!PermissionHelper.isPrivacyAllowed()) {
            startActivityForResult(new Intent(this, PrivacyTipsActivity.class),
                    99);
        } else {
            initAppAndLoadAd();
        }
    }

    // 启动计步服务
    private void initStatusBar() {
        Intent intent = new Intent(this, StepService.class);
        // From Android 8.0 a background app may not start a plain service, so
        // startForegroundService is used there and the service has to enter the foreground soon
        // after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void initContentView() {
        // These three flags are rewritten on every launch, before any other screen opens.
        PrefsStore.getInstance().putBoolean("is_presshome", false);
        PrefsStore.getInstance().putBoolean("is_first_navinhome", true);
        PrefsStore.getInstance().putBoolean("IS_SHOW_NET_TIPS", true);
        anzhiLayout = (LinearLayout) findView(R.id.ll_anzhi);
        adImage = (ImageView) findView(R.id.iv_ad);
        logoImage = (ImageView) findView(R.id.img_logo);
        logoImage.setImageResource(R.mipmap.splash_logo);
        skipView = (TextView) findView(R.id.tv_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before navigating so a pending ad timer or image-failure callback does
                // nothing afterwards.
                skipped = true;
                enterMainScreen();
            }
        });
    }

    private void initTitleBar() {
        // Guards against a layout without ll_anzhi.
        if (anzhiLayout == null) {
            return;
        }
        if (9 == AppInfoUtils.getChannelNumber()) {
            ViewUtils.show(anzhiLayout);
        } else {
            ViewUtils.hide(anzhiLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initStateView() {
        // Reached after PrivacyTipsActivity returns RESULT_OK, joining the same path as an
        // already-consented start.
        initAppAndLoadAd();
    }

    private void initAppAndLoadAd() {
        // Framework setup only happens after consent; the advert request comes last so the region
        // and location work above is started before it reads the province and city.
        YjkApplication.initFramework(this);
        // Seeds the region tables from the asset file on a first start, then checks the server's
        // data version (WelComeBusiness).
        WelComeBusiness.getInstance().asyncLoadProvinceDatas(null);
        LoginGate.onAppStart();
        // First start only: default city, the guide (is_need_nav), push on, the screen size.
        LocationBusiness.getInstance().firstStartDo(this);
        requestAdvert();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 999 finishes the splash for any request code, but only after the two OK
        // cases fail to match; any other pair, such as request 99 cancelled, leaves the splash
        // showing with no advert requested.
        if (requestCode == 293 && resultCode == Activity.RESULT_OK) {
            requestAdvert();
        } else if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            initStateView();
        } else if (resultCode == 999) {
            finish();
        }
    }

    /**
     * 请求启动图
     */
    private void requestAdvert() {
        fetchAdvert("newqdy");
    }

    /**
     * 执行网络请求
     */
    private void fetchAdvert(final String type) {
        // Builds the advert query from the current province and city, the advert type and the
        // picture type; cityId is turned into a string by concatenation.
        Map<String, String> map = new HashMap<>();
        LocationManager locationManager = LocationManager.getInstance();
        map.put("provinceId", locationManager.getProvinceId());
        map.put("advertType", type);
        map.put("cityId", "" + locationManager.getCurrentCity().getCityId());
        map.put("picType", AdvertApi.getPicType());
        AdvertApi.requestAdverts(activity, map, new CacheableCallback<YjkBaseListResponse<Advert>>() {
            @Override
            public void onSuccess(YjkBaseListResponse<Advert> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                // Only the first advert in the response is used.
                advert = response.getResponse().get(0);
                // The skip text appears as soon as an advert exists, so the user can leave while
                // the image is still loading.
                skipView.setVisibility(View.VISIBLE);
                ImageLoader.loadWithCallback(YjkApplication.getContext(), adImage, advert.getPicUrl(), R.color.transparent, new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        // showAdvert touches views, so it is run on the UI thread; runOnUiThread
                        // runs it at once if already there and posts it otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAdvert();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // A failed image load goes straight to the main screen, unless the user
                        // already left.
                        if (!skipped) {
                            enterMainIfNoAd();
                        }
                    }
                });
            }

            @Override
            public void onEmpty(YjkBaseListResponse<Advert> response) {
                super.onEmpty(response);
                // No advert means no waiting: the main screen opens immediately.
                enterMainIfNoAd();
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                enterMainIfNoAd();
            }
        });
    }

    private void enterMainIfNoAd() {
        enterMainScreen();
    }

    private void enterMainScreen() {
        // Main is started before the guide or any jump target, so those open above it and back
        // returns to main; finish at the end removes the splash.
        AppUpdateBusiness.checkIpv6Toast(activity);
        MainActivity5.startActivity(activity);
        LoginGate.onEnterMain();
        PermissionHelper.allowPrivacy();
        autoLogin();
        // Defaults to false, so the guide opens only when the flag was set, and it is cleared so
        // it opens once.
        if (PrefsStore.getInstance().getBoolean("is_need_nav", false)) {
            startActivity(new Intent(this, GuideActivity.class));
            PrefsStore.getInstance().putBoolean("is_need_nav", false);
        }
        // Logged-out state routes system, wallet, activity and health jumps; otherwise report,
        // reservation, coupon, member and order jumps; each else-if chain acts on the first flag
        // set and clears it.
        if (LoginManager.isLoggedOut()) {
            if (PrefsStore.getInstance().getBoolean("isOpenSystem", false)) {
                MessageCategoryBean categoryBean = new MessageCategoryBean(getResources().getString(R.string.user_message_system), "SYSTEM", R.mipmap.bg_message_system);
                SubActivityLauncher.startMessageCategory(activity, categoryBean);
                PrefsStore.getInstance().putBoolean("isOpenSystem", false);
            } else if (PrefsStore.getInstance().getBoolean("isOpenWallet", false)) {
                MessageCategoryBean categoryBean = new MessageCategoryBean(getResources().getString(R.string.user_message_wallet), "WALLET", R.mipmap.bg_message_wallet);
                SubActivityLauncher.startMessageCategory(activity, categoryBean);
                PrefsStore.getInstance().putBoolean("isOpenWallet", false);
            } else if (PrefsStore.getInstance().getBoolean("isOpenActivity", false)) {
                // With an empty openDetailUrl nothing opens and isOpenActivity stays true; the
                // same holds for isOpenHealth below.
                if (!TextUtils.isEmpty(PrefsStore.getInstance().getString("openDetailUrl"))) {
                    UriLinkHelper.openLinkWithTitle(activity, PrefsStore.getInstance().getString("openDetailUrl"), "推荐活动");
                    PrefsStore.getInstance().putBoolean("isOpenActivity", false);
                }
            } else if (PrefsStore.getInstance().getBoolean("isOpenHealth", false)) {
                if (!TextUtils.isEmpty(PrefsStore.getInstance().getString("openDetailUrl"))) {
                    UriLinkHelper.openLink(activity, PrefsStore.getInstance().getString("openDetailUrl"));
                    PrefsStore.getInstance().putBoolean("isOpenHealth", false);

                }
            }
        } else {
            if (PrefsStore.getInstance().getBoolean("toReportList", false)) {
                AppNavigator.openBcWebRepo(activity);
                PrefsStore.getInstance().putBoolean("toReportList", false);
            } else if (PrefsStore.getInstance().getBoolean("isToResvOrderDetail", false)) {
                AppNavigator.openBcWebHome(activity);
                PrefsStore.getInstance().putBoolean("isToResvOrderDetail", false);
                // The reservation jump also resets resvorderId to an empty string.
                PrefsStore.getInstance().putString("resvorderId", "");
            } else if (PrefsStore.getInstance().getBoolean("isOpenMyCoupon", false)) {
                String url = PrefsStore.getInstance().getString("openDetailUrl");
                if (!TextUtils.isEmpty(url)) {
                    // A url such as "a-b" opens that coupon's detail; one without a dash opens the
                    // coupon list; an empty url opens nothing, but the flag is cleared either way.
                    if (url.contains("-")) {
                        AppNavigator.openRegCouponDetail(activity, url);
                    } else {
                        AppNavigator.openRegMyCoupon(activity);
                    }
                }
                PrefsStore.getInstance().putBoolean("isOpenMyCoupon", false);
            } else if (PrefsStore.getInstance().getBoolean("isOpenMember", false)) {
                MessageCategoryBean categoryBean = new MessageCategoryBean(getResources().getString(R.string.user_message_member), "MEMBER", R.mipmap.bg_message_member);
                SubActivityLauncher.startMessageCategory(activity, categoryBean);
                PrefsStore.getInstance().putBoolean("isOpenMember", false);
            } else if (PrefsStore.getInstance().getBoolean("isOpenOrder", false)) {
                String url = PrefsStore.getInstance().getString("openDetailUrl");
                if (!TextUtils.isEmpty(url)) {
                    AppNavigator.openRegOrderDetail(activity, url);
                }
                // Cleared even when the url is empty, unlike the activity and health flags.
                PrefsStore.getInstance().putBoolean("isOpenOrder", false);
            }
        }

        // Every path through this method ends here.
        finish();
    }

    /**
     * 显示广告并监听
     */
    private void showAdvert() {
        LogUtils.error("设置背景与监听！");
        // A tap acts only when the advert has a valid jump url; it then marks skipped, records the
        // event with the ad name, enters main (which finishes the splash) and opens the link above
        // main.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advert != null && StringUtils.isValidString(advert.getJumpUrl())) {
                    skipped = true;
                    Map<String, String> params = new HashMap<>();
                    params.put("广告标题", advert.getAdName());
                    UedTracker.trackEventWithParams("advertisement", "启动页", params);
                    enterMainScreen();
                    UriLinkHelper.openLink(activity, advert.getJumpUrl());
                }
            }
        });
        // The delay is playTime seconds in milliseconds, e.g. "3" gives 3000; a non-numeric
        // playTime makes Long.parseLong throw.
        YjkApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (skipped) {
                    return;
                }
                LogUtils.info("广告" + advert.getPlayTime() + "秒后进入主页！");
                enterMainScreen();
            }
        }, Long.parseLong(advert.getPlayTime()) * 1000);
    }

    private void autoLogin() {
        LoginManager.autoLogin(activity, new LoginListener() {
            @Override
            public void onSuccess(UnifiedLoginResult result) {
            }

            @Override
            public void onFailure() {
                // Only failure has an effect: the stored login state is cleared.
                LoginManager.clearLoginState();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    @Override
    public String getAnalyticsPageName() {
        return "欢迎页";
    }

    @Override
    protected boolean hasTransition() {
        return false;
    }
}
