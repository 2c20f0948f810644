/*
 * Shows a user-account screen with two panels: one for logged-out users, and one for logged-in
 * users with name, avatar, member icon, wallet balance, health points and coupon count. All taps
 * go through one onClick. It first sends most targets to a login-or-register dialog when login is
 * needed, then opens the matching screen. Two HttpUtil queries (membership and wallet) and one
 * cached DaoAPI query (points and coupons) fill the views when they answer, and also write results
 * to PrefsStore under keys such as BISVIP, hasWallet, healthpoint and couponcount. An
 * unread-message badge follows the "unReadAskAssis" preference through onResume and a broadcast
 * receiver that initBody registers and onDestroy unregisters.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.DecimalUtils;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.domain.healthpoint.PointsAndCouponCountInfo;
import com.zalvafen.vhealth.http.DaoAPI;
import com.zalvafen.vhealth.http.DaoListenerAdapter;
import com.zalvafen.vhealth.http.DaoRequest;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.impl.URLConnectionDaoAPI;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.widget.AppShortcutUtil;
import com.zalvafen.vhealth.ui.widget.CircleImageView;
import com.zalvafen.vhealth.ui.widget.MyBadgeView;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.ui.activities.register.LetoutTipsActivity;

/**
 * User page. Every onResume and every pull-to-refresh rebuilds the logged-in or logged-out state.
 * That runs the wallet and the points queries again, and their callbacks end the refresh spinner.
 */
public class TabUserFragmentBak extends SuperActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Wallet section: tapping layoutMyWallet shows or hides layoutWalletGroup, which holds the
     * balance, health-point and coupon rows.
     */
    private View layoutMyWallet, layoutAccountBalance, layoutHealthPoint, layoutCoupon;
    private LinearLayout layoutWalletGroup;
    private TextView tvAccountBalance, tvHealthPoints, tvCouponCount;
    private Button btnWalletGroupArrow;

    private ScrollView scrollView;
    private CircleImageView user_head;
    private TextView tv_name, tv_myservice, tvabout;
    private Button btn_login;
    private View iv_vip;
    private View imagehelp;
    private View layout_login, layout_about_yjk, layout_collection, layout_setmeal,
            layout_setting, layout_account, layout_logined, layout_editphonenum, layout_reg,
            layout_tips, layout_share, layout_help;
    /**
     * Assigned in initBody. Every preference read and write in this class goes through it, so code
     * that uses it needs initBody to have run first.
     */
    private PrefsStore spUtil;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Unread-message counter drawn over the imagehelp view. Its text is always the current
     * "unReadAskAssis" count, shown only when that count is non-zero.
     */
    MyBadgeView badge;
    /**
     * ZeroAdd plays on the arrow when the wallet group expands and HalfMinus when it collapses.
     * Both are loaded once in initBody and reused.
     */
    private Animation walletGroupArrowRotateZeroAdd, walletGroupArrowRotateHalfMinus;
    /**
     * Set only by the wallet query: true on code "0000", false on "0004", unchanged on any other
     * code. Until that query answers, it stays false, so tapping the balance row opens
     * WalletRegActivity.
     */
    private boolean hasWallet = false;
    /**
     * Local copy of the "unReadAskAssis" preference, read again before each use rather than
     * trusted between calls.
     */
    private int immessgecount = 0;
    private int initWalletGroupHeight = 0;
    /**
     * Starts as an empty info object. The points query replaces it on success, and the logged-out
     * path zeroes it in place.
     */
    private PointsAndCouponCountInfo pointsAndCouponCountInfo = new PointsAndCouponCountInfo();
    /**
     * Applies msg.arg1 as the wallet group's height in pixels, so a sender must put the height in
     * arg1. It runs on the thread that created this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewGroup.LayoutParams params = layoutWalletGroup.getLayoutParams();
            params.height = msg.arg1;
            layoutWalletGroup.setLayoutParams(params);
        }
    };
    private boolean isFirst = true;

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key defaults to true, so the overlay with the mine navigation image opens on the
        // first creation only. The flag is cleared right after starting it, so later creations
        // skip it.
        if (spUtil.getBoolean("is_need_layer_mine", true)) {
            startActivity(new Intent(this, LayerNavigationActivity.class).putExtra("resId", R.mipmap.navigation_mine));
            spUtil.putBoolean("is_need_layer_mine", false);
        }
    }

    @Override
    public void initBody() {
        // Registered first in initBody and paired with unregisterReceiver in onDestroy. The
        // receiver's null check on badge covers the fact that badge is created further down.
        regBroadcast();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_me);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tabon));
        swipeRefreshLayout.setOnRefreshListener(this);

        // Set here, so preference access in code that runs before this point would find it null.
        spUtil = PrefsStore.getInstance(this);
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
        // Must come after imagehelp is looked up, because the badge attaches to that view.
        badge = new MyBadgeView(mContext, imagehelp);
        layout_setting.setOnClickListener(this);
        layout_account.setOnClickListener(this);
        layout_login.setOnClickListener(this);
        layout_logined.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.mine_sv);

        layoutMyWallet = findViewById(R.id.layout_mywallet);
        layoutMyWallet.setOnClickListener(this);
        layoutWalletGroup = (LinearLayout) findViewById(R.id.layout_wallet_group);
        btnWalletGroupArrow = (Button) findViewById(R.id.wallet_group_arrow);
        // Arrow rotations are view animations: they only change how the button is drawn, not its
        // layout.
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
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Login gate: only btn_login, layout_setting, layout_about_yjk and layout_share work
        // without a login. For example, a logged-out tap on layout_collection shows the
        // login-or-register dialog instead of FavoriteActivity.
        if (id != R.id.btn_login && id != R.id.layout_setting && id != R.id.layout_about_yjk && id != R.id.layout_share
                && MethodUtil.isNeedLogin()) {
            toLoginOrReg();
        } else {
            switch (id) {
                case R.id.layout_account:
                    MethodUtil.startActivity(mContext, UserInfoActivity.class);
                    break;
                case R.id.btn_login:
                    MethodUtil.toLogin(mContext);
                    break;
                case R.id.layout_mywallet:
                    // Visibility flips at once with no height animation. Only the arrow animates,
                    // using the animation that matches the new state.
                    if (layoutWalletGroup.getVisibility() == View.VISIBLE) {
                        layoutWalletGroup.setVisibility(View.GONE);
                        arrowRotation(btnWalletGroupArrow, walletGroupArrowRotateHalfMinus);
                    } else {
                        layoutWalletGroup.setVisibility(View.VISIBLE);
                        arrowRotation(btnWalletGroupArrow, walletGroupArrowRotateZeroAdd);
                    }
                    break;
                case R.id.layout_account_balance:
                    // Chooses between the wallet home and wallet registration using the last
                    // wallet query result held in hasWallet.
                    if (hasWallet) {
                        MethodUtil.startActivity(mContext, WalletHomeActivity.class);
                    } else {
                        MethodUtil.startActivity(mContext, WalletRegActivity.class);
                    }
                    break;
                case R.id.layout_reg:
                    MethodUtil.startActivity(mContext, com.zalvafen.vhealth.ui.activities.user.MyOrderActivity.class);
                    break;
                case R.id.layout_help:
                    if (MethodUtil.isNeedLogin()) {
                        MethodUtil.toLogin(mContext);
                    } else {
                        // Clears unread messages only when some exist. It zeroes the preference,
                        // hides the badge, broadcasts ASKASSISHASREDMSG and sets the launcher
                        // shortcut count to "0", so nothing happens on these when the count is
                        // already 0.
                        immessgecount = spUtil.getInt("unReadAskAssis", 0);
                        if (immessgecount != 0) {
                            immessgecount = 0;
                            spUtil.putInt("unReadAskAssis", immessgecount);
                            badge.setText("" + immessgecount);
                            badge.hide(false);
                            Intent intent = new Intent("ASKASSISHASREDMSG");
                            sendBroadcast(intent);
                            AppShortcutUtil.addNumShortCut(mContext, WelcomeActivity.class, true, "" + immessgecount,
                                    false);
                        }
                        // toASSISHistory is a one-shot flag and is cleared before navigating. The
                        // history list opens only when the stored "number" equals "hisCientId".
                        // With hisCientId still at its default "lol" and a real phone number
                        // stored, the values differ and the ask screen opens instead.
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
                                Intent intent = new Intent(mContext, IMAskDoctorActivity.class);
                                intent.putExtra("toDocOrAssis", 1);
                                startActivity(intent);
                            }
                            // Resets orderId to -1 and hisCientId to "lol" after either branch, so
                            // the next tap without a new flag goes straight to the ask screen.
                            spUtil.putInt("orderId", -1);
                            spUtil.putString("hisCientId", "lol");
                        } else {
                            Intent intent = new Intent(mContext, IMAskDoctorActivity.class);
                            intent.putExtra("toDocOrAssis", 1);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.layout_collection:
                    MethodUtil.startActivity(mContext, FavoriteActivity.class);
                    break;
                case R.id.layout_setmeal:
                    MethodUtil.startActivity(mContext, MyVipHomeActivity2.class);
                    break;
                case R.id.layout_tips:
                    // A member tag of "0" shows the membership-offer dialog instead of opening the
                    // tips screen.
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
                    MethodUtil.startActivity(mContext, SettingActivity.class);
                    break;
                case R.id.layout_share:
                    MethodUtil.startActivity(mContext, ShareSoftActivity.class);
                    break;
                case R.id.layout_about_yjk:
                    MethodUtil.startActivity(mContext, AboutActivity.class);
                    break;
                // Same member-tag test as layout_tips: "0" opens the membership home, any other
                // tag opens RecMedicalHelper.
                case R.id.btn_buy:
                    if (MethodUtil.getMemberTag(spUtil).equals("0")) {
                        MethodUtil.startActivity(mContext, MyVipHomeActivity2.class);
                    } else {
                        MethodUtil.startActivity(mContext, RecMedicalHelper.class);
                    }
                    break;
            }
        }
    }

    /**
     * The target's size and visibility are left as they are. The animation object is shared, so
     * starting it again restarts it.
     */
    private void arrowRotation(final View target, Animation animation) {
        target.startAnimation(animation);
    }

    /**
     * Shrinks the height inside the evaluator on each frame, using the interpolated fraction. With
     * initHeight 300 and fraction 0.25 the height is 225, and it reaches 0 at the end of the 500
     * ms run.
     */
    private void fadeOutAnimation(final int initHeight, final View target) {
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator() {
                                                            @Override
                                                            public Object evaluate(float fraction, Object startValue, Object endValue) {
                                                                ViewGroup.LayoutParams params = target.getLayoutParams();
                                                                params.height = (int) (initHeight * (1.0f - fraction));
                                                                layoutWalletGroup.setLayoutParams(params);
                                                                return fraction;
                                                            }
                                                        }, Integer.valueOf(0), Integer.valueOf(1)
        );
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Mirror of fadeOutAnimation: height is initHeight times fraction. With initHeight 300 and
     * fraction 0.25 the height is 75, rising to 300 at the end.
     */
    private void fadeInAnimation(final int initHeight, final View target) {
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator() {
                                                            @Override
                                                            public Object evaluate(float fraction, Object startValue, Object endValue) {
                                                                ViewGroup.LayoutParams params = target.getLayoutParams();
                                                                params.height = (int) (initHeight * fraction);
                                                                layoutWalletGroup.setLayoutParams(params);
                                                                return fraction;
                                                            }
                                                        }, Float.valueOf(0f), Float.valueOf(1f)
        );
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * On confirm it opens the membership home with isFromTips set to true. Cancel only closes the
     * dialog.
     */
    private void toConfirmOpenVip() {
        UIFactory.createAlertDialog("放号提醒仅供会员开放，确定是否订购会员服务？", this, new UIFactory.DialogCallback() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(mContext, MyVipHomeActivity2.class);
                intent.putExtra("isFromTips", true);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {
            }
        }).show();
    }

    private void toLoginOrReg() {
        // The confirm callback goes to login and the cancel callback opens registration. The two
        // button labels are passed to UIFactory along with the message.
        UIFactory.createAlertDialog("该功能需登录,请选择操作?", "注册", "登录", mContext, new UIFactory.DialogCallback() {
            @Override
            public void onConfirmClick() {
                MethodUtil.toLogin(mContext);
            }

            @Override
            public void onCancelClick() {
                MethodUtil.startActivity(mContext, com.zalvafen.vhealth.ui.activities.user.RegistActivity.class);
            }
        }).show();
    }

    private void loginStatus() {
        layout_login.setVisibility(View.GONE);
        layout_logined.setVisibility(View.VISIBLE);
        // A null, empty or literal "null" user name falls back to the stored phone number.
        if (MethodUtil.getUserName(spUtil) != null && MethodUtil.getUserName(spUtil).length() > 0 && !"null".equals(MethodUtil.getUserName(spUtil))) {
            tv_name.setText(MethodUtil.getUserName(spUtil));
        } else {
            tv_name.setText(MethodUtil.getNumber(spUtil));
        }
        // Avatar choice: a null sex always gives the male default. Otherwise a non-empty URL is
        // loaded with female or male display options, chosen by sex "0". Without a URL the
        // matching default drawable is used, so sex "0" with an empty URL shows the female default
        // head.
        if (MethodUtil.getUserInfo(spUtil).getSex() != null) {
            if (MethodUtil.getUserInfo(spUtil).getHeadImgUrl() != null
                    && MethodUtil.getUserInfo(spUtil).getHeadImgUrl().length() > 0) {
                if ("0".equals(MethodUtil.getUserInfo(spUtil).getSex())) {
                    ImageLoader.getInstance().displayImage(MethodUtil.getUserInfo(spUtil).getHeadImgUrl(), user_head,
                            ImageLoaderUtil.getDisplayImageOptionsUserFeMale());
                } else {
                    ImageLoader.getInstance().displayImage(MethodUtil.getUserInfo(spUtil).getHeadImgUrl(), user_head,
                            ImageLoaderUtil.getDisplayImageOptionsUserMale());
                }
            } else if ("0".equals(MethodUtil.getUserInfo(spUtil).getSex())) {
                user_head.setImageResource(R.mipmap.female_defulthead);
            } else {
                user_head.setImageResource(R.mipmap.male_defulthead);
            }
        } else {
            user_head.setImageResource(R.mipmap.male_defulthead);
        }

        // Started before the VIP check. Its callback, as the points query's, ends a
        // pull-to-refresh on the logged-in path.
        toCheckWallet();
        String memberTag = MethodUtil.getMemberTag(spUtil);
        // A default product id of "1" decides membership locally from the member tag. Any other id
        // asks the server through toCheckVip, which calls toSetPhoneNum itself once it has an
        // answer.
        if ("1".equals(MethodUtil.getDefaultProId(spUtil))) {
            if ("0".equals(memberTag)) {
                iv_vip.setVisibility(View.GONE);
                tv_myservice.setText("升级会员");
                spUtil.putBoolean("BISVIP", false);
            } else {
                iv_vip.setVisibility(View.VISIBLE);
                tv_myservice.setText("我的服务");
                spUtil.putBoolean("BISVIP", true);
            }
            toSetPhoneNum();
        } else {
            toCheckVip();
        }
    }

    private void toSetPhoneNum() {
        // The edit-phone row shows only when "is_updatephone" is stored as true. It defaults to
        // hidden.
        if (spUtil.getBoolean("is_updatephone", false)) {
            layout_editphonenum.setVisibility(View.VISIBLE);
        } else {
            layout_editphonenum.setVisibility(View.GONE);
        }
    }

    private void toCheckVip() {
        String url = "https://203.0.113.10:8020/health//quota/queryCurrentPackage.do";
        // The request map is built by RequestDao from the phone number, the default product id and
        // a sign derived from the stored password.
        String defaultProId = MethodUtil.getDefaultProId(spUtil);
        Map<String, String> map = RequestDao.queryCurrentPackage(MethodUtil.getNumber(spUtil), defaultProId,
                MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil)));
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs this task alongside the wallet query,
        // instead of queuing it behind other tasks on AsyncTask's serial executor.
        new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                // Code "0000" counts as a member and any other code as a non-member. Both cases
                // save BISVIP and refresh the phone row. A null result only hides the icon,
                // leaving the label, BISVIP and the phone row as they were.
                if (obj != null) {
                    if ("0000".equals(((JSONObject) obj).optString("resultCode"))) {
                        iv_vip.setVisibility(View.VISIBLE);
                        tv_myservice.setText("我的服务");
                        spUtil.putBoolean("BISVIP", true);
                    } else {
                        iv_vip.setVisibility(View.GONE);
                        tv_myservice.setText("升级会员");
                        spUtil.putBoolean("BISVIP", false);
                    }
                    toSetPhoneNum();
                } else {
                    iv_vip.setVisibility(View.GONE);
                }
            }
        }, true).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void toCheckWallet() {
        String url = "https://203.0.113.10:8020/health//wallet/getWalletAccount4Client.do";
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        // Signed the same way as the membership query, from the stored password via getSigh.
        String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
        map.put("sign", sign);
        new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                // Called before any checks, so the refresh spinner ends even on a null result or
                // an unknown code.
                closeRefresh();
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {
                        JSONObject jwallet = jo.optJSONObject("response");
                        // Overwrites fields of the Wallet returned by MyCacheUtil.getWallet with
                        // the response values. It reads "response" without a null check, so a
                        // "0000" reply is expected to carry that object.
                        Wallet wallet = MyCacheUtil.getWallet();
                        wallet.setId(jwallet.optString("id"));
                        wallet.setBalance(jwallet.optString("balance"));
                        wallet.setIdentityCode(jwallet.optString("identityCode"));
                        wallet.setName(jwallet.optString("name"));
                        wallet.setPhoneNumber(jwallet.optString("phoneNumber"));
                        wallet.setNoPasswordLimit(jwallet.optInt("noPasswordLimit"));
                        wallet.setStatus(jwallet.optString("status"));
                        // Divides the balance string by "100" to 2 decimal places through
                        // DecimalUtils.divideSafe and appends the currency suffix. For example,
                        // 12345 would show as 123.45.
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
        }, true).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only swaps the two panels. The logged-out cleanup of counts and the wallet group happens in
     * refreshLoginStatus.
     */
    private void logoutStatus() {
        layout_login.setVisibility(View.VISIBLE);
        layout_logined.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the whole login-state rebuild, with its network queries, on every resume before the
        // badge is synced.
        refreshLoginStatus();
        immessgecount = spUtil.getInt("unReadAskAssis", 0);
        // show and hide are called only on a state change, so a badge that is already visible is
        // not shown again on each resume.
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
        // Each resume returns the page to the top, whatever the previous scroll position.
        scrollView.scrollTo(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in regBroadcast, so the receiver does not outlive
        // the activity.
        unregisterReceiver(userService);
        super.onDestroy();
    }

    /**
     * Reacts only to ASKASSISNEWMSGINTAB. It reads the count again from preferences rather than
     * from the intent, so the sender must store "unReadAskAssis" before broadcasting.
     */
    private BroadcastReceiver userService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ASKASSISNEWMSGINTAB")) {
                if (badge != null) {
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
        }

    };

    /**
     * Logged out: the spinner closes at once, points and coupons are zeroed, the edit-phone row is
     * hidden, and an open wallet group is collapsed with its arrow. Logged in: loginStatus and
     * getPointsAndCouponCount start the network queries.
     */
    private void refreshLoginStatus() {
        // Both branches handle the refresh spinner: here it closes at once, and on the other
        // branch it closes from the network callbacks.
        if (MethodUtil.isNeedLogin()) {
            closeRefresh();
            logoutStatus();
            removePointsAndCouponCount();
            layout_editphonenum.setVisibility(View.GONE);
            // The arrow rotates back only if the group was open, so the arrow and the group stay
            // in step.
            if (layoutWalletGroup.getVisibility() == View.VISIBLE) {
                layoutWalletGroup.setVisibility(View.GONE);
                arrowRotation(btnWalletGroupArrow, walletGroupArrowRotateHalfMinus);
            }
        } else {
            loginStatus();
            getPointsAndCouponCount();
        }
    }

    //获取健康值和优惠券数量
    private void getPointsAndCouponCount() {
        // createGetUrl turns the base endpoint into the final GET URL. Caching is turned on for
        // this request, with the cache directory set on the API first.
        String url = HttpUtils.createGetUrl(this, "https://203.0.113.10:8020/health//points/getPointsAndCouponNum.do");
        DaoAPI api = new URLConnectionDaoAPI();
        DaoRequest request = new DaoRequest();
        api.setCachePath(DirManager.getInstance().getPath("/cache/servers"));
        request.setCache(true);
        request.setCacheAndRefresh(true);
        request.setUrl(url);
        api.get(request, new DaoListenerAdapter<YjkBaseResponse<PointsAndCouponCountInfo>>() {
            @Override
            public void onLoaded(YjkBaseResponse<PointsAndCouponCountInfo> result) {
                // Every listener callback (onLoaded, onEmpty, onError) closes the spinner.
                // Together with the wallet callback, the first of these queries to answer ends the
                // pull-to-refresh.
                closeRefresh();
                if (result != null) {
                    Log.i(TAG, result.getResultCode());
                    Log.i(TAG, result.getMsg());
                    // Needs both code "0000" and a non-null payload. Any other non-null result
                    // shows the server's code and message through showFailedMessage. A null result
                    // changes nothing.
                    if ("0000".equals(result.getResultCode()) && result.getResponse() != null) {
                        pointsAndCouponCountInfo = result.getResponse();
                        // The counts are also saved as ints under "healthpoint" and "couponcount"
                        // before the views are redrawn.
                        spUtil.putInt("healthpoint", pointsAndCouponCountInfo.getPoints());
                        spUtil.putInt("couponcount", pointsAndCouponCountInfo.getCoupon());
                        setPointsAndCouponCount();
                    } else {
                        MethodUtil.showFailedMessage(TabUserFragmentBak.this, result.getResultCode(), result.getMsg());
                    }
                }
            }

            @Override
            public void onEmpty(YjkBaseResponse<PointsAndCouponCountInfo> result) {
                super.onEmpty(result);
                closeRefresh();
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                closeRefresh();
            }
        });
    }

    /**
     * Acts only while a refresh is running, so the several callbacks that each call it can safely
     * run in any order.
     */
    private void closeRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Zeroes the shared info object in place and redraws, so the logged-out screen shows 0 and 0.
     */
    private void removePointsAndCouponCount() {
        pointsAndCouponCountInfo.setPoints(0);
        pointsAndCouponCountInfo.setCoupon(0);
        setPointsAndCouponCount();
    }

    /**
     * Ints become text through string concatenation, for example 0 and 3 show as "0" and "3".
     */
    private void setPointsAndCouponCount() {
        tvHealthPoints.setText("" + pointsAndCouponCountInfo.getPoints());
        tvCouponCount.setText("" + pointsAndCouponCountInfo.getCoupon());
    }

    /**
     * The filter holds the single action that the receiver checks.
     */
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
