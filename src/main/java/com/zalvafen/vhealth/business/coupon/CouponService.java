package com.zalvafen.vhealth.business.coupon;

import android.content.Context;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.http.UserUrl;

import java.util.Map;

/**
 * Coupon requests: the coupons an order can be paid with (coupon/getPayableCoupon.do), queried
 * with the order's parameters as the caller builds them.
 */
public class CouponService {

    public static <T> void queryCouponList(Context context, Map<String, String> params, CacheableCallback<T> callback) {
        new OkHttpEngine.Builder()
                .setParams(params)
                .tag(context)
                .alias("queryCouponList")
                .url(UserUrl.GETCOUPON_PAYABLE)
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build().execute(callback);
    }
}
