/*
 * Drives the coupon row of a payment screen. The constructor binds the child views only when it is
 * given the coupon group root. Either requestCoupons (register orders) or init (body-check goods)
 * fetches usable coupons into the shared couponCallback, which picks a default coupon, shows the
 * row and reports the choice to the CouponListener. The switch alternates between reporting the
 * selected coupon and null, and refreshDisplay writes the count, deduction and actual fee. Tapping
 * the deduction row asks the listener to launch the coupon list, and setSelectedCoupon feeds the
 * returned choice back in.
 */
package com.zalvafen.vhealth.ui.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.business.coupon.CouponService;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.activities.coupon.EffectiveCouponListActivity;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.util2.PayParamsFactory;
import com.zalvafen.vhealth.util2.TextStyler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券
 */

public class CouponSelector implements View.OnClickListener {
    private View rootView;
    private RelativeLayout subGroupLayout;
    private LinearLayout groupLayout;
    private ShSwitchView switchView;
    private TextView validityCountText;
    private TextView deductionText;
    /**
     * Survives later responses, because handleSuccess only fills it from the first item while it
     * is null.
     */
    private CouponInfo selectedCoupon;
    private Context context;
    private int couponCount;
    private boolean initialized;
    private TextView actualFeeText;
    private RelativeLayout actualFeeGroup;
    private CouponListener listener;
    /**
     * objectType, objectId and payAmount are stored by init and sent as extras when the list opens
     * outside list mode.
     */
    private String objectType;
    private String objectId;
    private String payAmount;

    public CouponSelector(Context context, View rootView) {
        this.context = context;
        // Any other root leaves rootView and every child view null; requestCoupons and init check
        // rootView before requesting.
        if (rootView == null || rootView.getId() != R.id.rl_group_coupon_use) {
            return;
        }

        this.rootView = rootView;
        groupLayout = (LinearLayout) rootView.findViewById(R.id.ll_closable_group_coupon_use);
        switchView = (ShSwitchView) rootView.findViewById(R.id.ssv_switch_coupon_use);
        subGroupLayout = (RelativeLayout) rootView.findViewById(R.id.rl_closable_sub_group_coupon_use);
        validityCountText = (TextView) rootView.findViewById(R.id.tv_validity_count_coupon_use);
        deductionText = (TextView) rootView.findViewById(R.id.tv_deduction_coupon_use);
        deductionText.setOnClickListener(this);
        actualFeeText = (TextView) rootView.findViewById(R.id.tv_actual_fee_coupon_use);
        actualFeeGroup = (RelativeLayout) rootView.findViewById(R.id.pay_actual_flee_group);

        // The row stays hidden until handleSuccess shows it.
        rootView.setVisibility(View.GONE);
        switchView.setOn(false);
        switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Switching on reports the current selectedCoupon, which may still be null, and
                // switching off reports null, which listeners treat as paying without a coupon.
                if (isOn) {
                    subGroupLayout.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onCouponSelected(selectedCoupon);
                    }
                } else {
                    // 隐藏红包子布局，没有可以使用的红包
                    subGroupLayout.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onCouponSelected(null);
                    }
                }
            }
        });

        initialized = true;
    }

    public boolean isSwitchOn() {
        return switchView.isOn();
    }

    public void requestCoupons(RegisterOrder object, String hospitalId, String doctorId) {
        if (rootView == null || rootView.getId() != R.id.rl_group_coupon_use) {
            return;
        }
        // An empty province or city id on the order falls back to the ids held by LocationManager.
        String provinceId = object.getProvinceId();
        String cityId = object.getCityId();

        // Kept so that handleSuccess can read the order's unShowCoupon flag.
        registerOrder = object;
        Map<String, String> param = new HashMap<>();
        // Requests page 1 with a page size of 1.
        param.put("page", String.valueOf(1));
        param.put("pageSize", String.valueOf(1));
        param.put("couponType", "211");
        param.put("provinceId", TextUtils.isEmpty(provinceId) ? LocationManager.getInstance().getProvinceId() : provinceId);
        param.put("cityId", TextUtils.isEmpty(cityId) ? LocationManager.getInstance().getCityId() : cityId);
        param.put("orderType", object.getOrderType());
        param.put("hospitalid", hospitalId);
        // The fee string is trimmed, moved two decimal places right and truncated, so "25.5" is
        // sent as 2550 and "12.345" as 1234; a non-numeric fee throws NumberFormatException.
        param.put("orderAmount", String.valueOf(new BigDecimal(object.getFee().trim()).movePointRight(2).intValue()));
        param.put("doctorId", doctorId);
        // The product spec code is only sent when the order has one.
        if (object.getProductSpecCode() != null) {
            param.put("productSpecCode", object.getProductSpecCode());
        }


        CouponService.queryCouponList(context, param,
                couponCallback);
    }

    /**
     * Body-check orders (OrderDetailActivity): asks for the coupons usable for this goods kind
     * ("exam", "card" or "product"), id and amount, the same ones EffectiveCouponListActivity's
     * body-check mode lists when the deduction row is tapped.
     */
    public void init(String objectType, String objectId, String payAmount) {
        this.objectType = objectType;
        this.objectId = objectId;
        this.payAmount = payAmount;
        if (rootView == null) {
            return;
        }
        // Body-check request that neither reads nor writes the cache, tagged with the context and
        // answered by the same callback as requestCoupons.
        new OkHttpEngine.Builder()
                .setParams(PayParamsFactory.buildPayParams(objectType, objectId, payAmount))
                .tag(context)
                .alias("canUseCoupons")
                .url(BodyCheckUrl.BC_CAN_USE_COUPONS)
                .loadCache(false)
                .putCache(false)
                .build().execute(couponCallback);
    }

    /**
     * Copy of the latest response list, serialized as JSON for the list screen in list mode.
     */
    private List<CouponInfo> couponList = new ArrayList<>();
    private RegisterOrder registerOrder;
    /**
     * Chooses which extras onClick puts on the list intent.
     */
    private boolean listMode = false;

    private CacheableCallback<YjkBaseListResponse<CouponInfo>> couponCallback = new CacheableCallback<YjkBaseListResponse<CouponInfo>>(context) {

        @Override
        public void onEmpty(YjkBaseListResponse<CouponInfo> object) {
            handleEmpty(object);

        }

        @Override
        public void onSuccess(YjkBaseListResponse<CouponInfo> response, boolean isCache) {
            handleSuccess(response, isCache);
        }

        @Override
        public void onFailed(int errorCode) {
            // A failed request hides the whole coupon row.
            rootView.setVisibility(View.GONE);
        }

        public void handleSuccess(YjkBaseListResponse<CouponInfo> response, boolean isCache) {
            // Each success replaces both responseCoupons and couponList, so the count and the list
            // always describe the latest response.
            responseCoupons = response.getResponse();
            couponList.clear();
            if (responseCoupons != null && responseCoupons.size() > 0) {
                // 设置默认的可用红包
                if (selectedCoupon == null) {
                    selectedCoupon = responseCoupons.get(0);
                }
                couponCount = responseCoupons.size();
                couponList.addAll(responseCoupons);
            } else {
                // An empty list sets the count to 0 but still shows the row and keeps whatever
                // coupon was already selected.
                couponCount = 0;
            }

            rootView.setVisibility(View.VISIBLE);

            // When unShowCoupon is "1", the coupon group is hidden while the switch is still set
            // on and the actual-fee group is shown.
            if (registerOrder != null && registerOrder.getUnShowCoupon() != null && registerOrder.getUnShowCoupon().equals("1")) {
                groupLayout.setVisibility(View.GONE);
                switchView.setOn(true);
                actualFeeGroup.setVisibility(View.VISIBLE);
            } else {
                groupLayout.setVisibility(View.VISIBLE);
                // 开关打开
                switchView.setOn(true);
                // 第一次初始化，打开
                subGroupLayout.setVisibility(View.VISIBLE);
            }




            // Reports the selection after every success, even when it is null.
            if (listener != null) {
                listener.onCouponSelected(selectedCoupon);
            }

        }

        public void handleEmpty(YjkBaseListResponse<CouponInfo> object) {
            // Lets the base class handle the empty response first, then hides the row.
            super.onEmpty(object);
            rootView.setVisibility(View.GONE);
        }
    };

    public void refreshDisplay(String actualFee, final String amount) {
        // Count and deduction texts are only rewritten while a coupon is selected; the actual fee
        // is only rewritten when it is non-empty.
        if (selectedCoupon != null) {
            TextStyler.setTwoColorText(validityCountText,
                    String.valueOf(couponCount),
                    ContextCompat.getColor(context, R.color.yjk_ff542c),
                    context.getString(R.string.coupon_label_available),
                    ContextCompat.getColor(context, R.color.yjk_222222));

            TextStyler.setTwoColorText(deductionText, context.getString(R.string.coupon_label_deduction),
                    ContextCompat.getColor(context, R.color.yjk_222222),
                    "￥" + calculateDeduction(amount, selectedCoupon),
                    ContextCompat.getColor(context, R.color.yjk_ff542c));
        }


        if (!TextUtils.isEmpty(actualFee)) {
            actualFeeText.setText(String.format(context.getString(R.string.format_price_string), actualFee));
        }
    }


    private List<CouponInfo> responseCoupons = new ArrayList<>();

    /**
     * Returns the smaller of the amount and the coupon price. With amount "50" and price 20 it
     * returns "20"; with "15.5" and 20 it returns "15.5"; with "20" and 20 the amount is not
     * greater, so it returns the Float text "20.0". A non-numeric amount throws
     * NumberFormatException.
     */
    private String calculateDeduction(String amount, CouponInfo selectedCoupon) {
        if (TextUtils.isEmpty(amount) || selectedCoupon == null) {
            return "0";
        }

        Float amountValue = Float.valueOf(amount);
        int couponValue = selectedCoupon.getCouponPrice();
        if (amountValue > couponValue) {
            return String.valueOf(couponValue);
        }
        return String.valueOf(amountValue);
    }

    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    public interface CouponListener {
        /**
         * 选取到可使用的优惠券时，如果返回null视为无可使用优惠券
         * @param couponInfo null表示不用优惠券
         */
        void onCouponSelected(CouponInfo couponInfo);

        /**
         * Lets the host start the coupon list for a result, because this class has only a Context.
         */
        void launchForResult(Intent intent, int requestCode);
    }

    public void setListMode(boolean listMode) {
        this.listMode = listMode;
    }

    @Override
    public void onClick(View v) {
        // Only the deduction text registers this listener, and nothing happens without a
        // CouponListener.
        if (v.getId() == R.id.tv_deduction_coupon_use && listener != null) {
            Intent intent = new Intent(context, EffectiveCouponListActivity.class);
            // List mode sends status 0 with the JSON of couponList; otherwise status 1 goes with
            // the goods values stored by init. Request code 3 identifies the result.
            if (listMode) {
                intent.putExtra("couponStatus", 0);
                intent.putExtra("couponList", new Gson().toJson(couponList));
            } else {
                intent.putExtra("couponStatus", 1);
                intent.putExtra("objectType", objectType);
                intent.putExtra("objectId", objectId);
                intent.putExtra("payAmount", payAmount);
            }
            listener.launchForResult(intent, 3);
        }
    }

    public void setSelectedCoupon(CouponInfo coupon) {
        // Replaces the choice and reports it right away, null included.
        this.selectedCoupon = coupon;

        if (listener != null) {
            listener.onCouponSelected(selectedCoupon);
        }

    }

    public String getSelectedRecordNo() {
        if (selectedCoupon != null) {
            return selectedCoupon.getRecordNo();
        }

        // Returns an empty string when no coupon is selected.
        return "";
    }

}
