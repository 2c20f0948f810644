package com.zalvafen.vhealth.business.advert;

import android.content.Context;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.common.CommonBusiness;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.http.url.RegisterURL;

import java.util.Map;

/**
 * Loads the adverts of one place in the app (the caller's params name it: advertType, province,
 * city, picType) from the advert module service; the reply is a list of Advert.
 */
public final class AdvertApi {

    private AdvertApi() {
    }

    /** The picture size the adverts are asked in: the saved default, "4" when none. */
    public static String getPicType() {
        return CommonBusiness.getPicType();
    }

    public static <T> void requestAdverts(Context context, Map<String, String> params, CacheableCallback<T> callback) {
        new OkHttpEngine.Builder()
                .setParams(params)
                .tag(context)
                .alias("queryAdvertModule_" + params.get("advertType"))
                .url(RegisterURL.CMD_GETAD)
                .build()
                .execute(callback);
    }
}
