/*
 * Lets the user pick a payment method for an order passed in the launch intent, runs that payment,
 * and moves to a result screen. beforeCreate reads the order and flags, initBody fills the header,
 * and initStatusBar asks the server which pay-type codes the order type allows. Those codes decide
 * whether the wallet is queried ("06") and whether the coupon selector is inflated ("07"). A tap
 * on a pay type goes through checkAndPay for the wallet, or through canUsePayType and startPay for
 * the others; startPay posts the map from buildPayParams and hands the returned URL or data to the
 * matching helper, screen or link. Completion reports from helper callbacks, onActivityResult,
 * EventBus events and onResume meet in handlePayEnded, which releases the payInProgress lock and
 * forwards the outcome to PayHandler, while queryOrderStatus opens PayResultActivityNew once the
 * server reports a final status.
 */
package com.zalvafen.vhealth.ui.activities.user.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.event.MessageEvent;
import com.zalvafen.vhealth.business.event.OrderEvent;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.payment.PayBusiness;
import com.zalvafen.vhealth.business.payment.WalletBusiness;
import com.zalvafen.vhealth.business.payment.bestpay.BestPayHelper;
import com.zalvafen.vhealth.business.payment.unionpay.UnionPayHelper;
import com.zalvafen.vhealth.domain.PayConfirm;
import com.zalvafen.vhealth.domain.PayOrderUnified;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.domain.WxPayInfo;
import com.zalvafen.vhealth.domain.bodycheck.WelfareOrderDescBean;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.domain.pay.AliPayInfo;
import com.zalvafen.vhealth.domain.pay.PayTypeFromServer;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.BodyCheckUrl;
import com.zalvafen.vhealth.ui.activities.user.integral.IntegralWebViewActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletPayCheckActivity;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.wallet.adapter.PayTypeAdapter;
import com.zalvafen.vhealth.ui.common.CouponSelector;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.helper.pay.CountdownRefresher;
import com.zalvafen.vhealth.ui.helper.pay.PayHandler;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.payment.AlipayHelper;
import com.zalvafen.vhealth.payment.WxPayHelper;
import com.zalvafen.vhealth.storage.AppState;
import com.zalvafen.vhealth.util2.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As the click listener it only acts on the coupon-pay button; pay-type rows are handled by
 * payTypeClickListener.
 */
public class SelectPayActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Order read from the "order" extra; most methods dereference it without a check, so they rely
     * on it having been passed.
     */
    private RegisterOrder registerOrder;

    private PayBusiness payManager;
    private WalletBusiness walletManager;
    /**
     * Shows the refresh dialog whenever a status query gives no final answer; it is released in
     * onDestroy.
     */
    private CountdownRefresher queryProgress;

    private PayHandler payResultHandler;
    /**
     * Carries the order and the from-detail flags into every PayHandler call, so it is filled once
     * in beforeCreate and reused.
     */
    private PayHandler.PayHandlerParam payResultParams;

    /**
     * Set only when the server confirms status "0"; onDestroy then skips the unpaid-finish report
     * to PayHandler.
     */
    private boolean paySucceeded;
    /**
     * Guard set by lockPay on the wallet path; while true, clicks are refused and trigger an order
     * status query instead.
     */
    private boolean payInProgress;

    private String payHospitalId;
    private String payDoctorId;

    private CouponSelector couponView;
    private LinearLayout payTypeLayout;
    private TextView couponPayButton;
    private PayTypeAdapter payTypeAdapter;

    /**
     * Forwarded to PayResultActivityNew and PayHandler so the result flow knows which screen
     * opened this one.
     */
    private boolean fromPhyDetail;
    private boolean fromDetail;
    /**
     * True when launched through startActivityFromPyh; it keeps the coupon selector from being
     * inflated even if "07" is supported.
     */
    private boolean couponClosed;
    /**
     * Pay code whose external result is pending; onActivityResult reads it to route "10" and "11"
     * results to the matching helper, and unlockPay resets it to null.
     */
    private String currentPayType;
    private String walletStatus = "";
    /**
     * Amount left after the selected coupon, floored at 0; buildPayParams, getPayAmount and
     * checkAndPay use it only while a coupon is switched on and selected.
     */
    private float payAmount;

    private final String emptyText = "";
    /**
     * Display items built from supportedPayTypes by PayBusiness.fillPayTypes; both lists are
     * cleared and refilled together when the server answers.
     */
    private List<PayTypeFromServer> payTypes = new ArrayList<>();
    /**
     * Raw pay-type codes returned by the server; isSupportType checks membership here, so before
     * the answer arrives every code reads as unsupported.
     */
    private List<String> supportedPayTypes = new ArrayList<>();

    /**
     * 设置标题
     */
    @Override
    public String setTitle() {
        return getString(R.string.pay_home_pay);
    }

    @Override
    protected void beforeCreate() {
        // Runs before the layout is built, so the managers, the PayHandler and its params exist
        // before initBody or any callback touches them.
        super.beforeCreate();

        payManager = PayBusiness.getInstance();
        walletManager = WalletBusiness.getInstance();
        queryProgress = new CountdownRefresher(this);

        payResultHandler = new PayHandler(this);
        payResultParams = new PayHandler.PayHandlerParam();

        // Extra keys here must match the keys written by the static launchers at the bottom of
        // this class.
        Intent i = getIntent();
        if (i != null) {
            couponClosed = i.getBooleanExtra("couponClose", false);
            registerOrder = (RegisterOrder) i.getSerializableExtra("order");
            fromDetail = i.getBooleanExtra("isFromDetail", false);
            fromPhyDetail = i.getBooleanExtra("isFromPhyDetail", false);

            payHospitalId = i.getStringExtra("payHospitalId");
            payDoctorId = i.getStringExtra("payDoctorId");

            payResultParams.setOrder(registerOrder);
            payResultParams.setFinishActivity(fromDetail);
            payResultParams.setFromPhyDetail(fromPhyDetail);
        }
    }

    @Override
    public void initBody() {
        setTitle();


        TextView tvOrderId = (TextView) findView(R.id.tvOrderId);
        TextView tvFree = (TextView) findView(R.id.tvFree);
        // The coupon-pay button is wired to onClick but hidden until a coupon covers the whole
        // fee.
        couponPayButton = (TextView) findViewWithClick(R.id.tvCouponPay, this);
        payTypeLayout = (LinearLayout) findView(R.id.llPayType);
        RecyclerView rvType = (RecyclerView) findView(R.id.rvType);

        initPayTypeList(rvType);
        ViewUtils.hide(couponPayButton);

        // Without an order the header stays blank and no pay types are requested, so the list
        // remains empty.
        if (registerOrder != null) {
            tvOrderId.setText(registerOrder.getOrderId());
            tvFree.setText(getString(R.string.format_price_string, registerOrder.getFee()));
            initStatusBar();
        }
    }

    /**
     * The adapter must exist before initContentView calls setItems or the wallet callback toggles
     * the balance, which is why it is built here in initBody.
     */
    private void initPayTypeList(RecyclerView rvType) {
        if (rvType == null) {
            return;
        }
        rvType.setLayoutManager(new LinearLayoutManager(activity));
        rvType.setHasFixedSize(false);
        payTypeAdapter = new PayTypeAdapter(activity, R.layout.item_pay_type);
        payTypeAdapter.setOnItemClickListener(payTypeClickListener);

        rvType.setAdapter(payTypeAdapter);
    }

    /**
     * Fetches the allowed pay-type codes for the order type; with an empty order type it returns
     * and no payment options ever appear.
     */
    private void initStatusBar(){
        String orderType = registerOrder.getOrderType();
        if(TextUtils.isEmpty(orderType)) {
            return;
        }

        payManager.queryPayTypes(activity, orderType, new CacheableCallback<YjkBaseListResponse<String>>(this) {
            @Override
            public void onSuccess(YjkBaseListResponse<String> response, boolean isCache) {
                List<String> data = response.getResponse();
                Log.e("payTypeList",data.toString());
                // Both lists are cleared first, so a second answer, such as a fresh response after
                // a cached one, replaces the items instead of appending duplicates.
                supportedPayTypes.clear();
                payTypes.clear();

                supportedPayTypes.addAll(data);
                payManager.fillPayTypes(payTypes, supportedPayTypes);

                initContentView();
            }

            @Override
            public void onEmpty(YjkBaseListResponse<String> response) {
                super.onEmpty(response);
                ToastUtils.showShort(response.getMsg());
                initContentView();
            }

            @Override
            public void onFailed(int code) {
                ErrorMessages.getErrorMessage(activity, code);
            }
        });
    }

    /**
     * Called once the codes are known: "06" triggers the wallet query so the adapter can show the
     * balance, and "07" inflates the coupon selector.
     */
    private void initContentView() {
        if (isSupportType("06")) {
            walletManager.queryWallet(activity, walletCallback);
        }
        payTypeAdapter.setItems(payTypes);

        if (isSupportType("07") && !couponClosed) {
            initTitleBar();
        }
    }

    /**
     * Inflates the coupon header from its ViewStub and starts loading coupons; if the stub is not
     * found, nothing is shown and couponView stays null, which every coupon check below tolerates.
     */
    private void initTitleBar() {
        ViewStub stub = (ViewStub) findViewById(R.id.vs_coupon_use_select_pay);
        if (stub == null) {
            return;
        }

        View header = stub.inflate();
        View content = header.findViewById(R.id.rl_group_coupon_use);

        couponView = new CouponSelector(this, content);
        couponView.setListMode(true);
        couponView.setListener(couponListener);
        // Null or empty hospital and doctor ids are sent as "" so the coupon request always gets a
        // string.
        couponView.requestCoupons(registerOrder,
                TextUtils.isEmpty(payHospitalId) ? "" : payHospitalId,
                TextUtils.isEmpty(payDoctorId) ? "" : payDoctorId);
    }

    /**
     * Rounds to two decimals by formatting and re-parsing, e.g. 19.999 becomes "20.00" and then
     * 20.0; if parsing fails, such as under a locale that writes a decimal comma, the unrounded
     * price is returned.
     */
    private float roundPrice(float price) {
        DecimalFormat df = new DecimalFormat("0.00");
        String s = df.format(price);
        try {
            return Float.valueOf(s);
        } catch (Exception e) {
            return price;
        }
    }

    /**
     * True shows only the coupon-pay button, used when the coupon brings the amount to 0; false
     * shows the pay-type list instead.
     */
    private void setPayButtonsVisible(boolean showCouponPay) {
        if (showCouponPay) {
            ViewUtils.hide(payTypeLayout);
            ViewUtils.show(couponPayButton);
        } else {
            ViewUtils.show(payTypeLayout);
            ViewUtils.hide(couponPayButton);
        }
    }

    /**
     * Pays from the wallet without a password; it reads the wallet id from AppState, so it depends
     * on walletCallback having stored a wallet.
     */
    private void initStateView() {
        LogUtils.info("payByWalletWithoutPwd");

        String channelCode = payManager.toPayChannelCode("06");
        if (TextUtils.isEmpty(channelCode)) {
            ToastUtils.showResource(R.string.pay_name_unknow);
            return;
        }

        // The wallet id goes in as the account and no gate code is passed, so buildPayParams adds
        // no bankType.
        Map<String, String> payMap = buildPayParams(AppState.getWallet().getId(), channelCode, emptyText);

        // The lock was already taken in checkAndPay; empty or failed answers release it here so
        // the user can try again.
        payManager.payOrder("payByWalletWithoutPwd", payMap,
                new CacheableCallback<BaseResponse>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse response, boolean isCache) {
                        // handlePayEnded clears the current type through unlockPay, so setting
                        // "06" afterwards leaves it recorded for onActivityResult.
                        handlePayEnded("06");
                        setCurrentPayType("06");
                    }

                    @Override
                    public void onEmpty(BaseResponse response) {
                        super.onEmpty(response);
                        unlockPay();
                        ToastUtils.showShort(response.getMsg());
                    }

                    @Override
                    public void onFailed(int code) {
                        unlockPay();
                        ErrorMessages.getErrorMessage(activity, code);
                    }

                    @Override
                    protected boolean setCancelable() {
                        return false;
                    }

                    @Override
                    protected int setDialogMsgId() {
                        return R.string.pay_tips_paying;
                    }
                });
    }

    /**
     * Parses the server JSON into AliPayInfo and passes its signed source to AlipayHelper; success
     * ends the payment as "01", a processing state only shows a toast, and cancel, error and
     * failure release the lock.
     */
    private void payByAlipay(String result) {
        AliPayInfo info = new Gson().fromJson(result, AliPayInfo.class);
        String orderInfo = info.getSignSource();
        AlipayHelper.pay2(activity, orderInfo, new AlipayHelper.PayCallback() {
            @Override
            public void onSuccess(String resultInfo) {
                handlePayEnded("01");
            }

            @Override
            public void onProcessing(String resultInfo) {
                ToastUtils.showResource(R.string.pay_tips_ali_payresult_checking);
            }

            @Override
            public void onCancel(String result) {
                ToastUtils.showResource(R.string.pay_tips_ali_cancel);
                unlockPay();
            }

            @Override
            public void onError(String result, boolean supportCard) {
                ToastUtils.showResource(R.string.pay_tips_ali_fail_intert_error);
                unlockPay();
            }

            @Override
            public void onFailure(String result, String resultStatus) {
                String msg = YjkApplication.getMString(R.string.pay_tips_ali_resultcode) + resultStatus;
                ToastUtils.showShort(msg);
                unlockPay();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Parses the server JSON into WxPayInfo and hands it to WxPayHelper; no result callback is
     * registered in this method.
     */
    private void payByWechat(String result) {
        WxPayInfo info = new Gson().fromJson(result, WxPayInfo.class);
        WxPayHelper.pay(info);
    }

    /**
     * Common path for every type except the wallet: resolves the channel code, builds the request
     * map, merges extras such as the welfare password, and acts on the returned pay URL; an
     * unknown channel code stops with a toast before any request.
     */
    private void startPay(final String payType, Map<String, String> extras) {
        UedTracker.trackTag("pay");
        String channelCode = payManager.toPayChannelCode(payType);
        if (TextUtils.isEmpty(channelCode)) {
            ToastUtils.showResource(R.string.pay_name_unknow);
            return;
        }

        // The gate code may be empty, in which case buildPayParams leaves bankType out.
        String gateCode = payManager.toShortPayCode(payType);

        Map<String, String> payMap = buildPayParams(emptyText, channelCode, gateCode);

        // Extras are merged last, so they overwrite any same-named key built above.
        if (extras != null) {
            payMap.putAll(extras);
        }

        payManager.payOrder("SelectPayActivity-pay", payMap, new CacheableCallback<YjkBaseResponse<PayOrderUnified>>(this, true) {
            @Override
            public void onEmpty(YjkBaseResponse<PayOrderUnified> response) {
                super.onEmpty(response);
                ToastUtils.showShort(response.getMsg());
                unlockPay();
            }

            @Override
            public void onFailed(int code) {
                super.onFailed(code);
                unlockPay();
                ErrorMessages.getErrorMessage(activity, code);
            }

            @Override
            public void onSuccess(YjkBaseResponse<PayOrderUnified> baseResponse, boolean isCache) {
                super.onSuccess(baseResponse, isCache);
                // Recorded before any helper is launched, so onActivityResult can route "10" and
                // "11" results back through PayBusiness.
                setCurrentPayType(payType);

                String returnUrl = baseResponse.getResponse().getPayUrl();
                // For "07" and "12" the server answer itself completes the payment, so no URL is
                // needed and the flow ends right away.
                if ("07".equals(payType)) {
                    ToastUtils.showResource(R.string.pay_tips_pay_finished);
                    handlePayEnded("07");

                } else if ("12".equals(payType)) {
                    ToastUtils.showResource(R.string.pay_tips_pay_finished);
                    handlePayEnded("12");

                } else if (TextUtils.isEmpty(returnUrl)) {
                    // Every other type needs a URL; an empty one releases the lock and reports the
                    // request as failed.
                    unlockPay();
                    ToastUtils.showResource(R.string.pay_tips_pay_requet_fail);

                } else {
                    // Dispatches the URL by code: "01" to Alipay, "08" to WeChat, "09" to the
                    // integral web page, "10" and "11" to PayBusiness screens whose results return
                    // through onActivityResult, and anything else is opened as a link.
                    switch (payType) {
                        case "01":
                            payByAlipay(returnUrl);
                            break;

                        case "08":
                            payByWechat(returnUrl);
                            break;

                        case "09":
                            IntegralWebViewActivity.startPay(activity, returnUrl);
                            // The lock is released right after the web page opens, which also
                            // clears currentPayType.
                            unlockPay();
                            break;

                        case "10":
                            payManager.startPayActivity(activity, returnUrl);
                            break;

                        case "11":
                            payManager.startOtherPay(activity, returnUrl);
                            break;

                        // Unknown codes fall back to opening the URL as a link with an empty
                        // title.
                        default:
                            UriLinkHelper.openLink(activity, returnUrl, "");
                            break;
                    }
                }
            }

            @Override
            protected boolean setCancelable() {
                return false;
            }

            @Override
            protected int setDialogMsgId() {
                return R.string.pay_tips_paying;
            }
        });
    }

    /**
     * Asks the server for the order's payment status; an empty status, an empty response, a
     * failure, or a non-success status without a reason all show the refresh dialog so the user
     * can ask again.
     */
    private void queryOrderStatus() {
        if (registerOrder == null) {
            return;
        }

        payManager.queryOrder(registerOrder, new CacheableCallback<YjkBaseResponse<PayConfirm>>(this, true) {
            @Override
            public void onSuccess(YjkBaseResponse<PayConfirm> response, boolean isCache) {
                PayConfirm confirm = response.getResponse();
                if (confirm == null) {
                    return;
                }
                // An empty status means the server has no final answer yet, so the screen stays
                // open.
                if (TextUtils.isEmpty(confirm.getStatus())) {
                    queryProgress.showRefreshDialog();

                } else {
                    Intent i = new Intent(activity, PayResultActivityNew.class);

                    i.putExtra("isFromDetail", fromDetail);
                    i.putExtra("isFromPhyDetail", fromPhyDetail);
                    // The fee is put here before a success overwrites it, so "amount" carries the
                    // fee shown on this screen.
                    i.putExtra("amount", registerOrder.getFee());
                    
                    String status = confirm.getStatus();
                    // On success the order's fee is replaced by the confirmed amount, e.g. a
                    // 100.00 order paid with a 30 coupon is passed on as 70.00 if the server
                    // reports that.
                    if ("0".equals(status)) { // 交易成功
                        registerOrder.setFee(confirm.getAmount());
                        paySucceeded = true;

                        i.putExtra("isSuccess", true);
                        i.putExtra("payResultInfo", payManager.getOrderDescription(registerOrder));
                        i.putExtra("order", registerOrder);

                    } else {
                        // A failure is shown only when the server gives a reason; without one the
                        // screen stays and the refresh dialog is offered.
                        String reason = confirm.getReason();
                        if (TextUtils.isEmpty(reason)) {
                            queryProgress.showRefreshDialog();
                            LogUtils.error("mCallBackQueryOrder %s reason : null");
                            return;
                        } else {
                            i.putExtra("payResultInfo", reason);
                            i.putExtra("order", registerOrder);
                        }
                    }

                    // This screen finishes after opening the result, and onDestroy then reports an
                    // unpaid finish unless paySucceeded was set.
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onEmpty(YjkBaseResponse<PayConfirm> response) {
                super.onEmpty(response);
                ToastUtils.showShort(response.getMsg());
                queryProgress.showRefreshDialog();
            }

            @Override
            public void onFailed(int code) {
                super.onFailed(code);
                ErrorMessages.getErrorMessage(activity, code);
                queryProgress.showRefreshDialog();
            }

            @Override
            protected boolean setCancelable() {
                return false;
            }

            @Override
            protected int setDialogMsgId() {
                return R.string.pay_tips_querying;
            }
        });
    }

    /**
     * Guards run in order: double taps and null views are dropped silently, then a pending payment
     * triggers a status query instead of a new payment.
     */
    @Override
    public void onClick(View v) {
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        if (v == null) {
            return;
        }
        if (isPaymentInProgress()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvCouponPay:
                startPay("07", null);
                break;
        }
    }

    /**
     * Same coupon test as buildPayParams: with an active, selected coupon it returns payAmount as
     * text, e.g. 70.0 gives "70.0", otherwise the order's fee string.
     */
    private String getPayAmount() {
        if (isSupportType("07")
                && couponView != null
                && couponView.isSwitchOn()
                && !TextUtils.isEmpty(couponView.getSelectedRecordNo())) {
            return String.valueOf(payAmount);
        } else {
            return registerOrder.getFee();
        }
    }

    /**
     * Shows a toast with a custom layout, inflated from the application context so it does not
     * depend on this screen's window.
     */
    public void showToast(String text) {
        Context context = YjkApplication.getContext();
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_toast_view, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_message);
        tv.setText(text);
        toast.setView(view);
        toast.show();
    }

    /**
     * Wallet path: refuses when the balance is short, pays directly when the amount is within the
     * no-password limit, and otherwise opens WalletPayCheckActivity; both paying branches take the
     * lock.
     */
    private void checkAndPay() {
        UedTracker.trackTag("pay");
        if (registerOrder == null) {
            return;
        }
        
        String payPrice = getPayAmount();

        // The toast text says the balance is not enough and asks the user to choose another
        // payment method.
        if (!walletManager.isBalanceEnough(payPrice)) {
            String content="余额不足，请选择其他支付方式！";
            showToast(content);
            return;
        }

        // lockPay runs before the request so the no-password flow cannot be started twice while it
        // is pending.
        if (walletManager.isNoPasswordEnough(payPrice)) {
            lockPay();
            initStateView();

        } else {
            Log.e("selectpay",(couponView != null && couponView.isSwitchOn())+"");
            Log.e("selectpay",isSupportType("07")+"");
            Log.e("selectpay",(couponView != null && !TextUtils.isEmpty(couponView.getSelectedRecordNo()))+"");
            if (isSupportType("07")
                    && couponView != null
                    && couponView.isSwitchOn()
                    && !TextUtils.isEmpty(couponView.getSelectedRecordNo())) {

                // The coupon amount is sent with two decimals, e.g. payAmount 70.0 becomes
                // "70.00".
                WalletPayCheckActivity.openCouponPay(activity, registerOrder, couponView.getSelectedRecordNo(),
                        new DecimalFormat("0.00").format(payAmount));

            } else {
                WalletPayCheckActivity.openNormalPay(activity, registerOrder);
            }
            // The lock is held until the check screen returns: a cancel carrying payType "06"
            // releases it in onPayCancelled, and onResume ends it through handlePayEnded.
            lockPay();
        }
    }

    /**
     * Returns true only when startPay may run; "12" always returns false because it is paid
     * through PayBusiness.startOrderPay instead.
     */
    private boolean canUsePayType(String payType) {
        // Integral pay ("09") cannot be combined with an active coupon, so the tap is refused with
        // a toast.
        if ("09".equals(payType) && couponView != null && couponView.isSwitchOn()) {
            ToastUtils.showResource(R.string.user_integral_not_pay_with_coupon);
            return false;
        }
        // 如果是福利卡专属支付，需要先获取支付信息(orderDesc)，这个信息会跟支付上传给后台
        if ("12".equals(payType)) {
            // Without a logged-in user the welfare-card path does nothing.
            if (LoginManager.getUserInfo() == null) {
                return false;
            }

            // The order description must be fetched once first; loadWelfareOrderDesc starts the
            // order pay itself when it arrives, and the payment request with code "12" is sent
            // later from onReceiveWelfarePassword.
            if (TextUtils.isEmpty(welfareOrderDesc)) {
                loadWelfareOrderDesc();
                // 这里不再发支付请求，等获取到支付信息后会重新
                return false;
            } else {
                payManager.startOrderPay(activity, registerOrder);
                return false;
            }
        }
        return true;
    }

    /**
     * Order description fetched for welfare-card payments; buildPayParams sends it as
     * "frontBackUrl" when the channel code is "107".
     */
    private String welfareOrderDesc;
    /**
     * Fetches the welfare order description without using or storing the cache, so each call asks
     * the server again.
     */
    private void loadWelfareOrderDesc() {
        new RequestExecutor.RequestBuilder()
                .setUrl(BodyCheckUrl.BC_GET_WELFARE_ORDER_DESC)
                .addParam("orderType", registerOrder.getOrderType())
                .addParam("orderId", registerOrder.getOrderId())
                .setTag(activity).setCacheAlias("getWelfareOrderDesc").setUseCache(false).setPutCache(false)
                .build().execute(new CacheableCallback<YjkBaseResponse<WelfareOrderDescBean>>(activity, true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<WelfareOrderDescBean> response, boolean isCache) {
                        super.onSuccess(response, isCache);
                        // The description is stored before startOrderPay, so a later tap on "12"
                        // skips this fetch.
                        welfareOrderDesc = response.getResponse().getOrderDesc();
                        payManager.startOrderPay(activity, registerOrder);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<WelfareOrderDescBean> response) {
                        super.onEmpty(response);
                        ToastUtils.showShort(response.getMsg());
                    }

                    @Override
                    public void onFailed(int code) {
                        super.onFailed(code);
                        ErrorMessages.getErrorMessage(activity, code);
                    }
                });
    }

    /**
     * Builds the payment request map; callers pass an empty wallet id for non-wallet types and an
     * empty gate code for the wallet, and a gate code is added as bankType only when non-empty.
     */
    private Map<String, String> buildPayParams(String walletId, String paymentCode, String gatePaymentCode) {
        Map<String, String> map = new HashMap<>();

        map.put("account", walletId);
        map.put("payType", paymentCode);
        map.put("orderId", registerOrder.getOrderId());
        map.put("orderType", registerOrder.getOrderType());
        map.put("urlType", "2");

        // The coupon is applied only when "07" is supported, the selector exists, its switch is on
        // and a record is selected; the amount is then payAmount, e.g. 70.0, and couponNo is
        // added.
        if (isSupportType("07") && couponView != null && couponView.isSwitchOn() && !TextUtils.isEmpty(couponView.getSelectedRecordNo())) {
            map.put("amount", String.valueOf(payAmount));
            map.put("couponNo", couponView.getSelectedRecordNo());
        } else {
            map.put("amount", registerOrder.getFee());
        }

        if (!TextUtils.isEmpty(gatePaymentCode)) {
            map.put("bankType", gatePaymentCode);
        }

        // For channel code "107" the amount is overwritten with the order fee rounded up to a
        // whole number, e.g. "12.30" becomes "13", ignoring any coupon, and the welfare
        // description is added.
        if ("107".equals(paymentCode)) {
            map.put("amount", String.valueOf((int)Math.ceil(Double.parseDouble(registerOrder.getFee()))));
            map.put("frontBackUrl", welfareOrderDesc);
        }
        return map;
    }

    /**
     * Single end point for finished payments: releases the lock first, then passes the result code
     * and shared params to PayHandler.
     */
    public void handlePayEnded(String result) {
        unlockPay();
        payResultHandler.onPayEvent(result, payResultParams);
    }

    /**
     * Reports an unpaid finish to PayHandler when the screen closes without a confirmed payment.
     */
    private void finishPayIfUnpaid() {
        if (!paySucceeded) {
            payResultHandler.onPayFinish(payResultParams);
        }
    }

    /**
     * EventBus delivers order events on the main thread, and their message is used as the result
     * code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subScribePayEnd(OrderEvent event) {
        handlePayEnded(event.getMessage());
    }

    /**
     * Treats any MessageEvent message as the welfare password and sends the "12" payment with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWelfarePassword(MessageEvent event) {
        Map<String, String> params = new HashMap<>();
        params.put("password", event.getMessage());
        startPay("12", params);
    }

    /**
     * Public entry point for starting a new status query from outside this class.
     */
    public void confirmQuery() {
        queryOrderStatus();
    }

    /**
     * Returning to this screen while the lock is held, for example from WalletPayCheckActivity,
     * ends the payment with an empty result code.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (payInProgress) {
            handlePayEnded("");
        }
    }

    @Override
    protected boolean hasTitleStub() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * The tracker tag "" removed here matches the one set by startActivityWithEvent.
     */
    @Override
    protected void onDestroy() {
        UedTracker.removeTag("");
        super.onDestroy();
        if (queryProgress != null) {
            queryProgress.release();
        }
        finishPayIfUnpaid();
    }

    /**
     * Routing checks currentPayType first, so a pending "10" or "11" payment takes every result;
     * only otherwise does RESULT_OK go to the coupon handler and RESULT_CANCELED to the cancel
     * handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ("10".equals(currentPayType)) {
            payManager.onActivityResult(requestCode, resultCode, data, firstPluginCallback);
        } else if ("11".equals(currentPayType)) {
            payManager.onOtherPayResult(activity, requestCode, resultCode, data, secondPluginCallback);
        } else if (resultCode == RESULT_OK) {
            onCouponResult(requestCode, data);
        } else if (resultCode == RESULT_CANCELED) {
            onPayCancelled(data);
        }
    }

    /**
     * Request code 3 carries the chosen coupon back into the selector, which then calls
     * couponListener.onCouponSelected.
     */
    private void onCouponResult(int requestCode, Intent data) {
        if (requestCode == 3) {
            CouponInfo cp = (CouponInfo) data.getSerializableExtra("couponInfo");
            couponView.setSelectedCoupon(cp);
        }
    }

    /**
     * Cancel results without data or without a payType extra are ignored, and the lock stays as it
     * was.
     */
    private void onPayCancelled(Intent data) {
        if (data == null) {
            return;
        }

        String payType = data.getStringExtra("payType");
        if (payType == null) {
            return;
        }

        // Only a cancelled wallet payment ("06") releases the lock.
        switch (payType) {
            case "06":
                unlockPay();
        }
    }

    /**
     * Returns true while a payment is pending, after warning the user and querying the order so a
     * payment that finished meanwhile can reach the result screen.
     */
    private boolean isPaymentInProgress() {
        if (payInProgress) {
            ToastUtils.showResource(R.string.common_tips_pay_too_more);
            queryOrderStatus();
            return true;
        }
        return false;
    }

    /**
     * False until initStatusBar has filled the list from the server.
     */
    public boolean isSupportType(String paymentCode) {
        return supportedPayTypes != null && supportedPayTypes.contains(paymentCode);
    }

    /**
     * Reads the PayTypeFromServer stored in the row's tag; the wallet code goes to checkAndPay,
     * and every other code must first pass canUsePayType before startPay runs.
     */
    private HeaderFooterRecyclerAdapter.OnItemClickListener payTypeClickListener = new HeaderFooterRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (ViewUtils.isFastDoubleClick()) {
                return;
            }
            if (view == null) {
                return;
            }

            if (isPaymentInProgress()) {
                return;
            }
            PayTypeFromServer payType = (PayTypeFromServer) view.getTag(R.id.itemDatas);
            if (payType == null) {
                return;
            }
            String paymentCode = payType.getPayType();
            if ("06".equals(paymentCode)) {
                checkAndPay();
            } else if (canUsePayType(paymentCode)) {
                startPay(paymentCode, null);
            }
        }
    };

    /**
     * Recomputes payAmount whenever the coupon changes: fee 100.00 with a 30 coupon gives 70.00
     * and keeps the pay list; a 120 coupon gives -20, which is floored to 0 and switches to the
     * coupon-pay button.
     */
    private CouponSelector.CouponListener couponListener = new CouponSelector.CouponListener() {
        @Override
        public void onCouponSelected(CouponInfo priCouponInfo) {
            String orderPrice = registerOrder.getFee();
            if (priCouponInfo != null) {
                // Float.valueOf throws if the fee string is not a number.
                payAmount = Float.valueOf(orderPrice) - priCouponInfo.getCouponPrice();
                payAmount = roundPrice(payAmount);
                if (payAmount > 0) {
                    couponView.refreshDisplay(String.valueOf(new DecimalFormat("0.00").format(payAmount)), orderPrice);
                    setPayButtonsVisible(false);
                } else {
                    // A coupon worth the whole fee or more leaves nothing to pay, so only the
                    // coupon-pay button remains.
                    payAmount = 0f;
                    setPayButtonsVisible(true);
                    couponView.refreshDisplay("0.00", orderPrice);
                }

            } else {
                // With no coupon the full fee applies again and the pay list is restored.
                setPayButtonsVisible(false);
                payAmount = Float.valueOf(registerOrder.getFee());
                couponView.refreshDisplay(registerOrder.getFee(), orderPrice);
            }

        }
    
        // Coupon screens are started for result from this activity, so their answer arrives in
        // onActivityResult.
        @Override
        public void launchForResult(Intent data, int requestCode) {

            SelectPayActivity.this.startActivityForResult(data, requestCode);
        }
    };

    /**
     * Stores the fetched wallet in AppState for the no-password wallet path and shows the balance
     * only when the wallet status is "Normal".
     */
    private CacheableCallback<YjkBaseResponse<Wallet>> walletCallback = new CacheableCallback<YjkBaseResponse<Wallet>>(this) {
        @Override
        public void onSuccess(YjkBaseResponse<Wallet> response, boolean isCache) {
            super.onSuccess(response, isCache);
            AppState.setWallet(response.getResponse());

            dataManager.putBoolean("hasWallet", true);

            walletStatus = AppState.getWallet().getStatus();
            if ("Normal".equals(walletStatus)) {
                payTypeAdapter.setBalanceVisible(true);
            } else {
                payTypeAdapter.setBalanceVisible(false);
            }
        }

        @Override
        public void onEmpty(YjkBaseResponse<Wallet> response) {
            super.onEmpty(response);
            // Result code "0004" records that the user has no wallet; the balance is hidden for
            // any empty answer.
            if ("0004".equals(response.getResultCode())) {
                dataManager.putBoolean("hasWallet", false);
            }
            payTypeAdapter.setBalanceVisible(false);
        }

        @Override
        public void onFailed(int code) {
            super.onFailed(code);
            payTypeAdapter.setBalanceVisible(false);
        }
    };

    /**
     * Result handler passed to PayBusiness for code "10": success ends the payment as "10",
     * failure releases the lock and shows the message.
     */
    private BestPayHelper.PayCallback firstPluginCallback = new BestPayHelper.PayCallback() {
        @Override
        public void onSuccess(String message) {
            handlePayEnded("10");
        }

        @Override
        public void onFailure(String message) {
            unlockPay();
            ToastUtils.showShort(message);
        }
    };

    /**
     * Result handler passed to PayBusiness for code "11": success ends the payment as "11", while
     * failure and cancel release the lock and show the message.
     */
    private UnionPayHelper.UnionPayCallback secondPluginCallback = new UnionPayHelper.UnionPayCallback() {
        @Override
        public void onSuccess(UnionPayHelper.UnionResult result, String message) {
            handlePayEnded("11");
        }

        @Override
        public void onFailure(String message) {
            unlockPay();
            ToastUtils.showShort(message);
        }

        @Override
        public void onCancel(String result) {
            unlockPay();
            ToastUtils.showShort(result);
        }
    };

    /**
     * payInProgress has no volatile or other guard, so lockPay and unlockPay share this object's
     * monitor.
     */
    private synchronized void lockPay() {
        payInProgress = true;
    }

    /**
     * Also clears currentPayType, so after a release onActivityResult no longer routes to the "10"
     * or "11" helpers.
     */
    private synchronized void unlockPay() {
        payInProgress = false;
        clearCurrentPayType();
    }

    private void setCurrentPayType(String payType) {
        currentPayType = payType;
    }

    private void clearCurrentPayType() {
        currentPayType = null;
    }

    /**
     * Every launcher writes the extra keys that beforeCreate reads; overloads without an order
     * give an activity whose order is null.
     */
    public static void startActivity(Context context) {
        ActivityLauncher.startActivity(context, SelectPayActivity.class);
    }

    public static void startActivity(Context context, Bundle extras) {
        ActivityLauncher.launchActivity(context, SelectPayActivity.class, extras);
    }

    /**
     * Passes the hospital and doctor ids used to filter coupons in initTitleBar.
     */
    public static void startActivity(Context context, RegisterOrder order, String hospitalId, String doctorId) {
        Bundle i = new Bundle();
        i.putSerializable("order", order);
        i.putString("payHospitalId", hospitalId);
        i.putString("payDoctorId", doctorId);
        startActivity(context, i);
    }

    public static void startActivity(Context context, RegisterOrder order) {
        Bundle i = new Bundle();
        i.putSerializable("order", order);
        startActivity(context, i);
    }

    /** startActivity under the names the order screens call. */
    public static void start(Context context, RegisterOrder order) {
        startActivity(context, order);
    }

    public static void launch(Context context, RegisterOrder order) {
        startActivity(context, order);
    }

    /**
     * Same as the three-argument startActivity: a null request code gives a plain start.
     */
    public static void start(Activity context, RegisterOrder order, Integer requestCode) {
        startActivity(context, order, requestCode);
    }

    public static void startForResult(Activity context, RegisterOrder order, Integer requestCode) {
        startActivity(context, order, requestCode);
    }

    /**
     * Tags the tracker under the key "" before starting, and onDestroy removes that tag.
     */
    public static void startActivityWithEvent(Activity context, RegisterOrder order, String event, String hospitalId, String doctorId) {
        UedTracker.putTag("", event);
        startActivity(context, order, hospitalId, doctorId, null);
    }

    /**
     * A non-null request code starts the activity for result; null falls back to a plain start
     * with the same extras.
     */
    public static void startActivity(Activity context, RegisterOrder order, String hospitalId, String doctorId, Integer requestCode) {
        Bundle i = new Bundle();
        i.putSerializable("order", order);
        i.putString("payHospitalId", hospitalId);
        i.putString("payDoctorId", doctorId);
        if (requestCode != null) {
            ActivityLauncher.launchActivityForResult(context, SelectPayActivity.class, i, requestCode);
        } else {
            startActivity(context, i);
        }
    }

    public static void startActivity(Activity context, RegisterOrder order, Integer requestCode) {
        Bundle i = new Bundle();
        i.putSerializable("order", order);
        if (requestCode != null) {
            ActivityLauncher.launchActivityForResult(context, SelectPayActivity.class, i, requestCode);
        } else {
            startActivity(context, i);
        }
    }

    /**
     * Sets couponClose so initContentView never inflates the coupon selector, and marks the launch
     * as coming from the physical-check detail.
     */
    public static void startActivityFromPyh(Context context, RegisterOrder order, boolean isPhyYouth) {
        Bundle i = new Bundle();
        i.putBoolean("couponClose", true);
        i.putSerializable("order", order);
        i.putBoolean("isFromPhyDetail", isPhyYouth);
        startActivity(context, i);
    }

    /**
     * Sets isFromDetail, which beforeCreate passes to PayHandler as the finish-activity flag and
     * forwards to the result screen.
     */
    public static void startActivityFromDetail(Activity context, RegisterOrder order, Integer requestCode) {
        Bundle i = new Bundle();
        i.putSerializable("order", order);
        i.putBoolean("isFromDetail", true);
        if (requestCode != null) {
            ActivityLauncher.launchActivityForResult(context, SelectPayActivity.class, i, requestCode);
        } else {
            startActivity(context, i);
        }
    }
    
    @Override
    public int setContentLayoutId() {
        return R.layout.activity_select_pay;
    }
}
