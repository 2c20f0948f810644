package com.zalvafen.vhealth.business.coupon;

import android.content.Context;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;

/**
 * Body-check coupon lists for one goods item: the goods kind ("exam", "card" or "product") and its
 * id go to the given list URL (usable now / usable at all) as objectType and objectId, the names
 * the body-check coupon requests use (PayParamsFactory).
 */
public class CouponApi {

    public static <T> void request(Context context, String objectType, String objectId, String url,
                                   CacheableCallback<T> callback) {
        new OkHttpEngine.Builder()
                .addParams("objectType", objectType == null ? "" : objectType)
                .addParams("objectId", objectId == null ? "" : objectId)
                .tag(context)
                .alias(url)
                .url(url)
                .loadCache(false)
                .putCache(false)
                .build().execute(callback);
    }
}
