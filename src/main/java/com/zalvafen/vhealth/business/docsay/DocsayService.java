package com.zalvafen.vhealth.business.docsay;

import android.content.Context;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.http.url.DoctorSayUrl;

import java.util.Map;

/**
 * The doctor-say (医生说) lists: a doctor's audios and videos (the params' type picks which) and
 * the standard doctors' articles, one page each as the params say.
 */
public final class DocsayService {

    private DocsayService() {
    }

    public static <T> void getDoctorMediaList(Context context, Map<String, String> params, CacheableCallback<T> callback) {
        new OkHttpEngine.Builder()
                .setParams(params)
                .tag(context)
                .alias("docsay_media_" + params.get("type"))
                .url(DoctorSayUrl.AUDIO_LIST_URL)
                .build()
                .execute(callback);
    }

    public static <T> void getArticleList(Context context, Map<String, String> params, CacheableCallback<T> callback) {
        new OkHttpEngine.Builder()
                .setParams(params)
                .tag(context)
                .alias("docsay_articles")
                .url(DoctorSayUrl.ARTICLE_LIST_URL)
                .build()
                .execute(callback);
    }
}
