/*
 * Drives the "mine" tab. It shows either a login panel or the signed-in account's nickname,
 * avatar, member badge, wallet balance, health points and coupon count, and routes taps to
 * account, order, wallet and service screens. Pull-to-refresh calls refreshData directly, while
 * onResume and the EventBus login, logout and integral events go through refreshWithThrottle. That
 * method always updates the unread badge and integral text, but reloads account data only once its
 * interval has passed. A logged-in reload fires two HTTP requests whose callbacks write results
 * into the views and into shared preferences. userManager and syncTimeManager are assigned in
 * initData, and the refresh paths dereference them, so they must be set before any refresh reaches
 * them.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.storage.AppState;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util2.DecimalUtils;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.otto.common.login.LoginSuccessEvent;
import com.zalvafen.vhealth.business.event.global.account.LogoutEvent;
import com.zalvafen.vhealth.business.event.integral.IntegralEvent;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.business.member.MemberService;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.domain.healthpoint.PointsAndCouponCountInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.IMASSISHistoryListActivity;
import com.zalvafen.vhealth.ui.activities.IMAskDoctorActivity;
import com.zalvafen.vhealth.ui.activities.LayerNavigationActivity;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfareHomeActivity;
import com.zalvafen.vhealth.ui.activities.coupon.CouponActivity;
import com.zalvafen.vhealth.ui.activities.healthpoint.HealthPointActivity;
import com.zalvafen.vhealth.ui.activities.register.LetoutTipsActivity;
import com.zalvafen.vhealth.ui.activities.user.AboutActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.activities.user.MyOrderActivity;
import com.zalvafen.vhealth.ui.activities.user.RegistActivity;
import com.zalvafen.vhealth.ui.activities.user.SettingActivity;
import com.zalvafen.vhealth.ui.activities.user.ShareSoftActivity;
import com.zalvafen.vhealth.ui.activities.user.UserCollectionActivity;
import com.zalvafen.vhealth.ui.activities.user.UserInfoActivity;
import com.zalvafen.vhealth.ui.activities.user.integral.UserIntegralActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletHomeActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletRegActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.helper.AvatarLoader;
import com.zalvafen.vhealth.ui.browser.login.TianYiLoginHelper;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.BadgeView;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.NotifyNavigator;
import com.zalvafen.vhealth.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户首页
 */
public class UserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Singleton taken in initData; consulted for login state, account, nickname, member type and
     * user info on every logged-in refresh.
     */
    private UserManager userManager;            //用户管理器
    private View accountView;                   //账号视图
    private Animation expandAnim;
    private Animation collapseAnim;
    /**
     * With 4000, a resume 2,500 ms after the last throttled refresh is skipped, while one 4,000 ms
     * after it reloads.
     */
    private final int refreshIntervalMs = 4000; // 刷新频率, 该频率内不刷新
    /**
     * Starts at 0, so the first throttled call after creation always passes. Only
     * isRefreshThrottled writes it; pull-to-refresh and the refresh in initViews leave it
     * untouched.
     */
    private long lastRefreshTime;               // 上一次刷新的时间
    private ImageView groupArrow;               //分组箭头
    private ImageView avatarView;               //头像
    private LinearLayout walletGroup;           //钱包分组
    private View vipIcon;                       //会员标志
    private SwipeRefreshLayout refreshLayout;   //下拉刷新布局
    private TextView nicknameText;              //昵称
    private TextView balanceText;               //账号余额
    private TextView pointsText;                //健康积分量
    private TextView couponText;                //优惠券数量
    private TextView myServiceText;             //我的服务/会员申请
    /**
     * Set true only by a successful wallet query. It is cleared by the "0004" failure code or by a
     * logged-out refresh, and it decides which wallet screen openWallet opens.
     */
    private boolean hasWallet = false;          //判断是否开通钱包
    /**
     * Mirrors the "unReadAskAssis" preference, which is the shared source of truth; every reader
     * reloads it from preferences before use.
     */
    private int unreadCount = 0;
    private BadgeView unreadBadge;
    private ScrollView scrollView;
    /**
     * Starts as an empty instance so the text, reset and coupon paths can call its getters before
     * any response arrives; replaced wholesale by a non-null server response.
     */
    private PointsAndCouponCountInfo pointsInfo = new PointsAndCouponCountInfo();
    /**
     * Registered for the single "ASKASSISNEWMSGINTAB" action, so the action check always matches.
     * It rereads the stored count and either shows the badge with animation or hides it; the badge
     * null check covers broadcasts that arrive before initViews creates it.
     */
    private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ASKASSISNEWMSGINTAB")) {
                if (unreadBadge != null) {
                    unreadCount = preferences.getInt("unReadAskAssis", 0);
                    if (unreadCount != 0) {
                        unreadBadge.setText(String.valueOf(unreadCount));
                        unreadBadge.showAnimated(true);
                    } else {
                        unreadBadge.setText(String.valueOf(unreadCount));
                        unreadBadge.hide(false);
                    }
                }

            }
        }
    };
    private View loginView;
    private View helpIcon;
    private TextView integralText;
    private LinearLayout integralLayout;
    /**
     * Built lazily on the first Tian Yi login tap and reused afterwards; onDestroy releases it
     * only if it was ever created.
     */
    private TianYiLoginHelper tianYiLoginHelper; //天翼登录帮助类
    private TextView welfareText;
    private LinearLayout welfareLayout;
    /**
     * Supplies the integral value shown in integralText and decides, per account, whether the
     * integral row appears when the wallet group opens.
     */
    private IntegralManager syncTimeManager;

    /**
     * 打开优惠券
     */
    private void openCoupon() {
        // pointsInfo keeps its last instance when a response carries none; 0 coupons if null.
        int couponCount = pointsInfo != null ? pointsInfo.getCoupon() : 0;
        Bundle bundle = new Bundle();
        bundle.putInt("coupon_count", couponCount);
        ActivityNavigator.openWithExtras(activity, CouponActivity.class, bundle);
    }

    /**
     * 打开钱包
     */
    private void openWallet() {
        // hasWallet reflects the last wallet query, so before that query returns the registration
        // screen opens even for users who already have a wallet.
        if (hasWallet) {
            WalletHomeActivity.startActivity(activity);
        } else {
            WalletRegActivity.startActivity(activity);
        }
    }

    /**
     * 打开钱包布局组合
     */
    private void toggleWallet() {
        // The wallet group doubles as the toggle state: visible means collapse and rotate the
        // arrow back, hidden means expand. The integral row's visibility is recomputed just before
        // expanding, so it matches the current account each time the group opens.
        if (walletGroup.getVisibility() == View.VISIBLE) {
            ViewUtils.hide(walletGroup);
            startViewAnimation(groupArrow, collapseAnim);
        } else {
            refreshIntegralTime();
            ViewUtils.show(walletGroup);
            startViewAnimation(groupArrow, expandAnim);
        }
    }

    /**
     * 跳转提醒界面
     */
    private void openRemind() {
        //根据是否是会员来跳转不同的页面
        if ("0".equals(userManager.getMemberType())) {
            // Member type "0" is the ordinary-user value also used in showUserInfo. These users
            // get a dialog offering membership instead of the reminder screen.
            showMemberTips();
        } else {
            ActivityNavigator.open(activity, LetoutTipsActivity.class);
        }
    }


    /**
     * 打开客服助理
     */
    private void openAssistant() {
        //获取未读条数
        unreadCount = preferences.getInt("unReadAskAssis", 0);

        // Clearing a nonzero count resets the preference, hides the local badge, and broadcasts
        // "ASKASSISHASREDMSG" so the home tab drops its badge too. It also re-posts the app-level
        // unread notification with the count "0".
        if (unreadCount != 0) {
            unreadCount = 0;
            preferences.putInt("unReadAskAssis", unreadCount);
            //去除未读提醒角标
            unreadBadge.setText(String.valueOf(unreadCount));
            unreadBadge.hide(false);
            //刷新首页的客服角标
            Intent intent = new Intent("ASKASSISHASREDMSG");
            activity.sendBroadcast(intent);
            NotifyNavigator.notifyUnread(activity, WelcomeActivity.class, true, "" + unreadCount, false);
        }
        // The "toASSISHistory" flag is consumed on first read. If the stored client id matches the
        // current account, the history list opens for the stored orderId; any other account goes
        // to the assistant chat instead.
        if (preferences.getBoolean("toASSISHistory", false)) {
            preferences.putBoolean("toASSISHistory", false);
            if (userManager.getAccount().equals(preferences.getString("hisCientId", "lol"))) {
                Question question = new Question();
                question.setIsComment("no");
                question.setOrderId(preferences.getInt("orderId", -1));
                Intent intent = new Intent(activity, IMASSISHistoryListActivity.class);
                intent.putExtra("question", question);
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, IMAskDoctorActivity.class);
                intent.putExtra("toDocOrAssis", 1);
                startActivity(intent);
            }
            // Restores the order id and client id to their defaults after a history redirect, so a
            // later tap cannot reuse stale values for another account.
            preferences.putInt("orderId", -1);
            preferences.putString("hisCientId", "lol");
        } else {
            Intent intent = new Intent(activity, IMAskDoctorActivity.class);
            intent.putExtra("toDocOrAssis", 1);
            startActivity(intent);
        }
    }

    /**
     * 显示会员提示对话框
     */
    private void showMemberTips() {
        // Confirming opens the membership service; dismissing does nothing further.
        ConfirmDialog2.createConfirm(getString(R.string.user_home_dialog_member_tips), activity, new ConfirmDialog2.ConfirmListener2() {

            @Override
            public void onConfirm() {
                MemberService.open(activity);
            }
        }).show();
    }


    /**
     * 显示未登录提示
     */
    private void showLoginTips() {
        // The confirm button leads to login and the cancel button to registration. The button
        // labels are passed as register then login, which matches this listener mapping.
        ConfirmDialog2.createChoice(
                getString(R.string.user_home_login_tips),
                getString(R.string.login_regist), getString(R.string.login_login),
                activity, new ConfirmDialog2.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        LoginActivity.start(activity);

                    }

                    @Override
                    public void onCancel() {
                        RegistActivity.start(activity);

                    }

                }

        ).show();
    }

    /**
     * 刷新界面
     */
    private void refreshData() {
        // The logged-out path stops the spinner at once because it starts no request. The
        // logged-in path leaves the spinner for the points-and-coupon callbacks to stop.
        if (UserManager.isNotLogin()) {
            stopRefreshing();

            //显示登录入口
            showLoginPanel();
            //重置积分,显示为0
            resetPointsAndCoupon();
            //重置钱包状态
            hasWallet = false;
            // Clears any balance left from the previous account so it never shows on the login
            // panel.
            balanceText.setText("");
            //收起钱包分组
            if (walletGroup.getVisibility() == View.VISIBLE) {
                ViewUtils.hide(walletGroup);
                startViewAnimation(groupArrow, collapseAnim);
            }
        } else {
            showUserInfo();

        }

    }

    /**
     * 停止下拉刷新动画
     */
    private void stopRefreshing() {
        // Called from every points-and-coupon callback and from the logged-out branch; the check
        // keeps a callback from touching a layout that is not refreshing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }


    /**
     * 显示登录入口
     */
    private void showLoginPanel() {
        loginView.setVisibility(View.VISIBLE);
        accountView.setVisibility(View.GONE);
    }

    /**
     * 重置积分和优惠券
     */
    private void resetPointsAndCoupon() {
        // Mutates the current pointsInfo in place, so openCoupon then passes a count of 0 after
        // logout.
        pointsInfo.setPoints(0);
        pointsInfo.setCoupon(0);
        updatePointsAndCouponText();
    }

    /**
     * 更新积分和优惠券
     */
    private void updatePointsAndCouponText() {
        pointsText.setText(String.valueOf(pointsInfo.getPoints()));
        couponText.setText(String.valueOf(pointsInfo.getCoupon()));
    }


    /**
     * 注册未读消息广播
     */
    private void registerUnreadReceiver() {
        // Paired with unregisterReceiver in onDestroy; initViews registers it on the host
        // activity, not on the fragment's context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ASKASSISNEWMSGINTAB");
        activity.registerReceiver(unreadReceiver, filter);
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        loginView.setVisibility(View.GONE);
        accountView.setVisibility(View.VISIBLE);
        //***设置昵称
        String nickname = userManager.getNickname();
        // An empty or null nickname falls back to the account name.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameText.setText(nickname);
        } else {
            nicknameText.setText(userManager.getAccount());
        }
        //***头像设置
        String sex = userManager.getUserInfo().getSex();
        String headImgUrl = userManager.getUserInfo().getHeadImgUrl();
        // Sex is passed with the URL, presumably so AvatarLoader can choose a placeholder when the
        // image URL is missing.
        AvatarLoader.load(getContext(), avatarView, sex, headImgUrl);

        //获取钱包余额
        loadWalletInfo();
        // Member type "0" marks an ordinary user: the VIP icon is hidden, the row offers
        // membership, and "BISVIP" is stored false for other screens; any other value counts as a
        // member.
        if ("0".equals(userManager.getMemberType())) {//返回值为0:普通用户
            vipIcon.setVisibility(View.GONE);
            myServiceText.setText(getString(R.string.user_home_member_advance));
            preferences.putBoolean("BISVIP", false);
        } else {
            vipIcon.setVisibility(View.VISIBLE);
            myServiceText.setText(getString(R.string.user_home_myservice));
            preferences.putBoolean("BISVIP", true);
        }
        //获取积分和优惠券数量
        loadPointsAndCoupon();
        //福利豆
        String fulidouFlag = userManager.getUserInfo().getFulidouFlag();
        // Only the flag value "1" shows the welfare row; null or any other value hides it.
        welfareLayout.setVisibility("1".equals(fulidouFlag) ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取积分和优惠券数量
     */
    private void loadPointsAndCoupon() {
        new HttpRequest.RequestBuilder()
                .context(activity).tag("UserFragment-asyncGetPointsAndCouponCount")
                .url(UserUrl.GETPOINTSANDCOUPONNUM)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<PointsAndCouponCountInfo>>(activity) {
                    @Override
                    public void onSuccess(YjkBaseResponse<PointsAndCouponCountInfo> objectYjkBaseResponse, boolean cached) {
                        // Success, failure and error each stop the spinner, so a pull-to-refresh
                        // always ends once this request settles, whatever its outcome.
                        stopRefreshing();
                        // This replaces the current instance only when the response carries one.
                        PointsAndCouponCountInfo info = objectYjkBaseResponse.getResponse();
                        if (info != null) {
                            pointsInfo = info;
                            // The counts are also stored as "healthpoint" and "couponcount", so
                            // other screens can read them without issuing the request again.
                            preferences.putInt("healthpoint", pointsInfo.getPoints());
                            preferences.putInt("couponcount", pointsInfo.getCoupon());
                            updatePointsAndCouponText();
                        }
                    }

                    @Override
                    public void onFailed(YjkBaseResponse<PointsAndCouponCountInfo> objectYjkBaseResponse) {
                        stopRefreshing();
                        // Server-side failures surface the server message. Transport errors in
                        // onError only stop the spinner, and the previous counts stay on screen.
                        ToastUtils.show(objectYjkBaseResponse.getMsg());
                    }

                    @Override
                    public void onError(int errorCode) {
                        stopRefreshing();
                    }


                });
    }

    /**
     * 获取钱包余额
     */
    private void loadWalletInfo() {
        new HttpRequest.RequestBuilder()
                .context(activity)
                .tag("UserFragment-asyncGetWalletInfo")
                .url(UserUrl.URL_WALLET_QUERY_INFO)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<Wallet>>(activity) {
                    @Override
                    public void onSuccess(YjkBaseResponse<Wallet> walletYjkBaseResponse, boolean cached) {
                        // A null wallet payload changes nothing: the old balance text and
                        // hasWallet stay as they were.
                        Wallet wallet = walletYjkBaseResponse.getResponse();
                        if (wallet != null) {
                            AppState.setWallet(wallet);
                            // The balance is divided by 100 and kept to 2 decimal places, so a
                            // stored balance of 12345 shows as 123.45 followed by 元.
                            String balanceText = String.format("%s%S", DecimalUtils.divideSafe(wallet.getBalance(), "100", 2), "元");
                            UserFragment.this.balanceText.setText(balanceText);
                            hasWallet = true;
                            preferences.putBoolean("hasWallet", hasWallet);
                        }
                    }

                    @Override
                    public void onFailed(YjkBaseResponse<Wallet> walletYjkBaseResponse) {
                        // Result code "0004" is the only failure treated as a state; it marks the
                        // account as having no wallet and shows the unactivated label. Other codes
                        // only raise a toast, and network errors are only logged.
                        if ("0004".equals(walletYjkBaseResponse.getResultCode())) {
                            //用户未开通钱包
                            hasWallet = false;
                            preferences.putBoolean("hasWallet", hasWallet);
                            balanceText.setText(YjkApplication.getMString(R.string.user_home_unactivate));
                        } else {
                            ToastUtils.show(walletYjkBaseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        LogUtils.debug(errorCode);
                    }
                });
    }

    /**
     * 刷新用户状态信息,并更新界面
     */
    private void refreshWithThrottle(long intervalMs) {
        //刷新未读消息条数
        updateUnreadBadge();
        //刷新积分
        updateIntegral(true);

        // 刷新频率在刷新时间内, 不做刷新
        if (isRefreshThrottled(intervalMs)) {
            // The badge and integral text above are still updated when the reload is skipped, so
            // those two stay current even within the interval.
            LogUtils.debug("UserFragment-refreshUserStatus-tooFast");
            return;
        }
        // Reached only after isRefreshThrottled has stamped the current time, so the next call
        // within intervalMs is skipped.
        refreshData();
    }

    /**
     * 开启转换动画
     */
    private void startViewAnimation(View view, Animation animation) {
        view.startAnimation(animation);
    }


    /**
     * 设置积分显示
     *
     * @param visible 是否显示
     */
    private void setIntegralVisible(boolean visible) {
        // The layout may be absent from the inflated view. Visibility is compared first so that
        // ViewUtils.show or hide runs only on an actual change.
        if (null != integralLayout) {
            if (visible) {
                if (integralLayout.getVisibility() != View.VISIBLE) {
                    ViewUtils.show(integralLayout);
                }
            } else {
                if (integralLayout.getVisibility() == View.VISIBLE) {
                    ViewUtils.hide(integralLayout);
                }
            }
        }

    }

    public static UserFragment newInstance() {
        return new UserFragment();
    }


    /**
     * 更新积分/时间
     *
     * @param needUpdate 是否需要更新时间
     */
    private void updateIntegral(boolean needUpdate) {
        // A false flag leaves the text as it is; otherwise the value from IntegralManager is
        // written as a plain number.
        if (null != integralText && needUpdate) {
            long c = syncTimeManager.getIntegral();
            integralText.setText(String.valueOf(c));
        }
    }

    /**
     * 是否处于刷新间隔内
     */
    private synchronized boolean isRefreshThrottled(long intervalMs) {
        // The elapsed time is compared against the interval. An interval of 0 lets any
        // non-negative elapsed time through, which is how the login and logout handlers force a
        // reload. Example: with lastRefreshTime 10,000 and interval 4,000, a call at 13,999
        // returns true, while a call at 14,000 returns false and moves lastRefreshTime to 14,000.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRefreshTime < intervalMs) {
            return true;
        }
        //更新刷新的时间
        lastRefreshTime = currentTimeMillis;
        return false;
    }

    /**
     * 刷新页面积分和时间
     */
    private void refreshIntegralTime() {
        // The decision is per account, so switching users can flip the row's visibility the next
        // time the wallet group opens.
        setIntegralVisible(syncTimeManager.shouldShow(userManager.getAccount()));
    }

    /**
     * 更新未读消息提醒
     */
    private void updateUnreadBadge() {
        // show and hide are called only when the shown state differs, so a repeated resume does
        // not restart the badge animation.
        unreadCount = preferences.getInt("unReadAskAssis", 0);
        if (unreadCount != 0) {
            //设置提醒角标
            unreadBadge.setText(String.valueOf(unreadCount));
            if (!unreadBadge.isShown()) {
                unreadBadge.show();
            }
        } else {
            //去除未读提醒角标
            unreadBadge.setText(String.valueOf(unreadCount));
            if (unreadBadge.isShown()) {
                unreadBadge.hide(false);
            }
        }
    }

    @Override
    public void initViews(View view) {
        setTitle(R.string.page_mine);
        initToolbar();
        LogUtils.info("my");
        // Registered before any view lookup and unregistered in onDestroy. The receiver checks for
        // a null badge because broadcasts may arrive before the badge is created below.
        registerUnreadReceiver();
        // Two preloaded rotations for the group arrow: expandAnim runs when the wallet group
        // opens, collapseAnim when it closes.
        expandAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_zero_add);
        collapseAnim = AnimationUtils.loadAnimation(activity, R.anim.rotat_half_minus);
        refreshLayout = findView(R.id.srlRefresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.tabon));
        refreshLayout.setOnRefreshListener(this);
        //设置点击事件
        findOptionalView(R.id.llReg);
        findOptionalView(R.id.llTips);
        findOptionalView(R.id.llCollection);
        findOptionalView(R.id.llSetmeal);
        findOptionalView(R.id.llAbout);
        findOptionalView(R.id.llShare);
        findOptionalView(R.id.llImHelp);
        findOptionalView(R.id.btnLogin);
        findOptionalView(R.id.llSetting);
        findOptionalView(R.id.llAbout);
        findOptionalView(R.id.llMywallet);
        findOptionalView(R.id.llAccountBalance);
        findOptionalView(R.id.llHealthPoint);
        findOptionalView(R.id.llCoupon);
        helpIcon = findView(R.id.ivHelp);
        vipIcon = findView(R.id.ivVip);
        nicknameText = findView(R.id.tvName);
        avatarView = findView(R.id.civHead);
        myServiceText = findView(R.id.tvMyservice);
        walletGroup = findView(R.id.llWalletGroup);
        // The wallet group starts collapsed on every view creation, which toggleWallet relies on
        // for its open or closed state.
        ViewUtils.hide(walletGroup);
        groupArrow = findView(R.id.ivGroupArrow);
        balanceText = findView(R.id.tvAccountBalance);
        pointsText = findView(R.id.tvHealthPoints);
        couponText = findView(R.id.tvCouponCount);
        scrollView = findView(R.id.sv);
        integralText = findView(R.id.tvIntegral);
        accountView = findOptionalView(R.id.llAccount);
        loginView = findView(R.id.llLogin);
        integralLayout = findOptionalView(R.id.llIntegral);
        findOptionalView(R.id.btnTianYiLogin);
        //初始化未读消息角标
        unreadBadge = new BadgeView(activity, helpIcon);
        welfareLayout = findOptionalView(R.id.llWelfare);
        welfareText = findView(R.id.tvWelfare);

        // Loads the first state through the unthrottled path, so lastRefreshTime stays 0 and the
        // first throttled refresh still runs.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh skips the throttle and the badge and integral updates, and reloads
        // account data only.
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        userManager = UserManager.getInstance();
        syncTimeManager = IntegralManager.getInstance();
        // The guide overlay shows once per install: the flag defaults to true and is stored false
        // right after launching it.
        if (preferences.getBoolean("is_need_layer_mine", true)) {
            //展示引导浮层
            startActivity(new Intent(activity, LayerNavigationActivity.class).putExtra("resId", R.mipmap.navigation_mine));
            preferences.putBoolean("is_need_layer_mine", false);
        }
    }

    @Override
    protected boolean isRootPage() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        //防点击处理
        if (ViewUtils.isFastDoubleClick(1000)) return;
        int id = view.getId();
        //未登录情况下唯一能点的按钮设置按钮
        if ((id == R.id.btnLogin
                || id == R.id.btnTianYiLogin
                || id == R.id.llSetting
                || id == R.id.llAbout
                || id == R.id.llShare)
                || !UserManager.isNotLogin()) {
            switch (id) {
                case R.id.llAccount://账户
                    EventTracker.onEvent(activity, "PC_Myaccount");
                    UserInfoActivity.start(activity);
                    break;
                case R.id.llSetmeal://套餐
                    EventTracker.onEvent(activity, "PC_Member");
                    MemberService.open(activity);
                    break;
                case R.id.llCollection://收藏
                    EventTracker.onEvent(activity, "PC_Collect");
                    UserCollectionActivity.start(activity);
                    break;
                case R.id.llReg://预约
                    EventTracker.onEvent(activity, "PC_Order");
                    MyOrderActivity.start(activity);
                    break;
                case R.id.llTips://提醒
                    EventTracker.onEvent(activity, "PC_Remind");
                    openRemind();
                    break;
                case R.id.llImHelp://客服助理
                    EventTracker.onEvent(activity, "PC_Service");
                    openAssistant();
                    break;
                case R.id.llAbout://关于
                    EventTracker.onEvent(activity, "PC_About");
                    ActivityNavigator.open(activity, AboutActivity.class);
                    break;
                case R.id.llShare://分享
                    EventTracker.onEvent(activity, "PC_Share");
                    ActivityNavigator.open(activity, ShareSoftActivity.class);
                    break;
                case R.id.llSetting://设置
                    EventTracker.onEvent(activity, "PC_Setting");
                    ActivityNavigator.open(activity, SettingActivity.class);
                    break;
                // The helper is created once and reused across taps, because onDestroy releases a
                // single instance.
                case R.id.btnTianYiLogin:
                    if (null == tianYiLoginHelper) {
                        tianYiLoginHelper = new TianYiLoginHelper.TianYiLoginHelperBuilder().build(activity);
                    }
                    tianYiLoginHelper.login();
                    break;
                case R.id.btnLogin:
                    LoginActivity.start(activity);
                    break;
                case R.id.llMywallet://钱包
                    EventTracker.onEvent(activity, "PC_Wallet");
                    toggleWallet();
                    break;
                case R.id.llAccountBalance://余额
                    EventTracker.onEvent(activity, "PC_Balance");
                    openWallet();
                    break;
                case R.id.llHealthPoint://积分
                    EventTracker.onEvent(activity, "PC_HP");
                    ActivityNavigator.open(activity, HealthPointActivity.class);
                    break;
                case R.id.llCoupon://优惠券
                    // The coupon row is the only data row here that records no analytics event
                    // before opening.
                    openCoupon();
                    break;
                case R.id.llIntegral:
                    UserIntegralActivity.start(activity);
                    break;
                case R.id.llWelfare:
                    BCWelfareHomeActivity.openWelfareHome(activity);
                    break;
            }
        } else {
            //未登录引导登录
            showLoginTips();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解注册未读广播
        if (null != activity) {
            // The receiver field is initialised at declaration, so this check always passes;
            // registration happened in initViews on the same activity.
            if (null != unreadReceiver) {
                activity.unregisterReceiver(unreadReceiver);
            }
            if (null != tianYiLoginHelper) {
                tianYiLoginHelper.release();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isAdded guard keeps the refresh and scroll from running when the fragment is
        // detached. Each resume also scrolls back to the top.
        if (isAdded()) {
            refreshWithThrottle(refreshIntervalMs);
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribeLoginSuccesss(LoginSuccessEvent event) {
        // An interval of 0 forces the reload after login or logout, and it also stamps
        // lastRefreshTime, which throttles a resume that follows within 4,000 ms.
        refreshWithThrottle(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribeLogoutSuccesss(LogoutEvent event) {
        refreshWithThrottle(0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeIntegralEvent(IntegralEvent event) {
        // The event supplies its own throttle interval. refreshWithThrottle already rewrites the
        // integral text, and the event's flag then decides whether it is written again.
        refreshWithThrottle(event.getInterval());
        updateIntegral(event.needUpdate());
    }
}
