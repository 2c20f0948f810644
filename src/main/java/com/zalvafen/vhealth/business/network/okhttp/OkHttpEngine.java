/*
 * Wraps the okhttp-utils client to send the GET and POST requests a Builder describes. execute
 * checks the callback type. A CacheableCallback gets the tag, encryption flag and cache settings,
 * and for GET it may be answered from the disk cache before or instead of the network. Any other
 * callback goes straight to a plain GET or POST. A Context tag is swapped for its hashCode before
 * sending. init sets certificates and a 15 second connect timeout on the shared client.
 */
package com.zalvafen.vhealth.business.network.okhttp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.business.network.cache.CacheManager;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OkHttpEngine {
    public static final int MODE_GET = 0;
    public static final int MODE_POST = 1;
    /**
     * Counts seconds; the builder multiplies it by 1000 to get its default cacheTime of 3,600,000
     * ms.
     */
    public static final int TIME_ONE_HOUR = 3600;

    /**
     * Held by reference, not copied. Builder changes made after build, and the tag rewrite done by
     * setRealTag, are seen by this engine.
     */
    private Builder mBuilder;

    private OkHttpEngine(Builder builder) {
        mBuilder = builder;
    }

    public static void init() {
        // A certificate setup failure is only logged. The connect timeout below is still applied,
        // and requests proceed without the custom socket factory.
        try {
            OkHttpUtils.getInstance()
                    .setCertificates(HttpUtils.getSocketFactory(YjkApplication.getContext()));
        } catch (Exception e) {
            LogUtils.e(e);
        }
        OkHttpUtils.getInstance().setConnectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
    }


    /**
     * Only CacheableCallback gets the cache, encryption and callback-tag handling. Other callbacks go
     * straight to the network.
     */
    public <T> void execute(Callback<T> callback) {
        if (callback instanceof CacheableCallback) {
            executeJsonCallBack((CacheableCallback<T>) callback);
        } else {
            setRealTag();
            executOthersCallBack(callback);
        }
    }

    private <T> void executeJsonCallBack(CacheableCallback<T> callback) {
        //Context 或者acitivity 直接走hashcode
        if (!(mBuilder.tag instanceof Context))
            callback.setTag(mBuilder.tag);
        callback.setNeedEncrypt(mBuilder.needEncrypt);
        setRealTag();
        // A mode other than MODE_GET or MODE_POST sends nothing, and the callback gets no
        // lifecycle call.
        switch (mBuilder.mode) {
            case MODE_GET:
                callback.putCache(mBuilder.putCacheAfterResponse);
                callback.noPutcacheIfEmpty(mBuilder.noPutcacheIfEmpty);
                get(callback);
                break;
            case MODE_POST:
                post(callback);
                break;
        }
    }

    //Context 或者acitivity 直接走hashcode
    private void setRealTag() {
        // Rewrites the builder's own field. On a second execute, the tag is already an Integer and
        // stays unchanged. cancelRequestByTag must be given that hashCode, not the Context itself.
        Object realTag = mBuilder.tag;
        if (realTag instanceof Activity || realTag instanceof Context)
            mBuilder.tag = realTag.hashCode();
    }

    private <T> void get(CacheableCallback<T> callback) {
        // Only this cacheable path passes paramInstead to createGetUrl; executOthersCallBack uses
        // the shorter overload.
        String requestUrl = HttpUtils.createGetUrl(YjkApplication.getContext(), mBuilder.url, mBuilder.params, mBuilder.needEncrypt, mBuilder.paramInstead);
        Log.i("url",  "url:" + requestUrl);
        callback.setCacheAlias(mBuilder.alias);
        // The cache key drops the sign parameter so that re-signed requests share one cache file.
        // For example, "u?sign=123&a=1" becomes "u?a=1".
        String cacheUrl = deleteSign(requestUrl);
        callback.setCacheUrl(cacheUrl);
        // The cache is consulted only when loadCache was set and isForceRefresh was not. A null
        // result from loadCache goes straight to the network.
        if (mBuilder.loadCacheBeforeRequest && !mBuilder.isForceRefresh) {
            T cacheObject = CacheManager.getInstance().<T>loadCache(cacheUrl, callback.getType());
            if (null != cacheObject) {
                // Offline, a cached hit is the final answer. It comes with the full onBefore,
                // onSuccess and onAfter sequence, and no request follows.
                if (!NetworkUtils.isNetworkAvailable()) {
                    callback.onBefore(null);
                    callback.onSuccess(cacheObject, true);
                    callback.onAfter();
                    return;
                }
                // mustLoadCache delivers the cache without onBefore or onAfter and still continues
                // to the network, so the callback may receive a second, fresh result.
                if (mBuilder.mustLoadCache) {
                    LogUtils.i(String.format("mustLoadCache alias:%s from cache url: %s", mBuilder.alias, requestUrl));
                    callback.onSuccess(cacheObject, true);
                } else {
                    // A fresh cache answers alone, with no request. A stale one is shown first
                    // only if noLoadCacheIfInvalid is false, and the network result follows.
                    if (cacheValid(cacheUrl)) {
                        LogUtils.i(String.format("load alias:%s from cache url: %s", mBuilder.alias, requestUrl));
                        callback.onBefore(null);
                        callback.onSuccess(cacheObject, true);
                        callback.onAfter();
                        return;
                    } else {
                        if (!mBuilder.noLoadCacheIfInvalid) {
                            LogUtils.i(String.format("load alias:%s from cache url: %s", mBuilder.alias, requestUrl));
                            callback.onSuccess(cacheObject, true);
                        }
                    }
                }
                // With cacheTime 0 a delivered cache hit ends here, so no network request is made.
                if (mBuilder.cacheTime == 0 && (mBuilder.mustLoadCache || !mBuilder.noLoadCacheIfInvalid))
                    return;
            }
        }

        LogUtils.i("get request alias:%s #url:%s", mBuilder.alias, requestUrl);
        // A timeout of 0 is the builder default and is passed through unchanged to okhttp-utils.
        OkHttpUtils
                .get()
                .url(requestUrl)
                .tag(mBuilder.tag)
                .build()
                .setRetryOnConnectionFailure(mBuilder.retryOnConnectionFailure)
                .readTimeOut(mBuilder.readTimeOut)
                .writeTimeOut(mBuilder.writeTimeOut)
                .connTimeOut(mBuilder.connectTimeOut)
                .execute(callback);
    }

    private <T> void executOthersCallBack(Callback<T> callback) {
        // Non-cacheable callbacks get no cache lookup, no retry flag and no per-request timeouts.
        switch (mBuilder.mode) {
            case MODE_GET:
                String requestUrl;
                requestUrl = HttpUtils.createGetUrl(YjkApplication.getContext(), mBuilder.url, mBuilder.params, mBuilder.needEncrypt);
                executeGet(callback, requestUrl);
                break;
            case MODE_POST:
                post(callback);
                break;
        }
    }

    /**
     * Age is measured from the file's modification time. With the default 3,600,000 ms, a file
     * written 1,800,000 ms ago is valid, and one written 4,000,000 ms ago is not.
     */
    private boolean cacheValid(String cacheUrl) {
        long cacheTime = CacheManager.getInstance().getCacheTime(cacheUrl);
        long currentGap = System.currentTimeMillis() - cacheTime;
        if (currentGap < mBuilder.cacheTime)
            return true;
        return false;
    }

    /**
     * Only the first "sign=<digits>&" match is found, and replace then removes every copy of that
     * exact text. A sign that ends the query has no trailing "&" and is kept.
     */
    private String deleteSign(String oldUrl) {
        if (!TextUtils.isEmpty(oldUrl) && oldUrl.contains("sign")) {
            Pattern pattern = Pattern.compile("sign=[0-9]+&");
            Matcher matcher = pattern.matcher(oldUrl);
            String signTarget = null;
            if (matcher.find())
                signTarget = matcher.group();
            if (!TextUtils.isEmpty(signTarget))
                oldUrl = oldUrl.replace(signTarget, "");
        }
        return oldUrl;
    }

    /**
     * POST never reads the cache, and putCache settings reach CacheableCallback only for GET.
     */
    private <T> void post(Callback<T> callback) {
        // Common parameters come from HttpUtils with encryption applied as configured. The log
        // line below prints the raw builder params, not these.
        Map<String, String> postParams = HttpUtils
                .createCommonParams(YjkApplication.getContext(), mBuilder.params, mBuilder.needEncrypt);
        LogUtils.i("post request alias:%s #url:%s #params:%s", mBuilder.alias, mBuilder.url, mBuilder.params);
        OkHttpUtils.post().url(mBuilder.url).params(postParams).files(mBuilder.files).tag(mBuilder.tag).build()
                .execute(callback);
    }

    private <T> void executeGet(Callback<T> callback, String requestUrl) {
        LogUtils.i("get request alias:%s #url:%s", mBuilder.alias, requestUrl);
        OkHttpUtils.get().url(requestUrl).tag(mBuilder.tag).build()
                .execute(callback);
    }

    public static void cancelRequestByTag(Object tag) {
        // A null tag is ignored; otherwise every request carrying an equal tag is cancelled.
        if (tag != null) OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Joins each part with "-" and appends the current time in milliseconds. For example, ("home",
     * "list") gives "home-list-<millis>". A null array gives just the millis, and a null element
     * adds "null-".
     */
    public static String createStringTag(String... pre) {
        StringBuilder sb = new StringBuilder();
        if (null != pre) {
            for (String preX : pre) {
                sb.append(preX).append("-");
            }
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        sb.append(timeStamp);
        return sb.toString();
    }

    /**
     * Collects request settings; build wraps this same instance without copying it.
     */
    public static class Builder {
        private boolean loadCacheBeforeRequest;
        private boolean isForceRefresh;
        private boolean mustLoadCache;
        private boolean noLoadCacheIfInvalid;
        /**
         * 0 is MODE_GET, so requests are GET unless mode(MODE_POST) is called.
         */
        private int mode = 0;
        private boolean noPutcacheIfEmpty;
        private String alias = "";
        private boolean putCacheAfterResponse = true;
        private String url;
        private Object tag;
        private boolean needEncrypt = false;
        /**
         * Stored in milliseconds, compared against file age in cacheValid. 0 together with a
         * delivered cache hit means no network call.
         */
        private long cacheTime = TIME_ONE_HOUR * 1000;
        private boolean retryOnConnectionFailure = true;
        private boolean paramInstead = true;
        long readTimeOut = 0;
        long writeTimeOut = 0;
        long connectTimeOut = 0;
        /**
         * Starts as an empty map, so addParams can be called without setParams.
         */
        Map<String, String> params = new HashMap<>();
        List<PostFormBuilder.FileInput> files = new ArrayList<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Replaces the whole map, so entries added earlier with addParams are lost. Later
         * addParams calls write into the caller's map. A null map keeps the current one.
         */
        public Builder setParams(Map<String, String> params) {
            if (null != params) {
                this.params = params;
            }
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder paramInstead(boolean paramInstead) {
            this.paramInstead = paramInstead;
            return this;
        }

        public Builder addParams(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public Builder addParams(String key, int value) {
            this.params.put(key, String.valueOf(value));
            return this;
        }

        public Builder addParams(String key, long value) {
            this.params.put(key, String.valueOf(value));
            return this;
        }

        public Builder addFile(String name, String filename, File file) {
            // Files are sent only by the POST path; GET ignores them.
            files.add(new PostFormBuilder.FileInput(name, filename, file));
            return this;
        }

        public Builder loadCache(boolean readCache) {
            this.loadCacheBeforeRequest = readCache;
            return this;
        }


        public Builder mustLoadCache(boolean mustLoadCache) {
            this.mustLoadCache = mustLoadCache;
            return this;
        }

        public Builder isForceRefresh(boolean isForceRefresh) {
            this.isForceRefresh = isForceRefresh;
            return this;
        }

        public Builder putCache(boolean putCache) {
            this.putCacheAfterResponse = putCache;
            return this;
        }

        public Builder noPutcacheIfEmpty(boolean noPutcacheIfEmpty) {
            this.noPutcacheIfEmpty = noPutcacheIfEmpty;
            return this;
        }

        /**
         * -1 keeps the current value. second * 1000 is computed in int before being widened to
         * long, so values above 2,147,483 overflow.
         */
        public Builder cacheTime(int second) {
            if (-1 != second)
                this.cacheTime = second * 1000;
            return this;
        }


        public Builder needEncrypt(boolean encrypt) {
            this.needEncrypt = encrypt;
            return this;
        }

        public Builder noLoadCacheIfInvalid(boolean noLoadCacheIfInvalid) {
            this.noLoadCacheIfInvalid = noLoadCacheIfInvalid;
            return this;
        }

        public Builder readTimeOut(long readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder writeTimeOut(long writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        public Builder connectTimeOut(long connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public OkHttpEngine build() {
            return new OkHttpEngine(this);
        }
    }
}
