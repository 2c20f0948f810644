package com.zalvafen.vhealth.ui.fragments.user;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest.RequestBuilder;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.global.account.LoginEvent;
import com.zalvafen.vhealth.business.event.global.account.LogoutEvent;
import com.zalvafen.vhealth.business.event.global.message.MessageEvent;
import com.zalvafen.vhealth.business.event.bodycheck.CountEvent;
import com.zalvafen.vhealth.business.event.bodycheck.GroupCheckEvent;
import com.zalvafen.vhealth.business.event.user.UserNameChangeEvent;
import com.zalvafen.vhealth.business.event.vip.VipUpdateEvent;
import com.zalvafen.vhealth.business.event.user.WalletUpdateEvent;
import com.zalvafen.vhealth.business.vip.VipBusiness;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util.wallet.WalletCache;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.domain.bodycheck.GroupCheckEntranceInfo;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.register.FaceOrderInfo;
import com.zalvafen.vhealth.domain.register.PlusOrderProtalBean;
import com.zalvafen.vhealth.domain.user.LatestOrderInfo;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.http.response.BarbarismResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.ViewStubUtils;
import com.zalvafen.vhealth.ui.activities.user.SettingActivity;
import com.zalvafen.vhealth.ui.activities.user.UserInfoActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletHomeActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletRegActivity;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.AvatarLoader;
import com.zalvafen.vhealth.ui.helper.ActivityJumper;
import com.zalvafen.vhealth.ui.helper.WebNavigator;
import com.zalvafen.vhealth.ui.helper.layout.FitViewUtils;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.RollScrollView;
import com.zalvafen.vhealth.ui.widget.dialogf.BCDialogF;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 个人中心
 */
public class UserCenterTabFragment extends BaseFragment implements RollScrollView.OnScrollListener {

    private ImageView avatarView; //头像
    private TextView loginText; //登录
    private TextView userNameText; //用户名
    private ImageView vipTypeIcon;//会员标识
    private RelativeLayout updateVipLayout;//升级VIP布局
    private TextView checkRightsText;//查看权益
    private TextView orderStatusText;//订单状态
    private TextView hospitalNameText;//医院名称
    private TextView departmentText;//科室
    private TextView doctorNameText;//医生名称
    private TextView timeText;//时间（预约日期）
    private TextView registerOrderText;//挂号，拼诊，或者预约面诊
    private ImageView registerOrderIcon;//图标
    private ImageView faceOrderIcon;//图标
    private ImageView serverOrderIcon;//图标
    private ImageView myConsultIcon;//图标
    private ImageView checkReserverIcon;//图标
    private ImageView checkReportIcon;//图标
    //title
    private TextView titleNameText;//标题栏名称
    private TextView titleMsgCountText;//未读消息数量

    private LinearLayout couponSection;//优惠券、积分、就诊人
    private CardView orderCardView;//订单卡片
    private TextView msgCountText;//未读消息数量
    private int vipLevel = 0;

    private GroupCheckEntranceInfo groupCheckInfo;//组合体检入口信息

    private boolean hasWallet = false;

    private MessageCategoryManager messageCategoryManager;
    private RelativeLayout fitView;
    private RelativeLayout titleLayout;

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_center_tab;
    }

    @Override
    public void onInitView(View view) {
        ViewStubUtils.inflate(activity, (ViewStub) findView(R.id.vs_net));
        fitView = (RelativeLayout) view.findViewById(R.id.rv_fit);
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        FitViewUtils.apply(fitView, activity, true);
        // 用户信息
        userNameText = findClickableView(R.id.tv_name);
        avatarView = findClickableView(R.id.iv_avatar);
        loginText = findClickableView(R.id.tv_login);
        vipTypeIcon = findClickableView(R.id.iv_vip_type);
        updateVipLayout = findClickableView(R.id.re_update_vip);
        checkRightsText = findClickableView(R.id.re_check_rights);
        couponSection = findView(R.id.ll_coupon_section);
        msgCountText = findView(R.id.msg_count);
        orderCardView = findView(R.id.order_cardview);
        ((RollScrollView) findView(R.id.sv_content)).setOnScrollListener(this);
        titleNameText = (TextView) findView(R.id.title_tv_name);
        titleMsgCountText = (TextView) findView(R.id.title_msg_count);
        registerOrderText = findView(R.id.tv_register_order);
        orderStatusText = findView(R.id.tv_order_status);
        hospitalNameText = findView(R.id.tv_hospital_name);
        departmentText = findView(R.id.tv_department);
        doctorNameText = findView(R.id.tv_doctor_name);
        timeText = findView(R.id.tv_time);
        registerOrderIcon = findView(R.id.iv_register_order);
        faceOrderIcon = findView(R.id.iv_face_order);
        serverOrderIcon = findView(R.id.iv_server_order);
        myConsultIcon = findView(R.id.iv_my_consult);
        checkReserverIcon = findView(R.id.check_reserver);
        checkReportIcon = findView(R.id.check_report);

        // messages
        findClickableView(R.id.re_message);
        findClickableView(R.id.re_elipse_message);

        // 我的优惠券
        findClickableView(R.id.isa_coupon);

        // 我的积分
        findClickableView(R.id.isa_new_integral);

        // 我的就诊人
        findClickableView(R.id.ll_my_patient);

        // 我的订单
        findClickableView(R.id.ll_my_order);


        // 我的预约面诊
        findClickableView(R.id.ll_face_order);

        // 我的服务包
        findClickableView(R.id.ll_server_order);

        // 我的问诊
        findClickableView(R.id.ll_my_consult);

        // 体检预约
        findClickableView(R.id.ll_body_check_reserver);

        // 我的报告
        findClickableView(R.id.ll_my_report);

        // 闹钟提醒
        findClickableView(R.id.isa_alarm);

        //我的收藏
        findClickableView(R.id.isa_collection);

        // 钱包
        findClickableView(R.id.isa_money);

        // 设置
        findClickableView(R.id.isa_setting);

        //帮助
        findClickableView(R.id.isa_help);

        // Builds the first state from the current session once all view references above are
        // bound.
        refreshUserInfo();

    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // requestMessageCount uses this manager, so it has to be set before a logged-in refresh
        // requests messages.
        messageCategoryManager = MessageCategoryManager.getInstance(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume refreshes only while this tab is the visible one. Tab switches that do not
        // resume the fragment are covered by setUserVisibleHint.
        if (getUserVisibleHint()) {
            refreshUserInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes each time the tab becomes visible, so data changed on other screens shows up
        // on return.
        if (isVisibleToUser) {
            refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 以下入口需要先登录
        switch (v.getId()) {
            case R.id.isa_money:
            case R.id.isa_coupon:
            case R.id.isa_new_integral:
            case R.id.ll_my_patient:
            case R.id.ll_my_order:
            case R.id.ll_face_order:
            case R.id.ll_server_order:
            case R.id.ll_my_consult:
            case R.id.isa_alarm:
            case R.id.isa_collection:
                checkLoginState();
                if (LoginManager.isLoggedOut()) {
                    LoginManager.startLogin(activity);
                    return;
                }
                break;
            default:
                break;
        }
        // Dispatches the click to its destination. The entries listed in the first switch reach
        // here only if that switch did not return.
        switch (v.getId()) {
            case R.id.tv_name:
            case R.id.iv_avatar:
            case R.id.iv_vip_type:
            case R.id.tv_login:
                checkLoginState();
                if (!LoginManager.isLoggedOut()) {
                    UserInfoActivity.start(activity);
                }else{
                    LoginManager.startLogin(activity);
                }
                break;
            case R.id.re_message:
            case R.id.re_elipse_message:
                ActivityJumper.openMessages(activity);
                break;
            case R.id.re_check_rights:
            case R.id.re_update_vip:
                VipBusiness.openVip(activity);
                break;
            case R.id.isa_alarm://提醒闹钟
                openAlarm();
                break;
            case R.id.isa_collection://我的收藏
                AppNavigator.openCollection(activity);
                break;
            case R.id.isa_money:
                if (hasWallet) {
                    WalletHomeActivity.startActivity((Context) activity);
                } else {
                    WalletRegActivity.startActivity(activity);
                }
                break;
            case R.id.isa_setting:
                ActivityLauncher.launch(activity, SettingActivity.class);
                break;
            case R.id.isa_help:
                WebNavigator.openWebPage(activity, 1);
                break;
            case R.id.isa_web_test:
                WebNavigator.openWebUrl(activity, "http://sdk.example/jssdk/demo/index.html");
                break;
            case R.id.ll_my_order:
                AppNavigator.openMyOrders(activity);
                break;
            case R.id.ll_face_order:
                WebNavigator.openWebUrl(activity, App5Url.FACE_ORDER_LIST);
                break;
            case R.id.ll_server_order:
                WebNavigator.openWebUrl(activity, App5Url.REG_SERVICE_PACKAGE_ORDER);
                break;
            case R.id.ll_my_consult:
                WebNavigator.openWebUrl(activity, App5Url.REG_MY_CONSULTATIONS);
                break;
            case R.id.ll_body_check_reserver:
                AppNavigator.openBodyCheckReserve(activity);
                break;
            case R.id.ll_my_report:
                AppNavigator.openMyReport(activity);
                break;
            case R.id.isa_coupon:
                AppNavigator.openCoupons(activity);
                break;
            case R.id.isa_new_integral:
                AppNavigator.openIntegral(activity);
                break;
            case R.id.ll_my_patient:
                AppNavigator.openPatients(activity);
                break;
            default:
                break;
        }
    }

    private void openAlarm() {
        // Non-members are sent to the membership page instead of the alarm settings.
        if (!VipBusiness.isVip()) {
            VipBusiness.openVip(activity);
            return;
        }
        AppNavigator.openAlarmSettings(activity);
    }

    /**
     * 根据会员等级更换背景和图标
     */
    private void updateVipBackground(int vipLevel) {
        // Level 0 uses the plain background and icons, and 7 uses the super-VIP set. Every other
        // value, including negative ones, falls to the common-VIP set.
        switch (vipLevel) {
            case 0:
                fitView.setBackgroundResource(R.mipmap.user_center_bg1);
                titleLayout.setBackgroundResource(R.mipmap.user_center_bg1);
                registerOrderIcon.setImageResource(R.mipmap.register_unvip);
                faceOrderIcon.setImageResource(R.mipmap.face_unvip);
                serverOrderIcon.setImageResource(R.mipmap.server_unvip);
                myConsultIcon.setImageResource(R.mipmap.consult_unvip);
                checkReserverIcon.setImageResource(R.mipmap.check_reserver_unvip);
                checkReportIcon.setImageResource(R.mipmap.check_report_unvip);
                break;
            case 7:
                fitView.setBackgroundResource(R.mipmap.user_center_bg2);
                titleLayout.setBackgroundResource(R.mipmap.user_center_bg2);
                registerOrderIcon.setImageResource(R.mipmap.register_super_vip);
                faceOrderIcon.setImageResource(R.mipmap.face_super_vip);
                serverOrderIcon.setImageResource(R.mipmap.server_super_vip);
                myConsultIcon.setImageResource(R.mipmap.consult_super_vip);
                checkReserverIcon.setImageResource(R.mipmap.check_reserver_super_vip);
                checkReportIcon.setImageResource(R.mipmap.check_report_super_vip);
                break;
            default:
                fitView.setBackgroundResource(R.mipmap.user_center_bg3);
                titleLayout.setBackgroundResource(R.mipmap.user_center_bg3);
                registerOrderIcon.setImageResource(R.mipmap.register_common_vip);
                faceOrderIcon.setImageResource(R.mipmap.face_common_vip);
                serverOrderIcon.setImageResource(R.mipmap.server_common_vip);
                myConsultIcon.setImageResource(R.mipmap.consult_common_vip);
                checkReserverIcon.setImageResource(R.mipmap.check_reserver_common_vip);
                checkReportIcon.setImageResource(R.mipmap.check_report_common_vip);
                break;
        }
    }

    /**
     * 验证登录状态，界面与登录状态不一致时提示重新登录并刷新
     */
    private void checkLoginState() {
        // Fires only when the session is logged out and the login label does not show the
        // login_or_reg text. In that case the user is asked to log in again and the view is
        // rebuilt.
        if (LoginManager.isLoggedOut() && !YjkApplication.getMString(R.string.login_or_reg).equals(loginText.getText().toString())) {
            ToastUtils.show(R.string.need_relogin);
            refreshUserInfo();
        }
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // A missing user info counts as level 0. Otherwise the member flag is parsed as an
        // integer.
        UnifiedUserInfo userInfo = LoginManager.getUserInfo();
        if (userInfo != null) {
            vipLevel = Integer.parseInt(userInfo.getMemberFlag());
        } else {
            vipLevel = 0;
        }
        // The background and icons are applied before the branch, so they always follow vipLevel,
        // whichever layout is shown below.
        updateVipBackground(vipLevel);
        if (!LoginManager.isLoggedOut() && userInfo != null) {
            titleNameText.setText(userInfo.getUserName());
            //设置登录不可见，需要刷新其他信息
            loginText.setVisibility(View.GONE);
            userNameText.setVisibility(View.VISIBLE);
            //优惠券，积分就诊人总数
            couponSection.setVisibility(View.VISIBLE);
            // The group-check views are shown only after a GroupCheckEvent has supplied entrance
            // info.
            ((View) findView(R.id.tv_check_body)).setVisibility(groupCheckInfo != null ? View.VISIBLE : View.GONE);
            ((View) findView(R.id.ll_check_body)).setVisibility(groupCheckInfo != null ? View.VISIBLE : View.GONE);
            //获取未读消息数量
            requestMessageCount();
            //查询最新订单
            requestLatestOrder();
            //异步获取钱包信息
            requestWalletInfo();
            //积分
            requestIntegration();
            //优惠券
            requestCouponData();
            //就诊人总数
            requestPatientCount();

            // Level 0 shows the user name in loginText instead of userNameText, which overrides
            // the visibility set a few lines above. Levels 7 and others show the VIP icon and the
            // rights link instead of the upgrade layout.
            switch (vipLevel) {
                case 0:
                    vipTypeIcon.setVisibility(View.GONE);
                    updateVipLayout.setVisibility(View.VISIBLE);
                    checkRightsText.setVisibility(View.GONE);
                    loginText.setVisibility(View.VISIBLE);
                    userNameText.setVisibility(View.GONE);
                    loginText.setText(userInfo.getUserName());
                    break;
                case 7:
                    vipTypeIcon.setVisibility(View.VISIBLE);
                    vipTypeIcon.setImageResource(R.mipmap.icon_super_vip);
                    updateVipLayout.setVisibility(View.GONE);
                    checkRightsText.setVisibility(View.VISIBLE);
                    userNameText.setText(userInfo.getUserName());
                    break;
                default:
                    vipTypeIcon.setVisibility(View.VISIBLE);
                    vipTypeIcon.setImageResource(R.mipmap.icon_common_vip);
                    updateVipLayout.setVisibility(View.GONE);
                    checkRightsText.setVisibility(View.VISIBLE);
                    userNameText.setText(userInfo.getUserName());
                    break;
            }
            //设置图片
            String sex = userInfo.getSex();
            String headImgUrl = userInfo.getHeadImgUrl();
            AvatarLoader.load(getContext(), avatarView, sex, headImgUrl);
        } else {
            //设置显示登录
            loginText.setVisibility(View.VISIBLE);
            loginText.setText(getString(R.string.login_or_reg));
            //其他的信息都不显示
            userNameText.setVisibility(View.GONE);
            vipTypeIcon.setVisibility(View.GONE);
            updateVipLayout.setVisibility(View.GONE);
            checkRightsText.setVisibility(View.GONE);
            couponSection.setVisibility(View.GONE);
            orderCardView.setVisibility(View.GONE);
            msgCountText.setVisibility(View.GONE);
            titleMsgCountText.setVisibility(View.GONE);
            //清空优惠券，积分，就诊人数量
            ((TextView) findView(R.id.tv_coupon)).setText("");
            ((TextView) findView(R.id.tv_integration)).setText("");
            ((TextView) findView(R.id.tv_patient_number)).setText("");
            //清除头像
            ImageLoader.display(activity, avatarView, R.mipmap.defalut_avatar);
            //清除组合体检信息
            groupCheckInfo = null;

            ((View) findView(R.id.tv_check_body)).setVisibility(groupCheckInfo != null ? View.VISIBLE : View.GONE);
            ((View) findView(R.id.ll_check_body)).setVisibility(groupCheckInfo != null ? View.VISIBLE : View.GONE);
            titleNameText.setText("我的");
        }
    }


    /**
     * 获取优惠券总数
     */
    private void requestCouponData() {
        new RequestBuilder().attach(activity).param("pageSize", "10").param("page", "1").tag("requestCouponData")
                .url(UserUrl.GETCOUPON).build().execute(new ResponseCallback<YjkBaseListResponse<CouponInfo>>(activity) {
            @Override
            public void onSuccess(YjkBaseListResponse<CouponInfo> response, boolean fromCache) {
                // The total comes from the page counter, not from the page size of 10, so one
                // single-page request is enough to show the full coupon count.
                int totalItem = response.getPageCounter().getTotalItem();
                // Count results go through CountEvent rather than setting views directly. Type 0
                // is coupons, 1 is integral and 2 is patients, matching
                // updateCouponIntegerPatient.
                EventBusHelper.post(new CountEvent(0, totalItem));
            }

            @Override
            public void onFailed(int errorCode) {
                // Failure and empty results post 0, so the field shows "0" instead of keeping an
                // older value.
                EventBusHelper.post(new CountEvent(0, 0));
                LogUtils.error(errorCode);
            }

            @Override
            public void onEmpty(YjkBaseListResponse<CouponInfo> response) {
                EventBusHelper.post(new CountEvent(0, 0));
            }
        });
    }


    /**
     * 最新订单
     */
    private void requestLatestOrder() {
        new RequestBuilder().attach(activity).tag("requestLatestOrder").url(UserUrl.URL_LATEST_ORDER).build().execute(new ResponseCallback<YjkBaseResponse<LatestOrderInfo>>(activity) {
            @Override
            public void onSuccess(final YjkBaseResponse<LatestOrderInfo> response, boolean fromCache) {
                if (response.getResponse() != null) {
                    final LatestOrderInfo latest = response.getResponse();
                    // All view updates for the latest-order card are posted to the main thread.
                    YjkApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            orderCardView.setVisibility(View.VISIBLE);
                            // An empty type, "0" and "2" all take the ordinary-order branch below,
                            // and "1" fills the card from the face-order bean. For any other
                            // non-empty type the card is made visible, but its texts and click
                            // listener keep their previous values.
                            if (!TextUtils.isEmpty(latest.getOrderType())
                                    && !"0".equals(latest.getOrderType())
                                    && !"2".equals(latest.getOrderType())) {
                                if ("1".equals(latest.getOrderType())) {
                                    //面诊订单
                                    final PlusOrderProtalBean plusOrderProtalBean = response.getResponse().getPlusOrderProtalBean();
                                    registerOrderText.setText("面诊订单");
                                    updatePlusOrderStatus(plusOrderProtalBean);
                                    hospitalNameText.setText(plusOrderProtalBean.getOrderInfo().getHospitalName());
                                    departmentText.setText(plusOrderProtalBean.getOrderInfo().getDepartmentName());
                                    doctorNameText.setText(plusOrderProtalBean.getStandardDoctorName());
                                    timeText.setText(String.format("%s %s", plusOrderProtalBean.getOrderInfo().getReserveDate(), plusOrderProtalBean.getOrderInfo().getReserveTime()));
                                    orderCardView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppNavigator.openPlusOrderDetail(activity, plusOrderProtalBean.getOrderInfo().getOrderNum());
                                        }
                                    });
                                }
                            } else {
                                //普通订单
                                final Order order = response.getResponse().getOrder();
                                // Only "2" is labelled as a 拼诊 order. "0" and an empty type both
                                // show as 挂号.
                                if ("2".equals(latest.getOrderType())) {
                                    registerOrderText.setText("拼诊订单");
                                } else {
                                    registerOrderText.setText("挂号订单");
                                }
                                // A pay status of "0" means awaiting payment. Every other value is
                                // shown as awaiting the visit.
                                if ("0".equals(order.getPayStatus())) {
                                    orderStatusText.setText("待支付");
                                } else {
                                    orderStatusText.setText("待就诊");
                                }
                                hospitalNameText.setText(order.getHospitalName());
                                departmentText.setText(order.getDepartmentName());
                                doctorNameText.setText(order.getDoctorName());
                                timeText.setText(String.format("%s %s", order.getReserveDate(), order.getReserveTime()));
                                // The listener captures this order's number. A later refresh
                                // replaces the listener together with the texts.
                                orderCardView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppNavigator.openMyOrderDetail(activity, order.getOrderNum());
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode) {
                LogUtils.error(errorCode);
                orderCardView.setVisibility(View.GONE);
            }

            @Override
            public void onEmpty(YjkBaseResponse<LatestOrderInfo> response) {
                orderCardView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps plusStatus to the status label. "0" counts as awaiting payment only when the order's
     * pay status is also "0". "6" is under review, "7" is awaiting the visit, "4" and "8" are
     * completed, and "1" and "2" are cancelled. Any other combination leaves the label as it was.
     */
    private void updatePlusOrderStatus(PlusOrderProtalBean plusOrderProtalBean) {
        FaceOrderInfo orderInfo = plusOrderProtalBean.getOrderInfo();
        //设置订单状态
        if ("0".equals(plusOrderProtalBean.getPlusStatus()) && "0".equals(orderInfo.getPayStatus())) {
            orderStatusText.setText("待支付");
        } else if ("6".equals(plusOrderProtalBean.getPlusStatus())) {
            orderStatusText.setText("待审核");
        } else if ("7".equals(plusOrderProtalBean.getPlusStatus())) {
            orderStatusText.setText("待就诊");
        } else if ("4".equals(plusOrderProtalBean.getPlusStatus()) || "8".equals(plusOrderProtalBean.getPlusStatus())) {
            orderStatusText.setText("已完成");
        } else if ("1".equals(plusOrderProtalBean.getPlusStatus()) || "2".equals(plusOrderProtalBean.getPlusStatus())) {
            orderStatusText.setText("已取消");
        }
    }

    /**
     * 获取钱包信息
     */
    private void requestWalletInfo() {
        new RequestBuilder().attach(activity).tag("asyncGetWalletInfo").url(UserUrl.URL_WALLET_QUERY_INFO)
                .build().execute(new ResponseCallback<YjkBaseResponse<Wallet>>(activity) {

            @Override
            public void onSuccess(YjkBaseResponse<Wallet> response, boolean fromCache) {
                // hasWallet decides whether the wallet entry opens the wallet home or wallet
                // registration. It is kept in the field and in appConfig under "hasWallet".
                Wallet wallet = response.getResponse();
                if (wallet != null) {
                    WalletCache.save(wallet);
                    appConfig.putBoolean("hasWallet", hasWallet = true);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                LogUtils.error(errorCode);
            }

            @Override
            public void onEmpty(YjkBaseResponse<Wallet> response) {
                // Only result code "0004" clears the flag, per the code's own note that this means
                // no wallet. Other empty results and failures leave hasWallet unchanged.
                if ("0004".equals(response.getResultCode())) {
                    //没有钱包
                    appConfig.putBoolean("hasWallet", hasWallet = false);
                }
            }
        });
    }

    /**
     * 获取积分信息
     */
    private void requestIntegration() {
        Map<String, String> signMap = new HashMap<>();
        // The timestamp is in whole seconds, for example 1700000000123 ms / 1000 = 1700000000. The
        // same string goes into the parameter map and into the sign computation.
        String timestamp = String.valueOf((new Date().getTime() / 1000));
        signMap.put("timestamp", timestamp);
        signMap.put("mobile", LoginManager.getMobile());
        // The sign is computed after timestamp and mobile are in the map, so both are covered by
        // it. It is added last so that it is not part of its own input.
        signMap.put("sign", HttpUtils.getNewEncryptSign(signMap, timestamp, activity));
        // Caching is turned off for this request, and the signed map is sent as the request
        // parameters.
        new RequestBuilder().cache(false).params(signMap).attach(activity).tag("requestIntegration")
                .url(UserUrl.URL_INTEGTATION).build().execute(new ResponseCallback<BarbarismResponse>(activity) {
            @Override
            public void onSuccess(BarbarismResponse response, boolean fromCache) {
                // A response without currentIntegral is shown as 0.
                EventBusHelper.post(new CountEvent(1, response.getInt("currentIntegral", 0)));
            }

            @Override
            public void onEmpty(BarbarismResponse response) {
                EventBusHelper.post(new CountEvent(1, 0));
                // An empty result still zeroes the field, and the server message is shown to the
                // user.
                ToastUtils.show(response.getMsg());
            }

            @Override
            public void onFailed(int code) {
                EventBusHelper.post(new CountEvent(1, 0));
                LogUtils.error(code);
            }
        });
    }

    /**
     * 获取就诊人总数
     */
    private void requestPatientCount() {
        new RequestBuilder().attach(activity).tag("requestPatientData").url(RegisterURL.CMD_QUERYPATIENT)
                .build().execute(new ResponseCallback<YjkBaseListResponse<Patient>>(activity) {
            @Override
            public void onSuccess(YjkBaseListResponse<Patient> response, boolean fromCache) {
                // The patient count is the size of the returned list.
                EventBusHelper.post(new CountEvent(2, response.getResponse().size()));
            }

            @Override
            public void onFailed(int errorCode) {
                EventBusHelper.post(new CountEvent(2, 0));
                LogUtils.error(errorCode);
            }

            @Override
            public void onEmpty(YjkBaseListResponse<Patient> response) {
                EventBusHelper.post(new CountEvent(2, 0));
            }
        });
    }

    /**
     * 获取未读消息数量
     */
    private void requestMessageCount() {
        messageCategoryManager.requestMessageHome(getActivity(), new ResponseCallback<YjkBaseListResponse<MessageCategoryBean>>(activity) {
            @Override
            public void onSuccess(YjkBaseListResponse<MessageCategoryBean> response, boolean fromCache) {
                // Only positive unread amounts are summed. For example, amounts of 3, 0, -1 and 2
                // give 5.
                int unreadTotalCount = 0;
                for (MessageCategoryBean bean : response.getResponse()) {
                    if (bean.getUnreadAmount() > 0) {
                        unreadTotalCount += bean.getUnreadAmount();
                    }
                }
                // Both badges, in the page body and in the title bar, always show the same count,
                // and both are hidden at 0.
                if (unreadTotalCount > 0) {
                    msgCountText.setVisibility(View.VISIBLE);
                    titleMsgCountText.setVisibility(View.VISIBLE);
                    msgCountText.setText(String.valueOf(unreadTotalCount));
                    titleMsgCountText.setText(String.valueOf(unreadTotalCount));
                } else {
                    msgCountText.setVisibility(View.GONE);
                    titleMsgCountText.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 接受登录成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribeLoginSuccesss(LoginEvent event) {
        refreshUserInfo();
    }

    /**
     * 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribeLogoutSuccesss(LogoutEvent event) {
        refreshUserInfo();
    }


    /**
     * 用户名更改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subUserNameChange(UserNameChangeEvent event) {
        refreshUserInfo();
    }


    /**
     * 更新优惠券、积分总数、就诊人数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCouponIntegerPatient(CountEvent event) {
        LogUtils.debug(event.toString());
        // The type codes match the posting sites: 0 coupons, 1 integral, 2 patients. Unknown types
        // are ignored.
        switch (event.getType()) {
            case 0:
                ((TextView) findView(R.id.tv_coupon)).setText(String.valueOf(event.getCount()));
                break;
            case 1:
                ((TextView) findView(R.id.tv_integration)).setText(String.valueOf(event.getCount()));
                break;
            case 2:
                ((TextView) findView(R.id.tv_patient_number)).setText(String.valueOf(event.getCount()));
                break;
            default:
                break;
        }
    }


    /**
     * vip更改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipUpdate(VipUpdateEvent event) {
       refreshUserInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessage(MessageEvent event) {
        LogUtils.debug("MessageEvent");
        // Applies the same badge rule as requestMessageCount, using the count carried by the
        // event.
        if (event.getUnreadCount() > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            titleMsgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText(String.valueOf(event.getUnreadCount()));
            titleMsgCountText.setText(String.valueOf(event.getUnreadCount()));
        } else {
            msgCountText.setVisibility(View.GONE);
            titleMsgCountText.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletUpdate(WalletUpdateEvent event) {
        // A wallet change rebuilds the whole page. That refresh also requests the wallet info
        // again, which updates hasWallet.
        refreshUserInfo();
    }

    /**
     * 显示组合体检入口
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowGroupCheckEntrance(GroupCheckEvent event) {
        // This is a sticky subscription, so EventBus also delivers the last posted GroupCheckEvent
        // when the fragment registers. The entrance info therefore survives a fragment created
        // after the event was posted.
        groupCheckInfo = event.getEntranceInfo();
        PrefsStore appConfig = PrefsStore.getInstance();
        long lastTime = appConfig.getLong("GroupCheckTime", 0L);
        // Shows the group-check dialog at most once per 7 * 86400000 ms = 604,800,000 ms, which is
        // one week. The timestamp is stored only when the dialog is shown, so the first event
        // after install (lastTime 0) always passes the time test. Entries that do not need
        // reserving never show the dialog and never reset the timer.
        if (System.currentTimeMillis() - lastTime > 7 * 86400000L && groupCheckInfo.isNeedReserve()) { // 一周弹出一次
            appConfig.putLong("GroupCheckTime", System.currentTimeMillis());
            BCDialogF.create(groupCheckInfo).show(activity);
        }
        // Re-runs the refresh so the tv_check_body and ll_check_body visibility picks up the new
        // groupCheckInfo.
        refreshUserInfo();
    }

    @Override
    public void onScrollChanged(int y) {
        // The title bar appears once scrolling passes three quarters of the header height.
        // Multiplying before dividing keeps the integer maths meaningful: a height of 400 gives a
        // threshold of 300, whereas 3 / 4 first would be 0.
        if (y > fitView.getMeasuredHeight() * 3 / 4) {
            titleLayout.setVisibility(View.VISIBLE);
            // The title text is only rewritten here while the session is logged out. The
            // logged-out branch of refreshUserInfo sets the same text itself.
            if (LoginManager.isLoggedOut()) {
                titleNameText.setText("我的");
            }
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

}
