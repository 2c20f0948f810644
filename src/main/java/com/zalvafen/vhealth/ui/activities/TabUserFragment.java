package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.DecimalUtils;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.domain.healthpoint.PointsAndCouponCountInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.activities.coupon.CouponActivity;
import com.zalvafen.vhealth.ui.activities.healthpoint.HealthPointActivity;
import com.zalvafen.vhealth.ui.widget.AppShortcutUtil;
import com.zalvafen.vhealth.ui.widget.CircleImageView;
import com.zalvafen.vhealth.ui.widget.MyBadgeView;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.ui.activities.register.LetoutTipsActivity;

public class TabUserFragment extends SuperActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View layout_reg, layout_tips, layout_collection, layout_setmeal,
            layout_about_yjk, layout_editphonenum, layout_share, layout_help;
    private TextView tvabout;
    private View layout_setting, layout_account;
    private TextView tv_name, tv_myservice;
    private CircleImageView user_head;
    private View layout_login, layout_logined;
    private Button btn_login;
    private View iv_vip;
    private ScrollView scrollView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private PrefsStore spUtil;

    /**
     * 钱包
     */
    private View layoutMyWallet;
    private LinearLayout layoutWalletGroup;
    private ImageView btnWalletGroupArrow;
    private View layoutAccountBalance;
    private TextView tvAccountBalance;
    private Animation walletGroupArrowRotateZeroAdd;
    private Animation walletGroupArrowRotateHalfMinus;
    private boolean hasWallet = false; //是否已经开通钱包
    private View layoutHealthPoint;
    private TextView tvHealthPoints;
    private View layoutCoupon;
    private TextView tvCouponCount;

    private View imagehelp;
    MyBadgeView badge;

    private int immessgecount = 0;

    private final ExecutorService checkExecutor = Executors.newFixedThreadPool(7);

    private PointsAndCouponCountInfo pointsAndCouponCountInfo = new PointsAndCouponCountInfo(); //健康分及优惠券个数信息

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewGroup.LayoutParams params = layoutWalletGroup.getLayoutParams();
            params.height = msg.arg1;
            layoutWalletGroup.setLayoutParams(params);
        }
    };

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (spUtil.getBoolean("is_need_layer_mine", true)) {
            startActivity(new Intent(this, LayerNavigationActivity.class)
                    .putExtra("resId", R.mipmap.navigation_mine));
            spUtil.putBoolean("is_need_layer_mine", false);
        }
    }

    @Override
    public void initBody() {
        regBroadcast();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_me);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tabon));
        swipeRefreshLayout.setOnRefreshListener(this);
        spUtil = PrefsStore.getInstance();
        layout_reg = findViewById(R.id.layout_reg);
        layout_tips = findViewById(R.id.layout_tips);
        layout_collection = findViewById(R.id.layout_collection);
        layout_setmeal = findViewById(R.id.layout_setmeal);
        layout_about_yjk = findViewById(R.id.layout_about_yjk);
        layout_share = findViewById(R.id.layout_share);
        layout_editphonenum = findViewById(R.id.layout_editphonenum);
        layout_help = findViewById(R.id.layout_help);
        layout_reg.setOnClickListener(this);
        layout_tips.setOnClickListener(this);
        layout_collection.setOnClickListener(this);
        layout_setmeal.setOnClickListener(this);
        layout_about_yjk.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_editphonenum.setOnClickListener(this);
        layout_help.setOnClickListener(this);
        imagehelp = findViewById(R.id.imagehelp);

        user_head = (CircleImageView) findViewById(R.id.user_head);
        tv_myservice = (TextView) findViewById(R.id.tv_myservice);
        btn_login = (Button) findViewById(R.id.btn_login);
        iv_vip = findViewById(R.id.iv_vip);
        tv_name = (TextView) findViewById(R.id.tv_name);
        layout_setting = findViewById(R.id.layout_setting);
        layout_account = findViewById(R.id.layout_account);
        layout_login = findViewById(R.id.layout_login);
        layout_logined = findViewById(R.id.layout_logined);
        tvabout = (TextView) findViewById(R.id.tvabout);
        badge = new MyBadgeView(mContext, imagehelp);
        layout_setting.setOnClickListener(this);
        layout_account.setOnClickListener(this);
        layout_login.setOnClickListener(this);
        layout_logined.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.mine_sv);

        /* Wallet  start*/
        layoutMyWallet = findViewById(R.id.layout_mywallet);
        layoutMyWallet.setOnClickListener(this);
        layoutWalletGroup = (LinearLayout) findViewById(R.id.layout_wallet_group);
        btnWalletGroupArrow = (ImageView) findViewById(R.id.wallet_group_arrow);
        walletGroupArrowRotateZeroAdd = AnimationUtils.loadAnimation(this, R.anim.rotate_zero_add);
        walletGroupArrowRotateHalfMinus = AnimationUtils.loadAnimation(this, R.anim.rotat_half_minus);

        layoutAccountBalance = findViewById(R.id.layout_account_balance);
        layoutHealthPoint = findViewById(R.id.layout_health_point);
        layoutCoupon = findViewById(R.id.layout_coupon);
        layoutAccountBalance.setOnClickListener(this);
        layoutHealthPoint.setOnClickListener(this);
        layoutCoupon.setOnClickListener(this);

        tvAccountBalance = (TextView) findViewById(R.id.account_balance);
        tvHealthPoints = (TextView) findViewById(R.id.user_health_points);
        tvCouponCount = (TextView) findViewById(R.id.user_coupon_count);
        /* wallet  end */
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == R.id.btn_login || id == R.id.layout_setting
                || id == R.id.layout_about_yjk || id == R.id.layout_share) ||
                !MethodUtil.isNeedLogin()) {
            switch (id) {
                case R.id.layout_account:
                    UMengStatistics.count(this, "PC_Myaccount");
                    MethodUtil.startActivity(mContext, UserInfoActivity.class);
                    break;
                case R.id.btn_login:
                    MethodUtil.toLogin(mContext);
                    break;
                case R.id.layout_mywallet:// 点击我的钱包，显示/隐藏 钱包下的二级页面
                    UMengStatistics.count(mContext, "PC_Wallet");
                    if (layoutWalletGroup.getVisibility() == View.VISIBLE) {
                        layoutWalletGroup.setVisibility(View.GONE);
                        arrowRotation(btnWalletGroupArrow, walletGroupArrowRotateHalfMinus);
                    } else {
                        layoutWalletGroup.setVisibility(View.VISIBLE);
                        arrowRotation(btnWalletGroupArrow, walletGroupArrowRotateZeroAdd);
                    }
                    break;
                case R.id.layout_account_balance:// 点击账户余额
                    UMengStatistics.count(mContext, "PC_Balance");
                    // 已开通钱包 显示详情；未开通 去注册
                    if (hasWallet) {
                        MethodUtil.startActivity(mContext, WalletHomeActivity.class);
                    } else {
                        MethodUtil.startActivity(mContext, WalletRegActivity.class);
                    }
                    break;
                case R.id.layout_health_point:
                    UMengStatistics.count(mContext, "PC_HP");
                    MethodUtil.startActivity(mContext, HealthPointActivity.class);
                    break;
                case R.id.layout_coupon:
                    int couponCount = 0;
                    if (pointsAndCouponCountInfo != null) {
                        couponCount = pointsAndCouponCountInfo.getCoupon();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("coupon_count", couponCount);
                    MethodUtil.startActivityWithData(mContext, CouponActivity.class, bundle);
                    break;
                case R.id.layout_reg:
                    UMengStatistics.count(this, "PC_Order");
                    MethodUtil.startActivity(mContext, com.zalvafen.vhealth.ui.activities.user.MyOrderActivity.class);
                    break;
                case R.id.layout_help:
                /* 跟服务问题点击事件*/

                    if (MethodUtil.isNeedLogin()) {
                        MethodUtil.toLogin(mContext);
                    } else {
                        UMengStatistics.count(this, "PC_Service");
                        immessgecount = spUtil.getInt("unReadAskAssis", 0);
                        if (immessgecount != 0) {
                            immessgecount = 0;
                            spUtil.putInt("unReadAskAssis", immessgecount);
                            badge.setText("" + immessgecount);
                            badge.hide(false);
                            Intent intent2 = new Intent("ASKASSISHASREDMSG");
                            sendBroadcast(intent2);
                            AppShortcutUtil.addNumShortCut(mContext, WelcomeActivity.class, true, immessgecount + "", false);
                        }

                        // 需要打开聊天记录时 加载
                        if (spUtil.getBoolean("toASSISHistory", false)) {
                            spUtil.putBoolean("toASSISHistory", false);
                            if (spUtil.getString("number", "").equals(spUtil.getString("hisCientId", "lol"))) {
                                Question ques = new Question();
                                ques.setIsComment("no");
                                ques.setOrderId(spUtil.getInt("orderId", -1));
                                Intent in = new Intent(mContext, IMASSISHistoryListActivity.class);
                                in.putExtra("question", ques);
                                startActivity(in);
                            } else {
                                Intent intent = new Intent(mContext,
                                        IMAskDoctorActivity.class);
                                intent.putExtra("toDocOrAssis", 1);
                                startActivity(intent);
                            }

                            spUtil.putInt("orderId", -1);
                            spUtil.putString("hisCientId", "lol");

                        } else {
                            Intent intent = new Intent(mContext,
                                    IMAskDoctorActivity.class);
                            intent.putExtra("toDocOrAssis", 1);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.layout_collection:
                    UMengStatistics.count(this, "PC_Collect");
                    MethodUtil.startActivity(mContext, FavoriteActivity.class);
                    break;
                case R.id.layout_setmeal://会员服务点击事件
                    UMengStatistics.count(this, "PC_Member");
                    MethodUtil.startActivity(mContext, MyVipHomeActivity2.class);
                    break;
                case R.id.layout_tips:
                    UMengStatistics.count(this, "PC_Remind");
                    if ("0".equals(MethodUtil.getMemberTag(spUtil))) {
                        toConfirmOpenVip();
                    } else {
                        MethodUtil.startActivity(mContext, LetoutTipsActivity.class);
                    }

                    break;
                case R.id.layout_editphonenum:
                    MethodUtil.startActivity(mContext, UserPhoneNumEidt.class);
                    break;
                case R.id.layout_setting:
                    UMengStatistics.count(this, "PC_Setting");
                    MethodUtil.startActivity(mContext, SettingActivity.class);
                    break;
                case R.id.layout_share:
                    UMengStatistics.count(this, "PC_Share");
                    MethodUtil.startActivity(mContext, ShareSoftActivity.class);
                    break;
                case R.id.layout_about_yjk:
                    UMengStatistics.count(this, "PC_About");
                    MethodUtil.startActivity(mContext, AboutActivity.class);
                    break;
                default:
                    break;
            }
        } else {
            toLoginOrReg();
        }

    }

    private void arrowRotation(View target, Animation animation) {
        target.startAnimation(animation);
    }


    private void toConfirmOpenVip() {
        UIFactory.DialogCallback dialogCallback = new UIFactory.DialogCallback() {

            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(mContext, MyVipHomeActivity2.class);
                intent.putExtra("isFromTips", true);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {

            }
        };
        Dialog dialog = UIFactory.createAlertDialog("放号提醒仅供会员开放，确定是否订购会员服务？", TabUserFragment.this,
                dialogCallback);
        dialog.show();
    }

    private void toLoginOrReg() {
        UIFactory.DialogCallback callback = new UIFactory.DialogCallback() {

            @Override
            public void onConfirmClick() {
                MethodUtil.toLogin(mContext);
            }

            @Override
            public void onCancelClick() {
                MethodUtil.startActivity(mContext, com.zalvafen.vhealth.ui.activities.user.RegistActivity.class);
            }
        };
        Dialog dialog = UIFactory.createAlertDialog("该功能需登录,请选择操作?", "注册", "登录",
                mContext, callback);
        dialog.show();
    }

    private void loginStatus() {
        layout_login.setVisibility(View.GONE);
        layout_logined.setVisibility(View.VISIBLE);
        String userName = MethodUtil.getUserName(spUtil);
        if (userName == null || userName.length() <= 0
                || "null".equals(MethodUtil.getUserName(spUtil))) {
            tv_name.setText(MethodUtil.getNumber(spUtil));
        } else {
            tv_name.setText(MethodUtil.getUserName(spUtil));
        }
        if (MethodUtil.getUserInfo(spUtil).getSex() != null) {
            if (MethodUtil.getUserInfo(spUtil).getHeadImgUrl() != null
                    && MethodUtil.getUserInfo(spUtil).getHeadImgUrl().length() > 0) {
                if ("0".equals(MethodUtil
                        .getUserInfo(spUtil).getSex())) {
                    ImageLoader.getInstance().displayImage(
                            MethodUtil.getUserInfo(spUtil)
                                    .getHeadImgUrl(), user_head,
                            ImageLoaderUtil
                                    .getDisplayImageOptionsUserFeMale());
                } else {
                    ImageLoader.getInstance().displayImage(
                            MethodUtil.getUserInfo(spUtil)
                                    .getHeadImgUrl(), user_head,
                            ImageLoaderUtil
                                    .getDisplayImageOptionsUserMale());
                }
            } else {
                if ("0".equals(MethodUtil
                        .getUserInfo(spUtil).getSex())) {
                    user_head
                            .setImageResource(R.mipmap.female_defulthead);
                } else {
                    user_head
                            .setImageResource(R.mipmap.male_defulthead);
                }
            }
        } else {
            user_head
                    .setImageResource(R.mipmap.male_defulthead);
        }
        /* 已经登录 请求钱包详情 */
        toCheckWallet();

        String memberTag = MethodUtil.getMemberTag(spUtil);
        if ("1".equals(MethodUtil.getDefaultProId(spUtil))) {
            if ("0".equals(memberTag)) {
                iv_vip.setVisibility(View.GONE);
                tv_myservice.setText("升级会员");
                spUtil.putBoolean("BISVIP", false);
            }else {
                iv_vip.setVisibility(View.VISIBLE);
                tv_myservice.setText("我的服务");
                spUtil.putBoolean("BISVIP", true);
            }
        } else {
            toCheckVip();
        }


    }


    private void toSetPhoneNum() {
        if (spUtil.getBoolean("is_updatephone", false)) {
            layout_editphonenum.setVisibility(View.VISIBLE);
        } else {
            layout_editphonenum.setVisibility(View.GONE);
        }
    }

    private void toCheckVip() {
        String URL = "https://api.service.example:8020/app//quota/queryCurrentPackage.do";
        String proId = MethodUtil.getDefaultProId(spUtil);
        Map<String, String> signMap = RequestDao.queryCurrentPackage(
                MethodUtil.getNumber(spUtil), proId,
                MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil)));
        HttpUtil h = new HttpUtil(TabUserFragment.this, signMap, URL, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    String returnCode = jo.optString("resultCode");
                    if ("0000".equals(returnCode)) {
                        iv_vip.setVisibility(View.VISIBLE);
                        tv_myservice.setText("我的服务");
                        spUtil.putBoolean("BISVIP", true);
                    } else {
                        iv_vip.setVisibility(View.GONE);
                        tv_myservice.setText("升级会员");
                        spUtil.putBoolean("BISVIP", false);
                    }
                } else {
                    iv_vip.setVisibility(View.GONE);
                }
            }
        }, true);
        h.executeOnExecutor(checkExecutor);
    }

    private void toCheckWallet() {
        String URL = "https://api.service.example:8020/app//wallet/getWalletAccount4Client.do";
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", MethodUtil.getNumber(spUtil));
        String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
        params.put("sign", sign);
        HttpUtil h = new HttpUtil(TabUserFragment.this, params, URL, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    String returnCode = jo.optString("resultCode");
                    if ("0000".equals(returnCode)) {
                        JSONObject jwallet = jo.optJSONObject("response");
                        Wallet wallet = MyCacheUtil.getWallet();
                        wallet.setId(jwallet.optString("id"));
                        wallet.setBalance(jwallet.optString("balance"));
                        wallet.setIdentityCode(jwallet.optString("identityCode"));
                        wallet.setName(jwallet.optString("name"));
                        wallet.setPhoneNumber(jwallet.optString("phoneNumber"));
                        wallet.setNoPasswordLimit(jwallet.optInt("noPasswordLimit"));
                        wallet.setStatus(jwallet.optString("status"));
                        // 余额除以100 保留两位小数 显示为元
                        tvAccountBalance.setText(DecimalUtils.divideSafe(jwallet.optString("balance"), "100", 2) + "元");
                        hasWallet = true;
                        spUtil.putBoolean("hasWallet", hasWallet);
                    } else if ("0004".equals(jo.optString("resultCode"))) {
                        hasWallet = false;
                        spUtil.putBoolean("hasWallet", hasWallet);
                        tvAccountBalance.setText("未开通");
                    }
                }
            }
        }, true);
        h.executeOnExecutor(checkExecutor);
    }

    private void logoutStatus() {
        layout_login.setVisibility(View.VISIBLE);
        layout_logined.setVisibility(View.GONE);
        hasWallet = false;
        tvAccountBalance.setText("");

    }

    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        refreshLoginStatus();
        immessgecount = spUtil.getInt("unReadAskAssis", 0);
        if (immessgecount != 0) {
            badge.setText("" + immessgecount);
            if (!badge.isShown()) {
                badge.show();
            }
        } else {
            badge.setText("" + immessgecount);
            if (badge.isShown()) {
                badge.hide(false);
            }
        }

        scrollView.scrollTo(0, 0);
    }

    private BroadcastReceiver userService = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ASKASSISNEWMSGINTAB")) {
                if (badge == null) {
                    return;
                }
                immessgecount = spUtil.getInt("unReadAskAssis", 0);
                if (immessgecount != 0) {
                    badge.setText("" + immessgecount);
                    badge.show(true);
                } else {
                    badge.setText("" + immessgecount);
                    badge.hide(false);
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(userService);
        checkExecutor.shutdown();
        super.onDestroy();
    }

    private void refreshLoginStatus() {
        if (MethodUtil.isNeedLogin()) {
            closeRefresh();
            logoutStatus();
            removePointsAndCouponCount();
            layout_editphonenum.setVisibility(View.GONE);
            // 退出状态相关钱包
            if (layoutWalletGroup.getVisibility() == View.VISIBLE) {
                layoutWalletGroup.setVisibility(View.GONE);
                arrowRotation(btnWalletGroupArrow, walletGroupArrowRotateHalfMinus);
            }
        } else {
            loginStatus();
            getPointsAndCouponCount();
        }
    }

    /**
     * @Description:获取健康分和优惠券数量信息
     */
    private void getPointsAndCouponCount() {
        String URL = "https://api.service.example:8020/app//points/getPointsAndCouponNum.do";
        new OkHttpEngine.Builder().tag(this).alias("getPointsAndCouponCount").url(URL).build().execute(
                new CacheableCallback<YjkBaseResponse<PointsAndCouponCountInfo>>(this) {
                    @Override
                    public void onSuccess(YjkBaseResponse<PointsAndCouponCountInfo> result, boolean cache) {
                        closeRefresh();
                        pointsAndCouponCountInfo = result.getResponse();
                        spUtil.putInt("healthpoint", pointsAndCouponCountInfo.getPoints());
                        spUtil.putInt("couponcount", pointsAndCouponCountInfo.getCoupon());
                        setPointsAndCouponCount();
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<PointsAndCouponCountInfo> result) {
                        closeRefresh();
                        ToastUtils.showShortToast(result.getMsg());
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        closeRefresh();
                        ToastUtils.showShortToast("网络异常!");
                    }
                }
        );
    }


    /**
     * @Description:关闭刷新
     */
    private void closeRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * @Description:清空健康分和优惠券数量信息  退出登录的时候
     */
    private void removePointsAndCouponCount() {
        pointsAndCouponCountInfo.setPoints(0);
        pointsAndCouponCountInfo.setCoupon(0);
        setPointsAndCouponCount();
    }


    /**
     * @Description:设置健康分和优惠券个数信息
     */
    private void setPointsAndCouponCount() {
        tvHealthPoints.setText("" + pointsAndCouponCountInfo.getPoints());
        tvCouponCount.setText("" + pointsAndCouponCountInfo.getCoupon());
    }


    private void regBroadcast() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ASKASSISNEWMSGINTAB");
        registerReceiver(userService, myIntentFilter);
    }


    @Override
    public void onRefresh() {
        refreshLoginStatus();
    }

}
