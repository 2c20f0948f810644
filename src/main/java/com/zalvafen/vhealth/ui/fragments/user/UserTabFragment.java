/*
 * Drives the personal tab: a header with name, avatar and VIP badge, plus a column of entry rows
 * that each open their own screen when tapped. refreshUserInfo is the one place that brings the
 * header and row visibility in line with the login state. initView calls it once, and each
 * EventBus subscriber calls it again on login, logout, name, VIP, wallet, integral or group check
 * changes. The wallet balance and hasWallet come from an asynchronous wallet query, which runs on
 * every logged-in refresh and once more on resume after the wallet row was tapped. Taps on rows
 * that need an account are checked first, and a logged-out user is sent to login instead.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import com.zalvafen.vhealth.util2.DecimalUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.otto.common.login.LoginSuccessEvent;
import com.zalvafen.vhealth.business.event.global.account.LogoutEvent;
import com.zalvafen.vhealth.business.event.bodycheck.GroupCheckEvent;
import com.zalvafen.vhealth.business.event.user.IntegralUpdateEvent;
import com.zalvafen.vhealth.business.event.user.UserNameChangeEvent;
import com.zalvafen.vhealth.business.event.vip.VipUpdateEvent;
import com.zalvafen.vhealth.business.event.user.WalletUpdateEvent;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.business.vip.VipBusiness;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util.wallet.WalletCache;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.domain.bodycheck.GroupCheckEntranceInfo;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.IMASSISHistoryListActivity;
import com.zalvafen.vhealth.ui.activities.IMAskDoctorActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.OrderAndCardsActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfareHomeActivity;
import com.zalvafen.vhealth.ui.activities.coupon.MyCouponActivity;
import com.zalvafen.vhealth.ui.activities.healthpoint.HealthPointActivity;
import com.zalvafen.vhealth.ui.activities.register.LetoutTipsActivity;
import com.zalvafen.vhealth.ui.activities.register.SelectPatientActivity;
import com.zalvafen.vhealth.ui.activities.user.AboutActivity;
import com.zalvafen.vhealth.ui.activities.user.SettingActivity;
import com.zalvafen.vhealth.ui.activities.user.ShareSoftActivity;
import com.zalvafen.vhealth.ui.activities.user.UserCollectionActivity;
import com.zalvafen.vhealth.ui.activities.user.UserInfoActivity;
import com.zalvafen.vhealth.ui.activities.user.integral.UserIntegralActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletHomeActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletRegActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.AvatarLoader;
import com.zalvafen.vhealth.ui.helper.WebNavigator;
import com.zalvafen.vhealth.ui.helpers.fit.FitViewHelper;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.item.ImageSelectArrowItem;
import com.zalvafen.vhealth.ui.widget.item.ImageTextArrowItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人
 */
public class UserTabFragment extends BaseFragment {
    /**
     * Its text also marks the logged-out state: refreshUserInfo writes the login_or_reg string
     * here when nobody is logged in, and checkLoginState compares against it.
     */
    private TextView nameText;
    private ImageView avatarView;
    private ImageView vipView;
    /**
     * The right text holds the formatted balance; it is cleared to empty when logged out or when
     * the wallet query reports no wallet.
     */
    private ImageTextArrowItem moneyItem;
    private ImageSelectArrowItem couponItem;
    private ImageSelectArrowItem beanItem;
    /**
     * Visible only for a logged-in user while groupCheckInfo is non-null.
     */
    private ImageSelectArrowItem groupCheckItem;
    private ImageSelectArrowItem integralItem;//积分兑换

    /**
     * Set only by the sticky GroupCheckEvent subscriber and cleared by a logged-out refresh; a
     * non-null value is what shows the group check row.
     */
    private GroupCheckEntranceInfo groupCheckInfo;

    /**
     * Set when the wallet row is tapped so that the next onResume re-queries the wallet once,
     * because the balance may change on the screen that was opened.
     */
    private boolean walletUpdatePending = false;
    /**
     * Also copied into preferences under "hasWallet" by the wallet query callbacks, each time they
     * set it.
     */
    private boolean hasWallet = false; //是否开通钱包

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_tab;
    }

    @Override
    public void initView(View parent) {

        FitViewHelper.fit(parent.findViewById(R.id.rv_fit));

        // The header views are matched by id in onClick's account branch, together with the avatar
        // background below.
        nameText = findClickableView(R.id.tv_name);
        avatarView = findClickableView(R.id.iv_avatar);
        vipView = findClickableView(R.id.iv_vip);

        // Only click registration is needed here; no handle is kept because onClick matches this
        // view by id.
        findClickableView(R.id.iv_avatar_background);
        //我的订单
        findClickableView(R.id.ll_my_order);
        //我的收藏
        findClickableView(R.id.ll_my_collection);
        //就诊人
        findClickableView(R.id.ll_my_patient);
        //我的报告
        findClickableView(R.id.ll_my_report);

        //现金余额
        moneyItem = findClickableView(R.id.isa_money);
        //健康点
        findClickableView(R.id.isa_health_point);
        //优惠券
        couponItem = findClickableView(R.id.isa_coupon);
        //福利豆
        beanItem = findClickableView(R.id.isa_bean);

        //团检
        groupCheckItem = findClickableView(R.id.isa_group_check);
        //积分兑换
        integralItem = findClickableView(R.id.isa_intergal);
        //随时应变提醒
        findClickableView(R.id.isa_alarm);
        //我要答疑
        findClickableView(R.id.isa_help);
        //分享软件
        findClickableView(R.id.isa_share);
        //设置
        findClickableView(R.id.isa_setting);
        //关于
        findClickableView(R.id.isa_about);

        // This must run after every row field is assigned, since refreshUserInfo sets their
        // visibility, text and dividers.
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int viewId = v.getId();

        // The first pass gates the rows that need an account. It resyncs a stale header, and when
        // logged out it starts login and returns so the second switch never opens the screen. When
        // logged in, these cases fall through to default and continue.
        switch (viewId) {
            case R.id.ll_my_order:
            case R.id.ll_my_collection:
            case R.id.ll_my_patient:
            case R.id.ll_my_report:
            case R.id.isa_money:  //现金余额
            case R.id.isa_health_point: //健康点
            case R.id.isa_coupon: //优惠券
            case R.id.isa_bean:  //福利豆
            case R.id.isa_intergal: //积分兑换
            case R.id.isa_group_check://团检
            case R.id.isa_alarm: //随时应变提醒
            case R.id.isa_help: //我要答疑
                checkLoginState();
                if (LoginManager.isLoggedOut()) { // 未登录跳转
                    LoginManager.startLogin(activity);
                    return;
                }
            default:
                break;
        }

        // The second pass opens the screen for the tapped view; share, setting and about are not
        // gated and come straight here.
        switch (viewId) {
            //账户
            case R.id.tv_name:
            case R.id.iv_avatar_background:
            case R.id.iv_avatar:
            case R.id.iv_vip:
                // The header views skip the gate above and handle both states themselves: logged
                // out starts login, logged in opens the account info, and each is tracked with its
                // own event.
                checkLoginState();
                if (LoginManager.isLoggedOut()) {
                    LoginManager.startLogin(activity);
                    EventTracker.onEvent("gr_frontpage_loginorregister");
                } else {
                    UserInfoActivity.start(activity);
                    EventTracker.onEvent("gr_frontpage_account");
                }
                break;

            //我的订单
            case R.id.ll_my_order:
                EventTracker.onEvent("gr_frontpage_order");

                Intent intent = new Intent(activity, OrderAndCardsActivity.class);
                intent.putExtra("tabName","registerOrderFragment");
                startActivity(intent);
                break;
            //我的收藏
            case R.id.ll_my_collection:
                EventTracker.onEvent("gr_frontpage_favourite");
                UserCollectionActivity.start(activity);
                break;
            //就诊人
            case R.id.ll_my_patient:
                EventTracker.onEvent("gr_frontpage_patient");
                EventTracker.onCategoryEvent("patient_select", "gr_patientlistpage_patientinformation");
                // The patient picker needs a doctor and a command; "my patients" opens the
                // patient list the user centre opens for the same entry.
                AppNavigator.openPatients(activity);
                break;
            //我的报告
            case R.id.ll_my_report:
                EventTracker.onEvent("gr_frontpage_report");
                // The report list is the body-check web page with module, controller and action
                // query parameters appended to BC_WEB_URL.
                WebNavigator.openUrl(activity, App5Url.BC_WEB_URL + "?module=report&controller=index&action=reportList");

                break;

            //现金余额
            case R.id.isa_money:
                // The flag is set before leaving so that onResume fetches the wallet again when
                // the user comes back.
                walletUpdatePending = true;
                EventTracker.onEvent("gr_frontpage_wallet");
                // hasWallet is set by the wallet query callbacks and cleared when logged out. It
                // stays false until a query returns a wallet, so before that the registration page opens.
                if (hasWallet) {
                    WalletHomeActivity.startActivity(activity);
                } else {
                    WalletRegActivity.startActivity(activity);
                }
                break;

            //健康点
            case R.id.isa_health_point:
                EventTracker.onEvent("gr_frontpage_healthpoint");
                ActivityNavigator.start(activity, HealthPointActivity.class);
                break;

            //优惠券
            case R.id.isa_coupon:
                EventTracker.onEvent("gr_frontpage_coupon");
                Bundle bundle = new Bundle();
                bundle.putInt("coupon_count", 1);
                ActivityNavigator.start(activity, MyCouponActivity.class);
                break;
            //福利豆
            case R.id.isa_bean:
                EventTracker.onEvent("gr_frontpage_welfarepoint");
                BCWelfareHomeActivity.openWelfareHome(activity);
                break;

            //积分兑换
            case R.id.isa_intergal:
                EventTracker.onEvent("gr_frontpage_telecompoint");
                UserIntegralActivity.start(activity);
                break;

            //团检
            case R.id.isa_group_check:
                // This row opens the body-check web root and, unlike the other rows, sends no
                // tracking event.
                WebNavigator.openUrl(activity, App5Url.BC_WEB_URL);
                break;

            //随时应变提醒
            case R.id.isa_alarm:
                EventTracker.onEvent("gr_frontpage_availablereminder");
                onAlarmClick();
                break;

            //我要答疑
            case R.id.isa_help:
                EventTracker.onEvent("gr_frontpage_customerservice");
                openAssistHistory();
                break;

            //分享软件
            case R.id.isa_share:
                EventTracker.onEvent("gr_frontpage_share");
                ActivityNavigator.start(activity, ShareSoftActivity.class);
                break;

            //设置
            case R.id.isa_setting:
                EventTracker.onEvent("gr_frontpage_setting");
                ActivityNavigator.start(activity, SettingActivity.class);
                break;

            //关于
            case R.id.isa_about:
                EventTracker.onEvent("gr_frontpage_about");
                ActivityNavigator.start(activity, AboutActivity.class);
                break;
        }
    }

    /**
     * Clearing the flag after the query is started means a later return from any other screen does
     * not fetch the wallet again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (walletUpdatePending) {
            queryWalletInfo();
            walletUpdatePending = false;
        }
    }

    // 未登录但界面仍显示用户信息时, 提示重新登录并刷新界面
    private void checkLoginState() {
        // The name shows the login_or_reg string only after a logged-out refresh. A different text
        // while logged out means the header still shows the previous user, so the user is told and
        // the tab is reset.
        if (LoginManager.isLoggedOut() && !YjkApplication.getMString(R.string.login_or_reg).equals(nameText.getText().toString())) {
            ToastUtils.show(R.string.need_relogin);
            refreshUserInfo();
        }
    }

    /**
     * VIP-only: a user without VIP is sent to the VIP opening flow instead of the reminder page.
     */
    private void onAlarmClick() {
        if (!VipBusiness.isVip()) {
            VipBusiness.openVip(activity);
        } else {
            ActivityNavigator.start(activity, LetoutTipsActivity.class);
        }
    }

    /**
     * A one-shot preference flag picks the target. When it is set, it is cleared, and if the
     * stored client id matches the current user the assistant history opens for the stored order;
     * otherwise the assistant chat opens. Either way the stored order id and client id go back to
     * their defaults, so the next tap opens the chat directly.
     */
    private void openAssistHistory() {

        if (preferences.getBoolean("toASSISHistory", false)) {
            preferences.putBoolean("toASSISHistory", false);
            String userId = LoginManager.getUserId();
            String hisClientId = preferences.getString("hisCientId", "lol");
            if (userId.equals(hisClientId)) {//同一个用户
                Question question = new Question();
                question.setIsComment("no");
                // -1 is the value read when no order id was stored.
                question.setOrderId(preferences.getInt("orderId", -1));
                Intent intent = new Intent(activity, IMASSISHistoryListActivity.class);
                intent.putExtra("question", question);
                startActivity(intent);
            } else {//不是同一个用户
                Intent intent = new Intent(activity, IMAskDoctorActivity.class);
                intent.putExtra("toDocOrAssis", 1);//跳转到助手模式
                startActivity(intent);
            }
            preferences.putInt("orderId", -1);
            preferences.putString("hisCientId", "lol");
        } else {
            Intent intent = new Intent(activity, IMAskDoctorActivity.class);
            intent.putExtra("toDocOrAssis", 1);//跳转到助手模式
            startActivity(intent);
        }
    }

    /**
     * A logged-out state and missing user info both reset the tab to the guest view. Every
     * logged-in call also starts a wallet query, so each subscribed event below leads to one
     * network request.
     */
    private void refreshUserInfo() {
        UnifiedUserInfo info = LoginManager.getUserInfo();
        // The coupon row is never hidden here, so in the guest view it is the only row of the four
        // left to take the top position.
        if (LoginManager.isLoggedOut() || info == null) {
            nameText.setText(R.string.login_or_reg);
            ImageLoader.load(activity, avatarView, R.mipmap.defalut_avatar);
            vipView.setVisibility(View.GONE);
            beanItem.setVisibility(View.GONE);
            integralItem.setVisibility(View.GONE);
            groupCheckItem.setVisibility(View.GONE);
            updateItemVisibility();
            moneyItem.setRightText("");
            hasWallet = false;
            // After this, the group check entry stays hidden until another GroupCheckEvent
            // sets the info again.
            groupCheckInfo = null;
        } else {
            nameText.setText(info.getUserName());

            String sex = info.getSex();
            String headImgUrl = info.getHeadImgUrl();
            AvatarLoader.load(getContext(), avatarView, sex, headImgUrl);

            vipView.setVisibility(VipBusiness.isVip() ? View.VISIBLE : View.GONE);
            // The query is asynchronous; the balance text and hasWallet change later in its
            // callbacks, not before this method returns.
            queryWalletInfo();

            // Only the exact string "1" shows the bean row; null or any other flag hides it.
            boolean isShowBean = "1".equals(info.getFulidouFlag());
            beanItem.setVisibility(isShowBean ? View.VISIBLE : View.GONE);

            boolean isShowIntergal = IntegralManager.getInstance().shouldShow(UserManager.getInstance().getAccount());
            integralItem.setVisibility(isShowIntergal ? View.VISIBLE : View.GONE);

            // groupCheckInfo is set before this refresh by the sticky event subscriber, so the row
            // follows the last entrance info received.
            groupCheckItem.setVisibility(groupCheckInfo == null ? View.GONE : View.VISIBLE);
            updateItemVisibility();
        }
    }

    // 最上面一个可见的条目不显示分隔线
    private void updateItemVisibility() {
        groupCheckItem.setDividerVisible(true);
        integralItem.setDividerVisible(true);
        beanItem.setDividerVisible(true);
        couponItem.setDividerVisible(true);
        if (groupCheckItem.getVisibility() == View.VISIBLE) {
            groupCheckItem.setDividerVisible(false);
        } else if (integralItem.getVisibility() == View.VISIBLE) {
            integralItem.setDividerVisible(false);
        } else if (beanItem.getVisibility() == View.VISIBLE) {
            beanItem.setDividerVisible(false);
        } else if (couponItem.getVisibility() == View.VISIBLE) {
            couponItem.setDividerVisible(false);
        }
    }

    /**
     * The callbacks are the only code that sets hasWallet to true and writes the balance onto the
     * money row.
     */
    private void queryWalletInfo() {
        new HttpRequest.RequestBuilder()
               .with(activity)
                .tag("asyncGetWalletInfo")
                .url(UserUrl.URL_WALLET_QUERY_INFO)
                .build()
                .execute( new ResponseCallback<YjkBaseResponse<Wallet>>(activity){
                    @Override
                    public void onSuccess(YjkBaseResponse<Wallet> response, boolean fromCache) {
                        Wallet newWallet = response.getResponse();
                        // A response without a wallet leaves hasWallet, the cache and the balance
                        // text as they were.
                        if (newWallet != null) {
                            WalletCache.save(newWallet);
                            hasWallet = true;
                            preferences.putBoolean("hasWallet", hasWallet);
                            String balance = newWallet.getBalance();
                            // An empty balance keeps whatever text the row showed before.
                            if (!TextUtils.isEmpty(balance)) {
                                // The raw balance is divided by 100 to two decimals, so a balance
                                // of "12345" is shown as ￥123.45.
                                String balanceText = "￥" + DecimalUtils.divideSafe(balance, "100", 2);
                                moneyItem.setRightText(balanceText);
                            }
                        }
                    }
                    @Override
                    public void onFailed(YjkBaseResponse<Wallet> response) {
                        String resultCode = response.getResultCode();
                        if ("0004".equals(resultCode)) { // 未注册, 即未开通钱包
                            hasWallet = false;
                            preferences.putBoolean("hasWallet", hasWallet);
                            moneyItem.setRightText("");
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                    @Override
                    public void onError(int errorCode) {
                        ErrorMessages.getErrorMessage(com.zalvafen.vhealth.YjkApplication.getContext(), errorCode);
                    }
                });
    }


    /**
     * Every subscriber runs on the main thread because each one touches views through
     * refreshUserInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribeLoginSuccesss(LoginSuccessEvent loginSuccessEvent) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribeLogoutSuccesss(LogoutEvent logoutSuccessEvent) {
        refreshUserInfo();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subUserNameChange(UserNameChangeEvent nameChangeEvent) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipUpdate(VipUpdateEvent vipUpdateEvent) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletUpdate(WalletUpdateEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntegralUpdate(IntegralUpdateEvent event) {
        refreshUserInfo();
    }

    /**
     * Being sticky, the last posted GroupCheckEvent is also delivered when this fragment
     * registers, so the row appears even if the event was posted before the tab was created.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowGroupCheckEntrance(GroupCheckEvent event) {
        // A null entrance info keeps the group check row hidden on the refresh that follows.
        groupCheckInfo = event.getEntranceInfo();
        refreshUserInfo();
    }
}
