/*
 * Drives the user-center tab. It binds the header, the latest-order card, the counters and a
 * four-column health-services grid, then repaints them from the cached login info whenever the tab
 * is shown or a subscribed event arrives. refreshUserInfo is the hub: it reads the member flag
 * into vipLevel, swaps the themed backgrounds and icons, and reloads and trims the health list.
 * For a logged-in user it also fires six requests, whose callbacks either write views directly or
 * post CountEvents that updateCouponIntegerPatient applies on the main thread. Taps on most
 * entries first re-check the session and divert to login when logged out. hasWallet and
 * groupCheckInfo are shared state filled by callbacks and read by later taps and refreshes.
 */
package com.zalvafen.vhealth.module.userinfo.fragment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event2.ExtraEvent;
import com.zalvafen.vhealth.business.event2.GenericEvent;
import com.zalvafen.vhealth.business.event.target.message.MessageCategoryEvent;
import com.zalvafen.vhealth.business.event.bodycheck.CountEvent;
import com.zalvafen.vhealth.business.event.bodycheck.GroupCheckEvent;
import com.zalvafen.vhealth.business.event.bodycheck.RefreshEvent;
import com.zalvafen.vhealth.business.event.bodycheck.ReportEvent;
import com.zalvafen.vhealth.business.event.bodycheck.SyncEvent;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor.RequestBuilder;
import com.zalvafen.vhealth.business.vip.VipBusiness;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.domain.bodycheck.GroupCheckEntranceInfo;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.register.FaceOrderInfo;
import com.zalvafen.vhealth.domain.register.PlusOrderProtalBean;
import com.zalvafen.vhealth.domain.user.HealthBean;
import com.zalvafen.vhealth.domain.user.LatestOrderInfo;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.http.response.BarbarismResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.activities.user.SettingActivity;
import com.zalvafen.vhealth.ui.activities.user.UserInfoActivity;
import com.zalvafen.vhealth.module.userinfo.healthinfo.HealthInfoAdapter;
import com.zalvafen.vhealth.module.userinfo.utils.HealthBeanProvider;
import com.zalvafen.vhealth.ui.ViewStubUtils;
import com.zalvafen.vhealth.ui.activities.wallet.WalletHomeActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletRegActivity;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.AvatarLoader;
import com.zalvafen.vhealth.ui.helper.SubActivityLauncher;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.ui.widget.RollScrollView;
import com.zalvafen.vhealth.ui.widget.dialogf.BCDialogF;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.storage.AppState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心fragment
 */

public class UserCenterTabFragment extends BaseFragment implements RollScrollView
        .OnScrollListener {
    private ImageView avatarImage;
    private TextView loginText;
    private TextView nameText;
    private ImageView vipTypeImage;
    private RelativeLayout updateVipLayout;
    private TextView checkRightsText;
    private TextView msgCountText;
    /**
     * Assigned in onPrepare2 and used only by loadUnreadMessages. It must therefore be set before
     * a refresh reaches the logged-in path, or that call dereferences null.
     */
    private MessageCategoryManager messageService;
    /**
     * Parsed from the user's member flag on each refresh and reset to 0 when there is no user
     * info. 0 selects the plain look and the upgrade entry, 7 the super-member look, and any other
     * number the common-member look.
     */
    private int vipLevel = 0;
    private RecyclerView healthRecyclerView;
    private HealthInfoAdapter healthAdapter;
    /**
     * Starts empty, so the adapter built in initViews shows nothing until the first refresh. Each
     * refresh reloads it from HealthBeanProvider for the current level and trims it before passing
     * it to the adapter.
     */
    private List<HealthBean> healthBeans = new ArrayList<>();
    private LinearLayout couponSection;
    private CardView orderCardView;
    private RollScrollView scrollContent;
    private RelativeLayout fitLayout;
    private RelativeLayout titleLayout;
    private TextView titleNameText;
    private TextView titleMsgCountText;
    private TextView registerOrderText;
    private TextView orderStatusText;
    private TextView hospitalNameText;
    private TextView departmentText;
    private TextView doctorNameText;
    private TextView timeText;
    private ImageView registerOrderIcon;
    private ImageView faceOrderIcon;
    private ImageView serverOrderIcon;
    private ImageView consultIcon;
    /**
     * Written only by the wallet request callbacks and read when the money entry is tapped. It
     * stays false until a wallet arrives, so early taps open wallet registration rather than the
     * wallet home.
     */
    private boolean hasWallet = false;

    private RelativeLayout stepsLayout;
    /**
     * Entrance info from the latest sticky GroupCheckEvent. While it is null, a logged-in refresh
     * drops the first two health items. The logged-out branch of refreshUserInfo sets it back to
     * null.
     */
    private GroupCheckEntranceInfo groupCheckInfo;

    /**
     * Runs once the layout exists: it binds every view, builds the health grid with its click
     * routing, registers the click targets handled by onClick, and finishes with a first refresh.
     */
    @Override
    public void initViews(View rootView) {
        ViewStubUtils.inflate(mActivity, (ViewStub) findView(R.id.vs_net));

        fitLayout = (RelativeLayout) rootView.findViewById(R.id.rv_fit);
        titleLayout = (RelativeLayout) findView(R.id.title_layout);

        StatusBarUtils.applyStatusBarPadding(fitLayout, mActivity, true);

        // Must come before refreshUserInfo at the end of this method, because that method writes
        // to every field bound here.
        bindViews();

        /** 健康服务设置 */
        healthRecyclerView = (RecyclerView) findView(R.id.healthrecyclerview);
        // Built around the still-empty list. Later refreshes hand over the real items through
        // setData rather than rebuilding the adapter.
        healthAdapter = new HealthInfoAdapter(0, mActivity,
                healthBeans);
        // Four items per row. For example, a list of six items fills one full row and half of a
        // second.
        healthRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        healthRecyclerView.setAdapter(healthAdapter);
        healthAdapter.setListener(new HealthInfoAdapter.OnHealthClickListener() {
            @Override
            public void onHealthSelected(String name) {
                // Runs before the login test so that a header still showing a user is reset to the
                // login prompt before the tap is redirected to login.
                checkLoginState();
                if (LoginManager.isLoggedOut()) {
                    LoginManager.startLogin(mActivity);
                } else {
                    // Dispatches on the label of the tapped item. A label that matches no case
                    // does nothing.
                    switch (name) {
                        case "体检预约":
                            AppNavigator.openBcWebHome(mActivity);
                            break;
                        case "检查影像":
                            AppNavigator.openBcImageCheck(mActivity);
                            break;
                        case "体征监测":
                            AppNavigator.openHkysLogin(mActivity);
                            break;
                        case "体检报告":
                            AppNavigator.openBcWebRepo(mActivity);
                            break;
                        case "健康档案":
                            AppNavigator.openBcHealthInfo(mActivity);
                            break;
                    }
                }
            }
        });

        // Each id registered here is dispatched by onClick; the two message ids share one target.
        findClickableView(R.id.re_message);
        findClickableView(R.id.re_elipse_message);

        findClickableView(R.id.isa_coupon);
        findClickableView(R.id.ll_my_patient);
        findClickableView(R.id.ll_my_order);
        findClickableView(R.id.ll_face_order);
        findClickableView(R.id.ll_server_order);
        findClickableView(R.id.ll_my_consult);

        findClickableView(R.id.isa_alarm);
        findClickableView(R.id.isa_collection);
        findClickableView(R.id.isa_money);

        findClickableView(R.id.isa_setting);
        findClickableView(R.id.isa_help);

        // First paint. Later paints come from onResume, setUserVisibleHint and the event handlers.
        refreshUserInfo();
    }

    /**
     * Looks up the header, order-card, counter and title-bar views. Those fetched through
     * findClickableView are the header entries that onClick handles. It also wires the scroll view
     * to this fragment so onScrollChanged can show or hide the title bar.
     */
    private void bindViews() {
        nameText = (TextView) findClickableView(R.id.tv_name);
        avatarImage = (ImageView) findClickableView(R.id.iv_avatar);
        loginText = (TextView) findClickableView(R.id.tv_login);
        vipTypeImage = (ImageView) findClickableView(R.id.iv_vip_type);
        updateVipLayout = (RelativeLayout) findClickableView(R.id.re_update_vip);
        checkRightsText = (TextView) findClickableView(R.id.re_check_rights);
        stepsLayout = (RelativeLayout) findClickableView(R.id.rl_steps);
        couponSection = (LinearLayout) findView(R.id.ll_coupon_section);
        msgCountText = (TextView) findView(R.id.msg_count);
        orderCardView = (CardView) findView(R.id.order_cardview);
        scrollContent = (RollScrollView) findView(R.id.sv_content);
        // Without this listener the title bar stays in whatever visibility the layout gives it,
        // because only onScrollChanged changes it.
        scrollContent.setOnScrollListener(this);
        titleNameText = (TextView) findView(R.id.title_tv_name);
        titleMsgCountText = (TextView) findView(R.id.title_msg_count);
        registerOrderText = (TextView) findView(R.id.tv_register_order);
        orderStatusText = (TextView) findView(R.id.tv_order_status);
        hospitalNameText = (TextView) findView(R.id.tv_hospital_name);
        departmentText = (TextView) findView(R.id.tv_department);
        doctorNameText = (TextView) findView(R.id.tv_doctor_name);
        timeText = (TextView) findView(R.id.tv_time);
        registerOrderIcon = (ImageView) findView(R.id.iv_register_order);
        faceOrderIcon = (ImageView) findView(R.id.iv_face_order);
        serverOrderIcon = (ImageView) findView(R.id.iv_server_order);
        consultIcon = (ImageView) findView(R.id.iv_my_consult);

        stepsLayout = (RelativeLayout) findView(R.id.rl_steps);
    }

    @Override
    protected void onPrepare2() {
        super.onPrepare2();
        // Sets the message service that loadUnreadMessages needs.
        messageService = MessageCategoryManager.getInstance(mActivity);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_user_center_tab;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while the tab is the visible one, so a hidden tab neither repaints nor
        // fires the six requests.
        if (getUserVisibleHint()) {
            refreshUserInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before initViews has bound the views. loginText stands in for all of
        // them here, since refreshUserInfo writes to loginText and its siblings.
        if (isVisibleToUser && loginText != null)
            refreshUserInfo();
    }

    /**
     * First applies a shared login gate, then dispatches on the view id. Entries inside the gate
     * return early to the login screen when the session has ended.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids in this list need a logged-in user. The message, setting, help and VIP-upgrade
        // entries bypass the gate, and the header ids run their own check in the switch below.
        if ((id == R.id.isa_money) || (id == R.id.rl_steps) ||
                (id == R.id.isa_coupon) ||
                (id == R.id.ll_my_patient) || (id == R.id.ll_my_order) || (id == R.id
                .ll_face_order)
                || (id == R.id.ll_server_order) || (id == R.id.ll_my_consult) ||
                (id == R.id.isa_alarm)
                || (id == R.id.isa_collection)) {
            checkLoginState();
            if (LoginManager.isLoggedOut()) {
                LoginManager.startLogin(mActivity);
                return;
            }
        }
        switch (id) {
            case R.id.re_message:
            case R.id.re_elipse_message:
                // Opens regardless of login state.
                SubActivityLauncher.startDefaultSubActivity(mActivity);
                break;
            case R.id.tv_login:
            case R.id.tv_name:
            case R.id.iv_avatar:
            case R.id.iv_vip_type:
                // The header entries open the profile only for a logged-in user; otherwise they
                // start login.
                checkLoginState();
                if (LoginManager.isLoggedOut()) {
                    LoginManager.startLogin(mActivity);
                } else {
                    UserInfoActivity.startActivity(mActivity);
                }
                break;
            case R.id.re_update_vip:
            case R.id.re_check_rights:
                VipBusiness.openVip(mActivity);
                break;
            case R.id.isa_coupon:
                AppNavigator.openRegMyCoupon(mActivity);
                break;
            case R.id.ll_my_patient:
                AppNavigator.openRegPatientList(mActivity);
                break;
            case R.id.ll_my_order:
                AppNavigator.openRegOrderList(mActivity);
                break;
            case R.id.ll_face_order:
                UriLinkHelper.openLink(mActivity, App5Url.FACE_ORDER_LIST);
                break;
            case R.id.ll_server_order:
                UriLinkHelper.openLink(mActivity, App5Url.REG_SERVICE_PACKAGE_ORDER);
                break;
            case R.id.ll_my_consult:
                UriLinkHelper.openLink(mActivity, App5Url.REG_MY_CONSULTATIONS);
                break;
            case R.id.isa_alarm:
                // Logged-in users without membership get the VIP tip dialog and stay on this
                // screen.
                if (!VipBusiness.isVip()) {
                    VipBusiness.showVipTipDialog(mActivity);
                    return;
                }
                AppNavigator.openRegLetout(mActivity);
                break;
            case R.id.isa_collection:
                AppNavigator.openRegMyCollect(mActivity);
                break;
            case R.id.isa_money:
                // Relies on the value last set by loadWalletInfo. If the wallet request has not
                // answered yet, the registration screen opens.
                if (hasWallet) {
                    WalletHomeActivity.startActivity(mActivity);
                } else {
                    WalletRegActivity.startActivity(mActivity);
                }
                break;
            case R.id.isa_setting:
                ActivityLauncher.startActivity(mActivity, SettingActivity.class);
                break;
            case R.id.isa_help:
                UriLinkHelper.openLink(mActivity, "https://help.vendor.example/feedback/wapFeedback.do?pid=YOUR_FEEDBACK_PID&style=7");
                break;
            case R.id.rl_steps://计步器
                // Unlike the other branches, this one passes getActivity() rather than mActivity.
                UriLinkHelper.openLink(getActivity(), "native://center/stepcount");
                break;
            case R.id.isa_web_test://测试内嵌H5
                UriLinkHelper.openLink(mActivity, "http://demo.vendor.example/jssdk/demo/index.html");
                break;
        }
    }

    /**
     * Maps a level to one of three themes covering the header and title backgrounds and the four
     * order icons. 0 is the plain theme and 7 the super theme; any other value, for example 3 or
     * -1, falls to the common theme.
     */
    private void applyVipBackground(int level) {
        if (level == 0) {
            fitLayout.setBackgroundResource(R.mipmap.user_center_bg1);
            titleLayout.setBackgroundResource(R.mipmap.user_center_bg1);
            registerOrderIcon.setImageResource(R.mipmap.register_unvip);
            faceOrderIcon.setImageResource(R.mipmap.face_unvip);
            serverOrderIcon.setImageResource(R.mipmap.server_unvip);
            consultIcon.setImageResource(R.mipmap.consult_unvip);
        } else {
            switch (level) {
                case 7:
                    fitLayout.setBackgroundResource(R.mipmap.user_center_bg2);
                    titleLayout.setBackgroundResource(R.mipmap.user_center_bg2);
                    registerOrderIcon.setImageResource(R.mipmap.register_super_vip);
                    faceOrderIcon.setImageResource(R.mipmap.face_super_vip);
                    serverOrderIcon.setImageResource(R.mipmap.server_super_vip);
                    consultIcon.setImageResource(R.mipmap.consult_super_vip);
                    break;
                default:
                    fitLayout.setBackgroundResource(R.mipmap.user_center_bg3);
                    titleLayout.setBackgroundResource(R.mipmap.user_center_bg3);
                    registerOrderIcon.setImageResource(R.mipmap.register_common_vip);
                    faceOrderIcon.setImageResource(R.mipmap.face_common_vip);
                    serverOrderIcon.setImageResource(R.mipmap.server_common_vip);
                    consultIcon.setImageResource(R.mipmap.consult_common_vip);
                    break;
            }
        }
    }

    /**
     * Catches a session that ended while the header still shows a user. loginText differs from the
     * login prompt exactly when the last refresh took the logged-in path. For level 0 it holds the
     * user name, otherwise the view is hidden but holds the user name too. The toast and refresh then
     * switch the header back to the prompt.
     */
    private void checkLoginState() {
        if ((LoginManager.isLoggedOut()) && (!YjkApplication.getMString(R.string.login_or_reg)
                .equals(loginText.getText().toString()))) {
            ToastUtils.showResource(R.string.need_relogin);
            refreshUserInfo();
        }
    }

    /**
     * Rebuilds the whole screen from LoginManager's cached user info. It first sets the theme and
     * health list, then takes one of two paths. When logged out or lacking info, it shows the
     * login prompt, hides the member-only views and returns. Otherwise it shows the user, fires
     * the six data requests and configures the header per level. It is called from many places and
     * re-sends all requests on every logged-in call.
     */
    protected void refreshUserInfo() {
        UnifiedUserInfo userInfo = LoginManager.getUserInfo();
        if (null != userInfo) {
            // The member flag must be an integer string; any other text makes Integer.parseInt
            // throw NumberFormatException out of this method.
            vipLevel = Integer.parseInt(userInfo.getMemberFlag());
        } else {
            vipLevel = 0;
        }
        // The theme is chosen before the login test. So when LoginManager reports logged out but
        // stale user info remains, the screen still takes that info's member theme.
        applyVipBackground(vipLevel);
        // Taken for the current level; both branches below remove items from it before it reaches
        // the adapter.
        healthBeans = HealthBeanProvider.getHealthBeans(vipLevel);

        ((TextView) findView(R.id.tv_check_body)).setVisibility(View.VISIBLE);
        ((LinearLayout) findView(R.id.ll_check_body)).setVisibility(View.VISIBLE);

        // Either condition sends the screen to the prompt state, so a logged-out session never
        // shows cached details.
        if (LoginManager.isLoggedOut() || userInfo == null) {
            loginText.setVisibility(View.VISIBLE);
            loginText.setText(getString(R.string.login_or_reg));
            nameText.setVisibility(View.GONE);
            vipTypeImage.setVisibility(View.GONE);
            updateVipLayout.setVisibility(View.GONE);
            checkRightsText.setVisibility(View.GONE);
            couponSection.setVisibility(View.GONE);
            orderCardView.setVisibility(View.GONE);
            msgCountText.setVisibility(View.GONE);
            titleMsgCountText.setVisibility(View.GONE);
            ((TextView) findView(R.id.tv_coupon)).setText("");
            ((TextView) findView(R.id.tv_patient_number)).setText("");
            ImageLoader.loadResource(mActivity, avatarImage, R.mipmap.defalut_avatar);
            // Forgets the group-check entrance. A later logged-in refresh then also drops the
            // first two health items until a new GroupCheckEvent arrives.
            groupCheckInfo = null;

            // Always drops the first two items for a logged-out user. The provider's list
            // therefore needs at least two entries, or remove throws IndexOutOfBoundsException.
            healthBeans.remove(0);
            healthBeans.remove(0);
            healthAdapter.setData(healthBeans);
            // The title bar gets a fixed label here. onScrollChanged rewrites the same label
            // whenever a logged-out user scrolls it into view.
            titleNameText.setText("我的");
            return;
        }
        /** 已登录 */
        titleNameText.setText(userInfo.getUserName());
        loginText.setVisibility(View.GONE);
        loginText.setText(userInfo.getUserName());
        nameText.setVisibility(View.VISIBLE);
        couponSection.setVisibility(View.VISIBLE);

        // A logged-in user keeps the first two items only once group-check info has arrived. For
        // example, a provider list of six items shows six with the info and four without it.
        if (groupCheckInfo == null) {
            healthBeans.remove(0);
            healthBeans.remove(0);
        }

        // Six requests go out on every logged-in refresh. Each result arrives later, possibly
        // first from cache as the cacheCallback flag shows, and lands either directly in views or
        // through a CountEvent.
        loadUnreadMessages();
        loadLatestOrder();
        loadWalletInfo();
        loadIntegration();
        loadCouponCount();
        loadPatientCount();

        // Level 0 shows the name in loginText with the upgrade entry and no badge. Level 7 and
        // every other level show the name in nameText with the matching badge and the rights
        // entry.
        switch (vipLevel) {
            case 0:
                vipTypeImage.setVisibility(View.GONE);
                updateVipLayout.setVisibility(View.VISIBLE);
                checkRightsText.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
                loginText.setText(userInfo.getUserName());
                break;
            case 7:
                vipTypeImage.setVisibility(View.VISIBLE);
                vipTypeImage.setImageResource(R.mipmap.icon_super_vip);
                updateVipLayout.setVisibility(View.GONE);
                checkRightsText.setVisibility(View.VISIBLE);
                nameText.setText(userInfo.getUserName());
                break;
            default:
                vipTypeImage.setVisibility(View.VISIBLE);
                vipTypeImage.setImageResource(R.mipmap.icon_common_vip);
                updateVipLayout.setVisibility(View.GONE);
                checkRightsText.setVisibility(View.VISIBLE);
                nameText.setText(userInfo.getUserName());
                break;
        }
        String sex = userInfo.getSex();
        String headImgUrl = userInfo.getHeadImgUrl();
        // Picks the avatar from the user's sex and image URL.
        AvatarLoader.loadAvatar(getContext(), avatarImage, sex, headImgUrl);

        // Hands over the list trimmed above.
        healthAdapter.setData(healthBeans);
    }

    /**
     * Asks for the first page of ten coupons only to read the total from its page counter, then
     * posts it as a type-0 CountEvent. Empty and failed results post 0, so the counter never keeps
     * a value from an earlier user.
     */
    private void loadCouponCount() {

        new RequestBuilder()
                .setTag(mActivity)
                .addParam("pageSize", "10")
                .addParam("page", "1")
                .setCacheAlias("requestCouponData")
                .setUrl(UserUrl.GETCOUPON)
                .build()
                .executeWithKey(new CacheableCallback<YjkBaseListResponse<CouponInfo>>
                        (mActivity) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<CouponInfo> response, boolean
                            cacheCallback) {
                        // Reads the server's total item count, not the page size. For example, 23
                        // coupons spread over three pages give 23 even though only ten were
                        // fetched.
                        int count = response.getPageCounter().getTotalItem();
                        EventBusHelper.postOnMainThread(new CountEvent(0,
                                count));
                    }

                    @Override
                    public void onEmpty(YjkBaseListResponse<CouponInfo> response) {
                        EventBusHelper.postOnMainThread(new CountEvent(0, 0));
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        EventBusHelper.postOnMainThread(new CountEvent(0, 0));
                        LogUtils.error(errorCode);
                    }
                });
    }

    /**
     * Fetches the user's most recent order and fills the card with it. A body without a payload
     * leaves the card as it was. Success moves its view work onto the main thread, while empty and
     * failed results hide the card directly.
     */
    private void loadLatestOrder() {
        new RequestBuilder()
                .setTag(mActivity)
                .setCacheAlias("requestLatestOrder")
                .setUrl(UserUrl.URL_LATEST_ORDER)
                .build()
                .executeWithKey(new CacheableCallback<YjkBaseResponse<LatestOrderInfo>>
                        (mActivity) {
                    @Override
                    public void onSuccess(final YjkBaseResponse<LatestOrderInfo> response,
                                          boolean cacheCallback) {
                        if (response.getResponse() == null) return;
                        final LatestOrderInfo latestOrder = response.getResponse();
                        YjkApplication.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shown before the type is examined; the branch for an
                                // unrecognised type hides it again.
                                orderCardView.setVisibility(View.VISIBLE);
                                // Order type "1" fills the card from the face-order bean. "0", "2"
                                // and an empty type fall to the plain order branch. Any other type
                                // hides the card.
                                if (!TextUtils.isEmpty(latestOrder.getOrderType()) && (!"0"
                                        .equals(latestOrder.getOrderType()))
                                        && !"2".equals(latestOrder.getOrderType())) {

                                    if ("1".equals(latestOrder.getOrderType())) {
                                        final PlusOrderProtalBean plusOrderProtalBean = response
                                                .getResponse().getPlusOrderProtalBean();
                                        registerOrderText.setText("面诊订单");
                                        // Status text comes from the face-order status rules in
                                        // updateOrderStatus.
                                        updateOrderStatus(plusOrderProtalBean);
                                        hospitalNameText.setText(plusOrderProtalBean.getOrderInfo()
                                                .getHospitalName());
                                        departmentText.setText(plusOrderProtalBean.getOrderInfo()
                                                .getDepartmentName());
                                        doctorNameText.setText(plusOrderProtalBean
                                                .getStandardDoctorName());
                                        timeText.setText(String.format("%s %s", plusOrderProtalBean
                                                .getOrderInfo().getReserveDate(), plusOrderProtalBean
                                                .getOrderInfo().getReserveTime()));
                                        // Replaced on every successful load, so a tap opens the
                                        // order shown now rather than an earlier one.
                                        orderCardView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AppNavigator.openFaceOrderDetail(mActivity,
                                                        plusOrderProtalBean.getOrderInfo()
                                                                .getOrderNum());
                                            }
                                        });
                                    } else {
                                        orderCardView.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Handles types "0", "2" and an empty type from the same plain
                                    // order object. Only the card title differs, and only type "2"
                                    // gets the second title.
                                    final Order order = response.getResponse().getOrder();
                                    if ("2".equals(latestOrder.getOrderType())) {
                                        registerOrderText.setText("拼诊订单");
                                    } else {
                                        registerOrderText.setText("挂号订单");
                                    }
                                    // Pay status "0" gives the first status text; any other value,
                                    // including null, gives the second.
                                    if ("0".equals(order.getPayStatus())) {
                                        orderStatusText.setText("待支付");
                                    } else {
                                        orderStatusText.setText("待就诊");
                                    }
                                    hospitalNameText.setText(order.getHospitalName());
                                    departmentText.setText(order.getDepartmentName());
                                    doctorNameText.setText(order.getDoctorName());
                                    timeText.setText(String.format("%s %s", order
                                            .getReserveDate(), order.getReserveTime()));

                                    orderCardView.setOnClickListener(new
                                            View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    AppNavigator.openRegOrderDetail(mActivity,
                                                            order.getOrderNum());
                                                }
                                            });
                                }
                            }
                        });
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<LatestOrderInfo> response) {
                        // Hides the card, so a user with no order sees no stale entry from an
                        // earlier load.
                        orderCardView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        LogUtils.error(errorCode);
                        orderCardView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Maps the plus status, and for status "0" also the pay status, to one status text. Any other
     * pairing leaves the text unchanged from the previous bind. For example, plus status "0" with
     * pay status "1", or plus status "5", keeps whatever was shown before.
     */
    private void updateOrderStatus(PlusOrderProtalBean plusOrderProtalBean) {
        FaceOrderInfo faceOrderInfo = plusOrderProtalBean.getOrderInfo();
        if ("0".equals(plusOrderProtalBean.getPlusStatus()) && "0".equals
                (faceOrderInfo.getPayStatus())) {
            orderStatusText.setText("待支付");
        } else if ("6".equals(plusOrderProtalBean.getPlusStatus())) {
            orderStatusText.setText("待审核");
        } else if ("7".equals(plusOrderProtalBean.getPlusStatus())) {
            orderStatusText.setText("待就诊");
        } else if ("4".equals(plusOrderProtalBean.getPlusStatus()) || "8".equals
                (plusOrderProtalBean.getPlusStatus())) {
            orderStatusText.setText("已完成");
        } else if ("1".equals(plusOrderProtalBean.getPlusStatus()) || "2".equals
                (plusOrderProtalBean.getPlusStatus())) {
            orderStatusText.setText("已取消");
        }
    }

    /**
     * Queries the wallet, keeping the result in AppState and the hasWallet flag both in memory and
     * in appConfig under "hasWallet".
     */
    private void loadWalletInfo() {
        new RequestBuilder()
                .setTag(mActivity)
                .setCacheAlias("asyncGetWalletInfo")
                .setUrl(UserUrl.URL_WALLET_QUERY_INFO)
                .build()
                .executeWithKey(new CacheableCallback<YjkBaseResponse<Wallet>>(mActivity) {
                    @Override
                    public void onSuccess(YjkBaseResponse<Wallet> response, boolean
                            cacheCallback) {
                        Wallet wallet = response.getResponse();
                        // A success without a wallet body changes nothing, so the previous flag
                        // stays.
                        if (wallet == null) return;
                        AppState.setWallet(wallet);
                        hasWallet = true;
                        appConfig.putBoolean("hasWallet", hasWallet);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<Wallet> response) {
                        // Only the "0004" result code clears the flag. Other empty results and all
                        // failures leave hasWallet as it was.
                        if ("0004".equals(response.getResultCode())) {
                            hasWallet = false;
                            appConfig.putBoolean("hasWallet", hasWallet);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        LogUtils.error(errorCode);
                    }
                });
    }

    /**
     * Builds its own parameter set instead of the common one: a seconds timestamp, the mobile
     * number and a signature over them. The result is posted as a type-1 CountEvent.
     */
    private void loadIntegration() {
        Map<String, String> params = new HashMap<>();
        // Milliseconds are divided down to whole seconds. For example, 5,999 ms becomes "5".
        String timestamp = String.valueOf(new Date().getTime() / 1000);
        params.put("timestamp", timestamp);
        params.put("mobile", LoginManager.getMobile());
        // The signature is computed while the map holds only timestamp and mobile, and is added
        // afterwards, so the signature is not part of its own input.
        params.put("sign", HttpUtils.getNewEncryptSign(params, timestamp,
                mActivity));

        new RequestBuilder()
                .setAddCommonParams(false)
                .setParams(params)
                .setTag(mActivity)
                .setCacheAlias("requestIntegration")
                .setUrl(UserUrl.URL_INTEGTATION)
                .build()
                .executeWithKey(new CacheableCallback<BarbarismResponse>
                        (mActivity) {
                    @Override
                    public void onSuccess(final BarbarismResponse response, boolean
                            cacheCallback) {
                        // Falls back to 0 when the field is missing. updateCouponIntegerPatient
                        // has no case for type 1, so this count is only logged there.
                        int count = response.getInt("currentIntegral", 0);
                        EventBusHelper.postOnMainThread(new CountEvent(1,
                                count));
                    }

                    @Override
                    public void onEmpty(BarbarismResponse response) {
                        EventBusHelper.postOnMainThread(new CountEvent(1, 0));
                        // Shows the server's message as a toast, besides posting a zero count.
                        ToastUtils.showShort(response.getMsg());
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        EventBusHelper.postOnMainThread(new CountEvent(1, 0));
                        LogUtils.error(errorCode);
                    }
                });
    }

    /**
     * Counts the user's patients by list size and posts the total as a type-2 CountEvent. Empty
     * and failed results post 0.
     */
    private void loadPatientCount() {
        new RequestBuilder()
                .setTag(mActivity)
                .setCacheAlias("requestPatientData")
                .setUrl(RegisterURL.CMD_QUERYPATIENT)
                .build()
                .executeWithKey(new CacheableCallback<YjkBaseListResponse<Patient>>
                        (mActivity) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<Patient> response, boolean
                            cacheCallback) {
                        int count = response.getResponse().size();
                        EventBusHelper.postOnMainThread(new CountEvent(2,
                                count));
                    }

                    @Override
                    public void onEmpty(YjkBaseListResponse<Patient> response) {
                        EventBusHelper.postOnMainThread(new CountEvent(2, 0));
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        EventBusHelper.postOnMainThread(new CountEvent(2, 0));
                        LogUtils.error(errorCode);
                    }
                });
    }

    /**
     * Fetches the message categories and shows their summed unread count on both the header and
     * title badges. Only the success callback is overridden here.
     */
    private void loadUnreadMessages() {
        messageService.requestMessageHome(getActivity(), new CacheableCallback<YjkBaseListResponse
                <MessageCategoryBean>>(mActivity) {
            @Override
            public void onSuccess(YjkBaseListResponse<MessageCategoryBean> response,
                                  boolean cacheCallback) {
                List<MessageCategoryBean> list = response.getResponse();
                int amount = 0;
                // Adds only positive amounts. For example, categories with 3, 0 and 2 unread give
                // 5.
                for (MessageCategoryBean item : list) {
                    if (item.getUnreadAmount() > 0) {
                        amount += item.getUnreadAmount();
                    }
                }
                // A total of zero hides both badges instead of showing "0".
                if (amount > 0) {
                    msgCountText.setVisibility(View.VISIBLE);
                    titleMsgCountText.setVisibility(View.VISIBLE);
                    msgCountText.setText(String.valueOf(amount));
                    titleMsgCountText.setText(String.valueOf(amount));
                } else {
                    msgCountText.setVisibility(View.GONE);
                    titleMsgCountText.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Login, logout, report, VIP and wallet events each trigger a full refresh; the events'
     * contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribeLoginSuccesss(GenericEvent loginEvent) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribeLogoutSuccesss(ExtraEvent logoutEvent) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subUserNameChange(ReportEvent reportEvent) {
        refreshUserInfo();
    }

    /**
     * Applies counts posted by the loaders: type 0 goes to the coupon counter and type 2 to the
     * patient counter. Any other type, including the type-1 count from loadIntegration, is only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCouponIntegerPatient(CountEvent countEvent) {
        LogUtils.info(countEvent.toString());
        switch (countEvent.getType()) {
            case 0:
                ((TextView) findView(R.id.tv_coupon)).setText(String.valueOf(countEvent.getCount
                        ()));
                break;
            case 2:
                ((TextView) findView(R.id.tv_patient_number)).setText(String.valueOf(countEvent
                        .getCount()));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipUpdate(SyncEvent syncEvent) {
        refreshUserInfo();
    }

    /**
     * Same badge rule as loadUnreadMessages, but using a total the event already carries: positive
     * shows it on both badges, otherwise both are hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessage(MessageCategoryEvent messageEvent) {
        LogUtils.info("MessageEvent");
        if (messageEvent.getUnreadCount() > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            titleMsgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText(String.valueOf(messageEvent.getUnreadCount()));
            titleMsgCountText.setText(String.valueOf(messageEvent.getUnreadCount()));
        } else {
            msgCountText.setVisibility(View.GONE);
            titleMsgCountText.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletUpdate(RefreshEvent refreshEvent) {
        refreshUserInfo();
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered on
     * registration. It stores the entrance info, may show the reservation dialog, and refreshes so
     * the health grid keeps its first two items.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowGroupCheckEntrance(GroupCheckEvent groupCheckEvent) {
        groupCheckInfo = groupCheckEvent.getEntranceInfo();

        PrefsStore store = PrefsStore.getInstance();

        // A missing timestamp reads as 0, so the first qualifying event passes the interval check
        // below.
        long last = store.getLong("GroupCheckTime", 0L);
        // at most once every seven days
        if ((System.currentTimeMillis() - last) > 604800000L) {
            // Only entrance info that asks for a reservation shows the dialog; otherwise the
            // stored time is left alone and the interval does not restart.
            if (groupCheckInfo.isNeedReserve()) {
                // Recorded before showing, so the next dialog waits a full interval from this
                // moment.
                store.putLong("GroupCheckTime", System.currentTimeMillis());
                BCDialogF.newInstance(groupCheckInfo).show(mActivity);
            }

        }
        // Runs after groupCheckInfo is set, so a logged-in refresh keeps the first two health
        // items. A logged-out refresh clears the info again.
        refreshUserInfo();
    }


    /**
     * Shows the title bar once the content has scrolled at least half of its measured height and
     * hides it above that. Integer division applies; for example, a height of 121 gives a
     * threshold of 60. Hiding uses INVISIBLE, so the bar keeps its layout space.
     */
    @Override
    public void onScrollChanged(int y) {
        if (y >= titleLayout.getMeasuredHeight() / 2) {
            titleLayout.setVisibility(View.VISIBLE);
            // Logged-in users keep the user name that refreshUserInfo placed in the title; only
            // the logged-out label is rewritten here.
            if (LoginManager.isLoggedOut()) {
                titleNameText.setText("我的");
            }
        } else {
            titleLayout.setVisibility(View.INVISIBLE);
        }
    }

}
