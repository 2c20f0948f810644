/*
 * Shows one order's id and fee, asks the server which payment channels this order allows, and
 * offers them as a grid of pay types, a wallet row and a coupon section. initBody reads the order
 * from the intent and calls getPaytype. That callback sets the channel flags, then toGetPaytype
 * decides whether the wallet row shows (fetching the wallet if needed) and toShowPayType builds
 * the grid and loads a coupon. Each pay action posts to the unified pay endpoint, and queryOrder
 * then checks the order's status and either opens PayResultActivity or shows a refresh dialog
 * whose button counts down in MyThread. Shared state: isPayClick blocks repeated pay clicks and
 * makes onResume re-check the status, payActual holds the cash due after any coupon, and notifyBr
 * tells onDestroy that the outcome was already handled.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util2.DecimalUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.otto.SimpleEvent;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.PayBean;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.helper.PageSwitcher;
import com.zalvafen.vhealth.ui.widget.GeneralDialog;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.payment.AlipayHelper;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.CouponUtils;
import com.zalvafen.vhealth.utils.DialogUtil;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.Utility;
import com.zalvafen.vhealth.utils.WxPayUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式activity
 */
public class SelectPay extends SuperActivity implements View.OnClickListener {

    private GridView listView;//支付方式网格
    private TextView tvOrder;//订单id
    private TextView tvFee;//订单费用
    private TextView tvBanllence;//钱包余额
    private LinearLayout layout_quick;
    private LinearLayout llCouponGroup;//优惠券组
    private LinearLayout layoutwallet;
    private Button btnCouponPay;//优惠券支付按钮
    /**
     * These flags and isCouponPay start false and are set only in getPaytype's callback, from the
     * codes the server returns; nothing resets them, so they describe the order's allowed channels
     * for the page's whole lifetime.
     */
    private boolean isShowAlipay = false;
    private boolean isShowBank = false;
    private boolean isWallet = false;
    private boolean isWxPay = false;
    private boolean isCouponPay = false;//优惠券支付
    /**
     * Set true when a pay request starts. It is cleared on most failure replies, at the top of
     * every onActivityResult, and as soon as WalletPayActivity is launched. While it stays true,
     * onResume queries the order again, which is how a return from a pay page opened by openUrl
     * gets its status.
     */
    private boolean isPayClick = false;//便于防止连续点击
    private boolean isFromPhyDetail = false;
    /**
     * Set true by queryOrder's success path and by wxPayFinish once they have navigated away;
     * onDestroy sends its fallback payFinish broadcast only while this is still false.
     */
    private boolean notifyBr;
    private RegisterOrder order;
    private String provinceId;
    private SelectPayAdapter adapter;
    private List<PayBean> payBeanList = new ArrayList<PayBean>();
    private TextView tvCouponCount;
    private TextView tvDeduction;
    private TextView tvActualPay;
    private CouponInfo couponInfo;
    /**
     * The total number of coupons from the coupon query's page counter, even though only one
     * coupon record is fetched.
     */
    private int countCoupon;
    /**
     * Cash still due. unShowCouponView sets it to the full fee, and showCouponView sets it to fee
     * minus coupon price, never below 0. Every pay request sends it as the amount whenever coupon
     * payment is offered for the order.
     */
    private float payActual;
    private ShSwitchView ssvChooseCouponOption;
    private LinearLayout llPayTypeGroup;//支付方式组
    private RelativeLayout rlCouponGroup;
    private boolean isFromDetail;
    /**
     * Base spacing handed to the grid sizing helper; initBody also scales it by five against a
     * 1080-pixel-wide reference for the wallet row's side padding.
     */
    int spacing = 15;
    private static final int WALLET_PAY_REQUEST_CODE = 0x0100;//钱包支付请求码
    /**
     * Despite its name, this is the request code used to open the coupon picker; onActivityResult
     * reads the chosen CouponInfo back under it.
     */
    private static final int RESULT_COUPON_BACK = 2;
    GeneralDialog createAlertDialog;
    private GeneralDialog createAlertDialogWithBtn;
    /**
     * The countdown that re-enables the refresh dialog's button. It is cancelled and dropped when
     * the dialog is dismissed or when toTimerBtn starts a new one.
     */
    private MyThread thread;
    /**
     * A RESULT_OK under this request code makes onActivityResult call toLoginReresh to refresh the
     * stored user data.
     */
    private static final int TOBUY_YEARCARD = 124;
    private static final int TO_INPUT = 125;
    private PrefsStore spUtil;
    /**
     * The wallet's status string. Only "Normal" makes the wallet row visible, both when the wallet
     * is loaded and later when isFullPay(false) restores the pay options.
     */
    private String statu = "";

    @Override
    public int setContentLayoutId() {
        return R.layout.select_pay_method;
    }

    @Override
    public void initBody() {
        // Registered on AppManager's second activity stack; the menu button and onBackPressed
        // close this page through finishActivity2 rather than a plain finish.
        AppManager.getInstance().addActivity2(this);//动态添加activity到堆栈
        View view = findViewById(R.id.menulayout);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().finishActivity2(SelectPay.this);
                }
            });
        }
        spUtil = PrefsStore.getInstance();
        listView = (GridView) findViewById(R.id.listview);
        tvOrder = (TextView) findViewById(R.id.tv_orderid);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvBanllence = (TextView) findViewById(R.id.walletname);
        layout_quick = (LinearLayout) findViewById(R.id.layout_quick);
        layoutwallet = (LinearLayout) findViewById(R.id.layoutwallet);
        // Multiplying before dividing keeps integer math from truncating to zero. A
        // 1080-pixel-wide screen gives 15*5*1080/1080 = 75 px on each side, and a 720-pixel screen
        // gives 50 px.
        layoutwallet.setPadding(spacing * 5 * ScreenUtil.getScreenWidth(mContext) / 1080, 0, spacing * 5 * ScreenUtil.getScreenWidth(mContext) / 1080, 0);

        layout_quick.setOnClickListener(this);
        // The intent must carry a non-null "order" extra, because the next lines call
        // order.getOrderType() before the null check further down.
        order = (RegisterOrder) getIntent().getSerializableExtra("order");
        isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        isFromPhyDetail = getIntent().getBooleanExtra("isFromPhyDetail", false);
        // The province id and phone number come from stored preferences, and together with the
        // order type they are what the server uses to choose the allowed pay types.
        provinceId = MethodUtil.getDefaultProId(spUtil);
        getPaytype(MethodUtil.getNumber(spUtil), provinceId, order.getOrderType());

        //优惠券布局控件
        llCouponGroup = (LinearLayout) findViewById(R.id.pay_coupon_group);
        ssvChooseCouponOption = (ShSwitchView) findViewById(R.id.pay_coupon_switch);
        rlCouponGroup = (RelativeLayout) findViewById(R.id.pay_choose_coupon);
        tvCouponCount = (TextView) findViewById(R.id.pay_validity_coupon_count);
        tvDeduction = (TextView) findViewById(R.id.pay_coupon_deduction);
        tvActualPay = (TextView) findViewById(R.id.pay_actual_fee);
        llPayTypeGroup = (LinearLayout) findViewById(R.id.pay_type_group_select_pay_method);
        btnCouponPay = (Button) findViewById(R.id.btn_coupon_pay_select_pay_method);
        rlCouponGroup.setOnClickListener(this);
        btnCouponPay.setOnClickListener(this);//优惠券支付监听

        // Turning the switch on shows the chosen-coupon row and recomputes payActual from the
        // coupon. Turning it off hides the row, resets payActual to the full fee, and restores the
        // grid and wallet row through isFullPay(false).
        ssvChooseCouponOption.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    rlCouponGroup.setVisibility(View.VISIBLE);
                    showCouponView();
                } else {
                    rlCouponGroup.setVisibility(View.GONE);
                    unShowCouponView();
                    isFullPay(false);
                }
            }
        });
        // Initial display: the order id and the fee prefixed with a yuan sign. unShowCouponView
        // also seeds payActual with the full fee, so amounts are valid before any coupon is
        // applied.
        if (order != null) {
            tvOrder.setText(order.getOrderId());
            tvFee.setText("￥" + order.getFee());
            unShowCouponView();
        }
    }

    /**
     * Posts phone number, province id and order type to the pay-type query. When the reply is
     * "0000", it walks the returned array of codes and then builds the page through toGetPaytype.
     * A null reply only logs the network error string.
     */
    private void getPaytype(String phoneNumber, String provinceId, String orderType) {
        String url = "https://api.service.example:8020/health//pay/queryPayTypes.do";
        final Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("provinceId", provinceId);
        map.put("orderType", orderType);
        HttpUtil httpUtil = new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    // Any other result code stops here, so no pay types are built and the grid
                    // gets no adapter.
                    if ("0000".equals(jo.optString("resultCode"))) {
                        JSONArray jaString = jo.optJSONArray("response");
                        // Each code sets one flag: "01" isShowAlipay, "04" isShowBank, "06"
                        // isWallet, "07" isCouponPay, "08" isWxPay. Unknown codes are ignored, and
                        // a repeated code just sets the same flag again.
                        for (int i = 0; i < jaString.length(); i++) {
                            if ("01".equals(jaString.optString(i))) {
                                isShowAlipay = true;
                            } else if ("04".equals(jaString.optString(i))) {
                                isShowBank = true;
                            } else if ("06".equals(jaString.optString(i))) {
                                isWallet = true;
                            } else if ("07".equals(jaString.optString(i))) {//优惠券支付
                                isCouponPay = true;
                            } else if ("08".equals(jaString.optString(i))) {
                                isWxPay = true;
                            }
                        }
                        // Called once after the whole array is read, so the page is built with
                        // every flag already known.
                        toGetPaytype();
                    }
                } else {
                    LogUtils.i(getString(R.string.net_error));
                }
            }
        });
        httpUtil.execute();
    }

    /**
     * Decides the wallet row only when the server allowed the wallet channel. A cached wallet is
     * used when the hasWallet preference is true and the cache has a status; otherwise getWallet
     * fetches it. The row shows only for status "Normal".
     */
    protected void toGetPaytype() {
        if (isWallet) {
            if (spUtil.getBoolean("hasWallet", false)) {
                if (MyCacheUtil.getWallet() != null) {
                    statu = MyCacheUtil.getWallet().getStatus();
                    if (statu != null) {
                        if ("Normal".equals(statu)) {
                            layout_quick.setVisibility(View.VISIBLE);
                            // The balance is passed through divideSafe by "100" to two decimals
                            // before display, so it is kept in units a hundred times smaller than
                            // the shown amount.
                            tvBanllence.setText("翼健康钱包(" + DecimalUtils.divideSafe(MyCacheUtil.getWallet().getBalance(), "100", 2) + "元)");
                        } else {
                            layout_quick.setVisibility(View.GONE);
                        }
                    } else {
                        // A cached wallet with no status is refetched, the same as having no
                        // cached wallet or a hasWallet preference of false.
                        getWallet();
                    }
                } else {
                    getWallet();
                }
            } else {
                getWallet();
            }
        }

        // Runs right after the wallet branch whether or not getWallet's reply has arrived; the
        // wallet row is separate from the grid, so the grid does not wait for it.
        toShowPayType();
    }

    /**
     * Builds the grid in a fixed order: id 1 (支付宝), then id 4 (网银), then id 8 (微信), each only if
     * its flag is set. Coupon payment never becomes a grid entry; it shows or hides the coupon
     * section and, when shown, starts getCouponInfo.
     */
    private void toShowPayType() {
        if (isShowAlipay) {
            payBeanList.add(new PayBean(1, "支付宝"));
        }
        if (isShowBank) {
            payBeanList.add(new PayBean(4, "网银"));
        }
        if (isCouponPay) {
            //显示优惠券布局
            llCouponGroup.setVisibility(View.VISIBLE);
            // The coupon query fills couponInfo and countCoupon, and its completion calls
            // setCouponInfo to set the switch.
            getCouponInfo();//获取优惠券
        } else {
            //隐藏优惠券布局
            llCouponGroup.setVisibility(View.GONE);
        }
        if (isWxPay) {
            payBeanList.add(new PayBean(8, "微信"));
        }

        // The adapter stores this same list object rather than a copy, so later changes to
        // payBeanList show up after a notify.
        adapter = new SelectPayAdapter(payBeanList, mContext);
        listView.setAdapter(adapter);
        Utility.setListViewHeightBasedOnChildrenInAsk(listView, spacing);

    }

    /**
     * Fetches the wallet account using the phone number and a sign built from the stored password,
     * and shows or hides the wallet row from the reply. A reply of "0000" refreshes the cached
     * wallet, "0004" marks the user as having no wallet, and any other code or no reply hides the
     * row.
     */
    private void getWallet() {
        String url = "https://api.service.example:8020/health//wallet/getWalletAccount4Client.do";
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
        map.put("sign", sign);
        HttpUtil httpUtil = new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {
                        JSONObject jwallet = jo.optJSONObject("response");
                        // Updates the cached Wallet in place, so MyCacheUtil.getWallet() must
                        // already return an object. toPayWithWallet and toPayWithoutPwd later read
                        // these same fields.
                        Wallet wallet = MyCacheUtil.getWallet();
                        wallet.setId(jwallet.optString("id"));
                        wallet.setBalance(jwallet.optString("balance"));
                        wallet.setIdentityCode(jwallet.optString("identityCode"));
                        wallet.setName(jwallet.optString("name"));
                        wallet.setPhoneNumber(jwallet.optString("phoneNumber"));
                        // noPasswordLimit is stored as an int, and toPayWithWallet divides it by
                        // 100 before comparing it with the fee.
                        wallet.setNoPasswordLimit(jwallet.optInt("noPasswordLimit"));
                        wallet.setStatus(jwallet.optString("status"));
                        // Marking hasWallet true lets toGetPaytype use the cache on the next visit
                        // instead of calling this endpoint.
                        spUtil.putBoolean("hasWallet", true);
                        statu = MyCacheUtil.getWallet().getStatus();
                        if ("Normal".equals(statu)) {
                            layout_quick.setVisibility(View.VISIBLE);
                            tvBanllence.setText("翼健康钱包(" + DecimalUtils.divideSafe(wallet.getBalance(), "100", 2) + "元)");
                        } else {
                            layout_quick.setVisibility(View.GONE);
                        }

                    } else if ("0004".equals(jo.optString("resultCode"))) {
                        spUtil.putBoolean("hasWallet", false);
                        String statu = MyCacheUtil.getWallet().getStatus();
                        if ("Normal".equals(statu)) {
                            layout_quick.setVisibility(View.GONE);
                        } else {
                            layout_quick.setVisibility(View.GONE);
                        }
                    } else {
                        layout_quick.setVisibility(View.GONE);
                    }


                } else {
                    layout_quick.setVisibility(View.GONE);
                }

            }
        }, true);
        httpUtil.execute();
    }

    /**
     * When this page closes without a handled outcome (notifyBr false) for a busiType 5 order that
     * did not come from the physical-detail page, it still runs finishCheckActivity and, except
     * for order type "12", broadcasts "payFinish" with the reservation order id. Unlike the
     * broadcast in wxPayFinish, this one carries no orderType extra.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!notifyBr && order.getBusiType() == 5 && !isFromPhyDetail) {
            AppManager.getInstance().finishCheckActivity(this);
            if (!"12".equals(order.getOrderType())) {
                Intent intent = new Intent();
                intent.setAction("payFinish");
                intent.putExtra("resvorderId", order.getResvOrderId());
                mContext.sendBroadcast(intent);
            }

        }
    }

    /**
     * A pending pay click means the user probably left for an external pay page; coming back
     * re-queries the order so a finished payment is picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPayClick) {
            if (null != order) {
                queryOrder(order.getOrderId());
            }
        }
    }

    /**
     * isPayClick is cleared for every result, including a cancel, before any case runs. Android
     * delivers onActivityResult before onResume, so returning from WalletPayActivity triggers only
     * the query in its own case, not a second one from onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isPayClick = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_COUPON_BACK:
                    // A RESULT_OK from the coupon picker must carry extras holding "couponInfo"; a
                    // null data or null extras would throw here.
                    couponInfo = (CouponInfo) data.getExtras().get("couponInfo");
                    setCouponInfo();
                    break;

                case TOBUY_YEARCARD:
                    toLoginReresh();//自动登录
                    break;

                case WALLET_PAY_REQUEST_CODE:
                    // WalletPayActivity finished with RESULT_OK, so the order status is fetched to
                    // decide where to go next.
                    queryOrder(order.getOrderId());
                    break;
            }
        }
    }

    /**
     * Logs in again with the stored credentials after a year-card purchase. It sends the phone
     * number, an MD5 of the password, channel "1" and a sign. On "0000" it saves userName and the
     * raw user-info JSON and refreshes the member tag; otherwise it resets LASTLOGIN_TIME and
     * shows the server's message.
     */
    private void toLoginReresh() {// 登录刷新
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        String pwd = MethodUtil.getPwd(spUtil);
        map.put("password", MethodUtil.getMD5(pwd));
        // The signed text is the current time in milliseconds followed by the plain stored
        // password, passed through encryptByPk, so the sign differs on every call.
        String pkStr = System.currentTimeMillis() + pwd;
        map.put("channel", "1");
        String sign = MethodUtil.encryptByPk(pkStr, SelectPay.this);
        map.put("sign", sign);
        String url = "https://api.service.example:8020/health//user/login2.do";
        HttpUtil httpUtil = new HttpUtil(SelectPay.this, map, url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {
                        JSONObject json = jo.optJSONObject("response");
                        if (null != json) {
                            spUtil.putString("userName", json.optString("userName"));
                            spUtil.putString("userInfo", json.toString());
                        }
                        MethodUtil.getMemberTag(spUtil);

                    } else {
                        Constant.LASTLOGIN_TIME = 1000;
                        MethodUtil.toast(SelectPay.this, jo.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(SelectPay.this, "网络故障,请稍候再试!");
                }

            }
        });
        httpUtil.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_choose_coupon:
                // Opens page 4104 for a result under RESULT_COUPON_BACK; onActivityResult applies
                // the returned coupon.
                PageSwitcher.switchToPageForResult(this, 4104, RESULT_COUPON_BACK);
                break;

            case R.id.layout_quick:
                // The fee is read at click time, and the guard stays set until toPayWithWallet
                // clears it on failure or when it hands off to WalletPayActivity.
                if (!isPayClick) {
                    Log.i("SelectPay", "click");
                    String fee = order.getFee();
                    isPayClick = true;
                    toPayWithWallet(fee);
                } else {
                    Log.i("SelectPay", "no click");
                }
                break;

            case R.id.btn_coupon_pay_select_pay_method://优惠券支付点击事件
                if (!isPayClick) {
                    isPayClick = true;
                    // Pay type "93" with an empty account and empty bankType. This button is shown
                    // by isFullPay(true), which happens when the coupon covers the whole fee.
                    toPay("", "93", "");
                }
                break;
        }
    }

    /**
     * 支付
     *
     * @param account
     * @param payType 支付类型
     * @param bankType 银行信息
     */
    private void toPay(final String account, final String payType, String bankType) {
        // Builds the unified pay request shared by the bank entry (type "3") and the coupon button
        // (type "93"). A non-empty payUrl in the reply is opened in a page, and an empty one
        // counts as success only for "93". Nothing is sent when order is null; the guard is
        // cleared and a toast shown.
        if (order != null) {
            String url;
            Map<String, String> map = new HashMap<>();
            map.put("account", account);
            map.put("payType", payType);//支付方式
            map.put("orderType", order.getOrderType());
            map.put("phoneNumber", MethodUtil.getNumber(spUtil));//用户信息
            map.put("orderId", order.getOrderId());
            String pwd = spUtil.getString("pwd", "");
            // The sign covers the current time in milliseconds plus the stored password, run
            // through encryptByPk.
            String pkStr = System.currentTimeMillis() + pwd;
            String sign = MethodUtil.encryptByPk(pkStr, this);
            map.put("sign", sign);
            // When coupon payment is offered, the amount is payActual formatted as a float even if
            // the switch is off. In that case it equals the fee, but a fee of "100" is sent as
            // "100.0".
            if (isCouponPay) {
                map.put("amount", String.valueOf(payActual));//现金支付金额
            } else {
                map.put("amount", order.getFee());//订单费用
            }
            map.put("channel", "1");
            map.put("urlType", "2");
            // A null bankType, as the bank grid entry passes, omits the key entirely, while the
            // coupon button's "" sends an empty value.
            if (bankType != null) {
                map.put("bankType", bankType);
            }
            // The coupon number is sent only when the switch is on and a coupon was loaded;
            // otherwise the server gets the amount alone.
            if (isCouponPay && ssvChooseCouponOption.isOn() && (couponInfo != null)) {//使用优惠券
                map.put("couponNo", couponInfo.getRecordNo());
            }
            url = "https://api.service.example:8020/health//pay/payOrderUnified.do";
            HttpUtil httpUtil = new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    // Replies that arrive after the page has started finishing are ignored, so no
                    // toast or navigation comes from a closing activity.
                    if (!isFinishing()) {
                        if (obj != null) {
                            LogUtils.i(obj);
                            JSONObject jo = (JSONObject) obj;
                            if ("0000".equals(jo.optString("resultCode"))) {
                                String url = jo.optJSONObject("response").optString("payUrl");
                                // isPayClick stays true here, so when the user comes back from the
                                // opened pay page, onResume queries the order status.
                                if (url != null && url.length() > 0) {
                                    MethodUtil.openUrl(SelectPay.this, url, "预约支付");

                                } else {
                                    // For the full coupon payment "93", an empty payUrl means
                                    // nothing is left to pay, so the status is checked at once.
                                    if (payType.equals("93")) {//优惠券支付
                                        MethodUtil.toast(SelectPay.this, "支付完成！");
                                        //刷新订单状态
                                        queryOrder(order.getOrderId());
                                    } else {
                                        isPayClick = false;
                                        MethodUtil.toast(SelectPay.this, "请求在线支付失败！");
                                    }

                                }
                            } else if ("0002".equals(jo.optString("resultCode"))) {
                                // "0002" sends the user to LoginActivity with cmd "payorder"; the
                                // guard is cleared first so payment can be tried again afterwards.
                                isPayClick = false;
                                Intent it = new Intent(SelectPay.this, LoginActivity.class);
                                it.putExtra("cmd", "payorder");
                                startActivity(it);
                            } else {
                                // Any other result code clears the guard with no message.
                                isPayClick = false;
                            }
                        } else {
                            isPayClick = false;
                            MethodUtil.toast(SelectPay.this, getString(R.string.net_error));
                        }
                    }
                }
            });
            httpUtil.execute();
        } else {
            isPayClick = false;
            MethodUtil.toast(this, "订单为空");
        }
    }

    /**
     * 微信支付
     *
     * @param account
     * @param payType 支付类型
     * @param bankType 银行信息
     */
    private void toWxPay(final String account, final String payType, String bankType) {
        // Builds the same unified pay request as toPay and, for pay type "95", turns the returned
        // payUrl into a WxPayInfo and starts WxPayUtils.pay. Its grid entry calls it without the
        // isPayClick guard, and this method never changes the guard. The outcome comes back
        // through wxPayFinish rather than queryOrder.
        if (order != null) {
            String url;
            Map<String, String> map = new HashMap<>();
            map.put("account", account);
            map.put("payType", payType);
            map.put("orderType", order.getOrderType());
            map.put("phoneNumber", MethodUtil.getNumber(spUtil));
            map.put("orderId", order.getOrderId());
            String pwd = spUtil.getString("pwd", "");
            String pkStr = System.currentTimeMillis() + pwd;
            String sign = MethodUtil.encryptByPk(pkStr, this);
            map.put("sign", sign);
            map.put("channel", "1");
            map.put("urlType", "2");
            if (isCouponPay) {
                map.put("amount", String.valueOf(payActual));//现金支付金额
            } else {
                map.put("amount", order.getFee());
            }
            if (bankType != null) {
                map.put("bankType", bankType);
            }
            if (isCouponPay && ssvChooseCouponOption.isOn() && (couponInfo != null)) {//使用优惠券
                map.put("couponNo", couponInfo.getRecordNo());
            }
            url = "https://api.service.example:8020/health//pay/payOrderUnified.do";
            HttpUtil httpUtil = new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    if (obj != null) {
                        LogUtils.i(obj);
                        JSONObject jo = (JSONObject) obj;
                        if ("0000".equals(jo.optString("resultCode"))) {
                            JSONObject optJSONObject = jo.optJSONObject("response");
                            String url = optJSONObject.optString("payUrl");
                            if (url != null && url.length() > 0) {
                                // The payUrl field holds JSON with escaped characters. Every
                                // backslash is removed before Gson parses it into WxPayInfo.
                                String payUrl = "";
                                if ("95".equals(payType)) {
                                    payUrl = optJSONObject.optString("payUrl").replace("\\","");
                                    WxPayInfo wxPayInfo = new Gson().fromJson(payUrl, WxPayInfo.class);
                                    WxPayUtils.pay(wxPayInfo);
                                }
                            } else {
                                MethodUtil.toast(SelectPay.this, "请求在线支付失败！");
                            }
                        } else if ("0002".equals(jo.optString("resultCode"))) {
                            Intent it = new Intent(SelectPay.this, LoginActivity.class);
                            it.putExtra("cmd", "payorder");
                            startActivity(it);
                        }
                    } else {
                        MethodUtil.toast(SelectPay.this, getString(R.string.net_error));
                    }
                }
            });
            httpUtil.execute();
        } else {
            MethodUtil.toast(this, "订单为空");
        }
    }

    /**
     * An Otto subscriber that acts only on SimpleEvents tagged with this class's simple name,
     * "SelectPay". Events with any other tag pass through untouched.
     */
    @Subscribe
    public void wxPayFinish(SimpleEvent event) {
        if (event.getTag().equals(this.getClass().getSimpleName())) {
            // For a busiType 5 order not opened from the physical-detail page, it broadcasts
            // "payFinish" with the reservation order id and order type, after closing the check
            // activity.
            if (order.getBusiType() == 5 && !isFromPhyDetail) {
                notifyBr = true;
                AppManager.getInstance().finishCheckActivity(this);
                Intent intent = new Intent();
                intent.setAction("payFinish");
                intent.putExtra("resvorderId", order.getResvOrderId());
                intent.putExtra("orderType", order.getOrderType());
                mContext.sendBroadcast(intent);
            } else {
                notifyBr = true;
                // Otherwise it opens ReserveDetailsActivity for the order, unless the page was
                // opened from the details page, and then closes the second activity stack and the
                // full-pay activity.
                if (!getIntent().getBooleanExtra("isFromDetail", false)) {
                    Intent it = new Intent(this, ReserveDetailsActivity.class);
                    it.putExtra("orderId", order.getOrderId());
                    startActivity(it);
                }
                AppManager.getInstance().finishAllActivity2();
                AppManager.getInstance().finishFullPayActivity();
            }
            // notifyBr was set on both paths before this finish, so onDestroy does not send its
            // own payFinish broadcast.
            finish();
        }
    }

    /**
     * Asks the server for the order's pay status and routes the result. Status "0" opens
     * PayResultActivity as a success. A non-empty other status with a reason opens it with that
     * reason. An empty status, a missing reason or a non-"0000" reply shows the refresh dialog.
     * synchronized covers only building and starting the request on this activity, not the
     * callback.
     */
    private synchronized void queryOrder(String orderId) {
        Map<String, String> map = RequestDao.queryPayOrder(orderId, MethodUtil.getNumber(spUtil), "1", MethodUtil.getSigh(this, MethodUtil.getPwd(spUtil)));
        // RequestDao builds the base parameters, and orderType is added afterwards because the
        // unified query also needs it.
        map.put("orderType", order.getOrderType());
        String url = "https://api.service.example:8020/health//pay/queryPayOrderUnified.do";
        HttpUtil httpUtil = new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (null != obj) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {
                        Intent in = new Intent(SelectPay.this, PayResultActivity.class);
                        JSONObject jo2 = jo.optJSONObject("response");
                        if (null != jo2) {
                            // Status "0" is the only success value. The server's amount replaces
                            // the order's fee so the result page shows what was actually charged.
                            if ("0".equals(jo2.optString("status"))) {
                                order.setFee(jo2.optString("amount"));
                                String message = "";
                                in.putExtra("isSuccess", true);
                                // busiType 1, 2, 0 and 3 each add their own follow-up text after
                                // "支付成功!"; any other busiType shows just that prefix.
                                if (order.getBusiType() == 1) {
                                    message = "1,工作日支付成功后半小时内将有客服人员与您电话确认就诊安排.\n2,您可进入\"我的订单-当前订单\"查看订单状态.";
                                } else if (order.getBusiType() == 2) {
                                    message = "1,我们将在1个工作日内与您确认就诊安排.\n2,您可进入\"我的订单-当前订单\"查看订单状态.";
                                } else if (order.getBusiType() == 0) {
                                    message = "您可进入\"我的订单-当前订单\"查看订单状态.";
                                } else if (order.getBusiType() == 3) {
                                    message = "点击确认返回刷新！";
                                }
                                in.putExtra("payResultInfo", "支付成功!" + message);
                                in.putExtra("isFromDetail", getIntent().getBooleanExtra("isFromDetail", false));
                                in.putExtra("isFromPhyDetail", getIntent().getBooleanExtra("isFromPhyDetail", false));
                                in.putExtra("order", order);
                                startActivity(in);
                                // notifyBr is set before finish so onDestroy skips its fallback
                                // broadcast; the failure-with-reason path below leaves it false.
                                notifyBr = true;
                                finish();
                                AppManager.getInstance().finishFullPayActivity();
                            } else {
                                // An empty status means the payment is still being confirmed, so
                                // the user is asked to refresh by hand.
                                if (MethodUtil.isStringEmpty(jo2.optString("status"))) {//返回空值,弹窗提示用户,让用户手动刷新
                                    toConfirmRefresh();
                                } else {
                                    String reason = jo2.optString("reason");
                                    // The reason path opens the same result page without an
                                    // isSuccess extra and without the isFromPhyDetail extra.
                                    if (MethodUtil.isStringNotEmpty(reason)) {
                                        in.putExtra("payResultInfo", reason);
                                        in.putExtra("isFromDetail", getIntent().getBooleanExtra("isFromDetail", false));
                                        in.putExtra("order", order);
                                        startActivity(in);
                                        finish();
                                        AppManager.getInstance().finishFullPayActivity();
                                    } else {
                                        toConfirmRefresh();
                                    }

                                }
                            }
                        }
                    } else {
                        // Any other result code is treated as "not confirmed yet" rather than as a
                        // failure.
                        toConfirmRefresh();
                    }
                } else {
                    // A null reply is only logged, with no dialog, so the user stays on this page.
                    LogUtils.i(getString(R.string.net_error));
                }
            }
        });
        httpUtil.execute();

    }


    /**
     * 支付确认中,弹窗刷新
     */
    protected void toConfirmRefresh() {
        // Shows at most one refresh dialog at a time and none once the page is finishing. Its "刷新"
        // button re-runs queryOrder and "取消" only closes it. Its right button stays disabled
        // during a ten-step countdown.
        if (createAlertDialogWithBtn == null || !createAlertDialogWithBtn.isShowing()) {
            if (!isFinishing()) {
                createAlertDialogWithBtn = UIFactory.createAlertDialog("支付确认中,如果您已经支付成功,建议10秒后再次刷新!", "取消", "刷新", SelectPay.this, new UIFactory.DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        if (null != order) {
                            queryOrder(order.getOrderId());
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                // Dismissing the dialog stops the countdown so the thread does not keep posting
                // label updates.
                createAlertDialogWithBtn.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != thread) {
                            thread.cancel();
                            thread = null;
                        }
                    }
                });
                createAlertDialogWithBtn.show();
                // Started after show() so the button exists and is visible when it is disabled and
                // relabeled.
                toTimerBtn(10000);
            }
        }
    }

    /**
     * Disables the right button, labels it with ten seconds left, and replaces any running
     * countdown with a new MyThread. The thread counts from its own count of 10, one step per
     * second.
     */
    private void toTimerBtn(int time) {
        if (createAlertDialogWithBtn != null) {
            Button btnRight = createAlertDialogWithBtn.getBtnRight();
            btnRight.setEnabled(false);
            btnRight.setText("还剩" + 10 + "秒");
            if (thread != null) {
                thread.cancel();
                thread = null;
            }
            thread = new MyThread();
            thread.start();
        }
    }

    @Override
    public String setTitle() {
        return "选择支付方式";
    }

    /**
     * Does not call super; the page is closed through AppManager so it also leaves the second
     * activity stack.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity2(this);
    }

    /**
     * Renders each PayBean as a name plus an icon chosen by its pay id, and turns a tap into the
     * matching pay request. Taps on ids 1, 4 and 6 respect the activity's isPayClick guard.
     */
    class SelectPayAdapter extends BaseAdapter {

        private List<PayBean> cities;//支付方式列表
        private LayoutInflater inflater;

        public SelectPayAdapter(List<PayBean> cities, Context context) {
            this.cities = cities;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid instead of throwing.
            return null == cities ? 0 : cities.size();// 数据个数
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the backing list and then refreshes the grid.
         */
        public void notifyDataSetChanged(List<PayBean> cities) {
            this.cities = cities;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            final PayBean city = cities.get(position);
            // Rows are inflated once and reused, with the Holder kept in the view's tag so later
            // calls skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pay_item, null);
                holder = new Holder();
                convertView.setTag(holder);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.name.setText(city.getPayName());
            // Icons exist for ids 1, 4, 6 and 8; any other id sets no image on the row.
            switch (city.getPayId()) {
                case 1:
                    holder.image.setImageResource(R.mipmap.pay_alipay);
                    break;
                case 4:
                    holder.image.setImageResource(R.mipmap.pay_bank);
                    break;
                case 6:
                    holder.image.setImageResource(R.mipmap.pay_quick);
                    break;
                case 8:
                    holder.image.setImageResource(R.mipmap.weixinicon);
                    break;

                default:
                    break;
            }

            // The listener is set again on every getView so a recycled row acts on its current
            // bean, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fee = order.getFee();
                    switch (city.getPayId()) {
                        case 1:
                            if (!isPayClick) {
                                isPayClick = true;
                                // Pay id 1 sends type "94" with bankType "7" through the
                                // toPayAliPay flow.
                                toPayAliPay("", "94", "7");
                            }
                            break;
                        case 4:
                            if (!isPayClick) {
                                isPayClick = true;
                                // Pay id 4 sends type "3" with no bankType through toPay.
                                toPay("", "3", null);
                            }
                            break;
                        case 6:
                            if (!isPayClick) {
                                Log.i("SelectPay", "6 click");
                                isPayClick = true;
                                toPayWithWallet(fee);
                            }else{
                                Log.i("SelectPay", "6 no click");
                            }
                            break;
                        case 8:
                            // Uses the stored user's login-info id as the account with type "95"
                            // and bankType "6"; there is no isPayClick check, so repeated taps
                            // send repeated requests.
                            toWxPay(MethodUtil.getUserInfo(spUtil).getLoginInfoId()+"", "95", "6");
                            break;
                    }


                }
            });
            return convertView;
        }

        class Holder {
            TextView name;
            ImageView image;
        }

    }

    /**
     * Counts down from 10, sleeping one second per step and posting the remaining seconds to the
     * refresh dialog's right button. At 0 the label becomes "刷新" and the button is enabled again.
     */
    class MyThread extends Thread {
        private int count = 10;
        private boolean canStop;

        /**
         * Only sets a flag. The loop checks it before each sleep, so a thread cancelled mid-sleep
         * still decrements once and posts one more update, which finds the dialog gone and just
         * logs.
         */
        public void cancel() {
            canStop = true;
            LogUtils.i("取消了线程...");
        }

        @Override
        public void run() {
            super.run();
            // Trace: after the first second count is 9 and the label reads "还剩9秒". After the tenth
            // second count is 0, the button is enabled, and the loop ends.
            while (!canStop && count > 0) {
                try {
                    // An interrupt does not stop the countdown; it is printed and the step still
                    // counts.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count--;
                // The label update must run on the UI thread. The posted task reads count when it
                // runs, not when it was posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (createAlertDialogWithBtn != null & createAlertDialogWithBtn.isShowing()) {
                            if (count == 0) {
                                createAlertDialogWithBtn.getBtnRight().setText("刷新");
                                createAlertDialogWithBtn.getBtnRight().setEnabled(true);
                            } else {
                                createAlertDialogWithBtn.getBtnRight().setText("还剩" + count + "秒");
                            }
                        } else {
                            LogUtils.i("对话框已经消失...");
                        }
                    }
                });
            }
        }
    }

    /**
     * 用钱包支付
     *
     * @param fee 费用
     */
    private void toPayWithWallet(String fee) {
        // Checks the wallet balance, then either opens WalletPayActivity for a password payment or
        // pays at once without a password, depending on the wallet's password-free limit.
        if (fee != null) {
            // With coupon payment offered, the cash due (payActual) is used; otherwise parseFloat
            // throws NumberFormatException if the fee is not numeric; a null fee only
            // clears the click guard.
            float feeFloat = isCouponPay ? payActual : Float.parseFloat(fee);
            // Balance check: a stored balance that becomes "50.00" after dividing by 100, against
            // a fee of 80, shows "余额不足" and clears the guard. A balance equal to the fee passes.
            if (order != null) {
                String wallet = DecimalUtils.divideSafe(MyCacheUtil.getWallet().getBalance(), "100", 2);
                float walletFloat = Float.parseFloat(wallet);
                if (walletFloat < feeFloat) {
                    MethodUtil.toast(mContext, "余额不足，请使用其它方式！");
                    isPayClick = false;
                    return;
                }
            }
            // The password-free limit is scaled the same way. A stored 20000 gives 200.00, so a
            // fee of 150 is paid without a password and a fee of 300 goes to WalletPayActivity.
            String nolimitstr = DecimalUtils.divideSafe("" + MyCacheUtil.getWallet().getNoPasswordLimit(), "100", 2);
            float nolimit = Float.parseFloat(nolimitstr);
            // The comparison is strict, so a fee exactly equal to the limit is still paid without
            // a password.
            if (nolimit < feeFloat) {
                //跳转至钱包支付界面
                Intent it = new Intent(SelectPay.this, WalletPayActivity.class);
                it.putExtra("order", order);
                it.putExtra("isFromDetail", isFromDetail);
                if (isCouponPay && ssvChooseCouponOption.isOn() && (couponInfo != null)) {//使用优惠券
                    it.putExtra("couponNo", couponInfo.getRecordNo());
                    it.putExtra("payActual", payActual);
                }
                // The guard is cleared once WalletPayActivity is launched; the status query waits
                // for its RESULT_OK in onActivityResult.
                startActivityForResult(it, WALLET_PAY_REQUEST_CODE);
                isPayClick = false;
            } else {
                //免密支付
                DialogUtil.getInstance().showDialog(SelectPay.this, null, getString(R.string.bc_loading_paying), false);
                toPayWithoutPwd(order);
            }

        } else {
            isPayClick = false;
        }
    }


    /**
     * 支付宝支付
     *
     * @param account
     * @param payType 支付类型
     * @param bankType 银行类型
     */
    private void toPayAliPay(final String account, final String payType, String bankType) {
        // Sends the unified pay request for grid id 1. The returned payUrl is itself JSON, and its
        // signSource goes to AlipayHelper.pay2. Success re-queries the order, and every other
        // outcome only shows a toast.
        if (order != null) {
            String url;
            Map<String, String> map = new HashMap<>();
            map.put("account", account);
            map.put("payType", payType);//支付方式
            map.put("orderType", order.getOrderType());
            if (isCouponPay) {
                map.put("amount", String.valueOf(payActual));//现金支付金额
            } else {
                map.put("amount", order.getFee());//订单费用
            }
            map.put("phoneNumber", MethodUtil.getNumber(spUtil));//用户信息
            map.put("orderId", order.getOrderId());
            String pwd = spUtil.getString("pwd", "");
            String pkStr = System.currentTimeMillis() + pwd;
            String sign = MethodUtil.encryptByPk(pkStr, this);
            map.put("sign", sign);
            map.put("channel", "1");
            map.put("urlType", "2");
            if (bankType != null) {
                map.put("bankType", bankType);
            }
            if (isCouponPay && ssvChooseCouponOption.isOn() && (couponInfo != null)) {//使用优惠券
                map.put("couponNo", couponInfo.getRecordNo());
            }
            url = "https://api.service.example:8020/health//pay/payOrderUnified.do";
            HttpUtil httpUtil = new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    // Unlike toPay, the guard is cleared as soon as any reply arrives, before the
                    // SDK flow even starts.
                    isPayClick = false;
                    if (obj != null) {
                        LogUtils.i(obj);
                        JSONObject jo = (JSONObject) obj;
                        if ("0000".equals(jo.optString("resultCode"))) {
                                // payUrl carries a JSON object, not a link. If it fails to parse,
                                // the stack trace is printed and nothing else happens.
                                String url = jo.optJSONObject("response").optString("payUrl");
                                if (url != null && url.length() > 0) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(url);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject != null) {
                                    String signSource = jsonObject.optString("signSource");
                                    AlipayHelper.pay2(SelectPay.this, signSource, new AlipayHelper.PayCallback() {
                                        @Override
                                        public void onSuccess(String resultInfo) {
                                            // The status query runs only if the page is still
                                            // open, because queryOrder starts activities and
                                            // finishes this one.
                                            if (!SelectPay.this.isFinishing()) {
                                                //刷新订单状态
                                                queryOrder(order.getOrderId());
                                            }

                                        }

                                        @Override
                                        public void onProcessing(String resultInfo) {
                                            // These outcomes only show a toast; the order is not
                                            // re-queried, so the user stays on this page to pick a
                                            // method again.
                                            ToastUtils.showShortToast("支付结果确认中...");
                                        }

                                        @Override
                                        public void onError(String resultInfo, boolean isNetError) {
                                            ToastUtils.showShortToast("支付失败或网络异常！");
                                        }

                                        @Override
                                        public void onCancel(String resultInfo) {
                                            ToastUtils.showShortToast("支付取消!");
                                        }

                                        @Override
                                        public void onFailure(String resultInfo, String resultStatus) {
                                            ToastUtils.showShortToast("查询结果失败，状态码：" + resultStatus);
                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    });
                                }
                            } else {

                                MethodUtil.toast(SelectPay.this, "请求在线支付失败！");

                        }
                        } else if ("0002".equals(jo.optString("resultCode"))) {
                                Intent it = new Intent(SelectPay.this, LoginActivity.class);
                                it.putExtra("cmd", "payorder");
                                startActivity(it);
                        }
                    } else {
                            MethodUtil.toast(SelectPay.this, getString(R.string.net_error));
                    }
                }
            });
            httpUtil.execute();
        } else {
            isPayClick = false;
            MethodUtil.toast(this, "订单为空");
        }
    }

    /**
     * 是否全额支付,若是全额支付则隐藏其它支付方式
     *
     * @param isFullPay 是否全额支付
     */
    private void isFullPay(boolean isFullPay) {
        // Full-pay mode hides the wallet row and the grid and shows only the coupon pay button.
        // Leaving it shows the grid again and the wallet row only if the wallet channel is allowed
        // and statu is "Normal".
        if (isFullPay) {
            layout_quick.setVisibility(View.GONE);
            llPayTypeGroup.setVisibility(View.GONE);
            btnCouponPay.setVisibility(View.VISIBLE);
        } else {
            if (isWallet && "Normal".equals(statu)) {
                layout_quick.setVisibility(View.VISIBLE);
            } else {
                layout_quick.setVisibility(View.GONE);
            }

            llPayTypeGroup.setVisibility(View.VISIBLE);
            btnCouponPay.setVisibility(View.GONE);
        }
    }

    /**
     * 显示优惠券相关信息,计算并显示实收金额
     */
    private void showCouponView() {
        // With a loaded coupon, shows the coupon count and the deduction, computes payActual, and
        // switches to full-pay mode when nothing is left to pay. Without a coupon, it restores the
        // normal options and the full-fee display.
        if (couponInfo != null) {
            tvCouponCount.setText(String.valueOf(countCoupon) + "张可用");
            tvDeduction.setText("可抵扣" + String.valueOf(couponInfo.getCouponPrice()) + "元");
            // BigDecimal on the fee string and on the price's string form avoids binary rounding
            // in the subtraction. For example, fee "100" minus price 30 gives 70.0. The fee must
            // be a numeric string or BigDecimal throws NumberFormatException.
            payActual = new BigDecimal(order.getFee()).subtract(new BigDecimal(String.valueOf(couponInfo.getCouponPrice()))).floatValue();
            // A coupon worth more than the fee, such as price 30 against fee "20" (giving -10), is
            // clamped to 0 and treated as full payment by coupon.
            if (payActual <= 0) {
                payActual = 0;
                isFullPay(true);//全额支付,隐藏其它支付方式
            } else {
                isFullPay(false);
            }
            tvActualPay.setText(String.valueOf(payActual));
        } else {
            isFullPay(false);
            unShowCouponView();
        }

    }

    /**
     * 隐藏优惠券相关信息
     */
    private void unShowCouponView() {
        // Resets the coupon texts and sets payActual back to the whole fee. A fee of "88.5" shows
        // as 88.5 and a fee of "100" shows as 100.0.
        tvCouponCount.setText("0张可用");
        tvDeduction.setText("可抵扣0元");
        payActual = Float.valueOf(order.getFee());
        tvActualPay.setText(String.valueOf(payActual));
    }

    /**
     * 显示选中的优惠券信息
     */
    private void setCouponInfo() {
        // With a coupon loaded, the view is refreshed here if the switch is already on, and the
        // switch is then forced on. Without one, the view is reset here if the switch is already
        // off, and the switch is forced off.
        if (couponInfo != null) {//有可用的优惠券信息时,显示,并且直接使用优惠券
            if (ssvChooseCouponOption.isOn()) {
                rlCouponGroup.setVisibility(View.VISIBLE);
                showCouponView();
            }
            ssvChooseCouponOption.setOn(true);
        } else {//没有可用的优惠券信息时不进行全额支付，并隐藏选择框
            if (!ssvChooseCouponOption.isOn()) {
                rlCouponGroup.setVisibility(View.GONE);
                unShowCouponView();
            }
            ssvChooseCouponOption.setOn(false);
        }
    }


    /**
     * 获取优惠券
     */
    private void getCouponInfo() {
        // Requests the first page with page size 1, so couponInfo can only ever be the first
        // coupon the server lists. The cast requires CouponUtils to return a HashMap; any other
        // Map type throws ClassCastException.
        Map<String, String> map = CouponUtils.createCouponListParams(null, spUtil);
        map.put("page", "1");
        map.put("pageSize", "1");
        new OkHttpEngine.Builder()
                .tag(this)
                .url("https://api.service.example:8020/health//coupon/getCoupon.do")
                .setParams((HashMap<String, String>) map)
                .build()
                .execute(new CacheableCallback<YjkBaseListResponse<CouponInfo>>(SelectPay.this) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<CouponInfo> result, boolean cache) {
                        List<CouponInfo> listCouponInfo = result.getResponse();
                        if (listCouponInfo != null && listCouponInfo.size() > 0) {
                            couponInfo = listCouponInfo.get(0);
                        }
                        // Three available coupons give countCoupon 3, and showCouponView then
                        // shows "3张可用" while applying only the first coupon.
                        countCoupon = result.getPageCounter().getTotalItem();
                    }

                    @Override
                    public void onEmpty(YjkBaseListResponse<CouponInfo> result) {
                        super.onEmpty(result);
                        // Result code "0001" is an empty list without a toast; any other empty
                        // reply shows the server's message.
                        if (!"0001".equals(result.getResultCode())) {
                            MethodUtil.toast(SelectPay.this, result.getMsg());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Dismisses any loading dialog and calls setCouponInfo, which sets the
                        // switch from whatever couponInfo holds at this point.
                        super.onComplete();
                        DialogUtil.getInstance().dismisDialog();
                        setCouponInfo();
                    }

                    @Override
                    public void onFailed(int errorCode) {

                    }
                });
    }

    /**
     * 免密支付
     *
     * @param orderToPay 要支付的订单
     */
    private void toPayWithoutPwd(final RegisterOrder orderToPay) {
        // Pays from the wallet without a password, using pay type "100" and an empty password
        // field. A success reply goes straight to queryOrder for the real status. A failure or an
        // empty reply clears the guard so another method can be tried.
        HashMap<String, String> map = new HashMap<>();
        // The wallet's own id is the paying account, so the cached wallet must already have been
        // loaded.
        map.put("account", MyCacheUtil.getWallet().getId());
        String payType = "100";
        map.put("payType", payType);//支付类型
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
        map.put("sign", sign);
        map.put("orderId", orderToPay.getOrderId());
        map.put("orderType", orderToPay.getOrderType());
        map.put("password", "");
        map.put("channel", "1");
        map.put("urlType", "2");
        if (isCouponPay) {
            map.put("amount", String.valueOf(payActual));//现金支付金额
        } else {
            map.put("amount", orderToPay.getFee());
        }
        if (isCouponPay && ssvChooseCouponOption.isOn() && (couponInfo != null)) {//使用优惠券
            map.put("couponNo", couponInfo.getRecordNo());
        }
        LogUtils.i(map);
        new OkHttpEngine.Builder()
                .setParams(map)
                .tag(this)
                .alias("toPayWithoutPwd")
                .url("https://api.service.example:8020/health//pay/payOrderUnified.do")
                .build()
                .execute(new CacheableCallback<BaseResponse>(SelectPay.this) {
                    @Override
                    public void onSuccess(BaseResponse result, boolean cache) {
                        // The status query is skipped if the page is already finishing, since it
                        // would start activities from a closing page.
                        if (!isFinishing()) {
                            //刷新订单状态
                            queryOrder(orderToPay.getOrderId());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // A failed request dismisses the loading dialog opened in toPayWithWallet
                        // and lets the user tap again.
                        DialogUtil.getInstance().dismisDialog();
                        isPayClick = false;
                    }

                    @Override
                    public void onEmpty(BaseResponse result) {
                        // An empty reply shows the server's message and clears the guard.
                        super.onEmpty(result);
                        ToastUtils.showShortToast(result.getMsg());
                        isPayClick = false;
                    }
                });
    }
}
