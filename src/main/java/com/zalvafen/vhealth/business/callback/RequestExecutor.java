/*
 * Builds and sends HTTP GET and POST requests through the OkHttpUtils wrapper, with an optional
 * file cache for GETs and per-request key material for parameter encryption on some URLs. A caller
 * fills a RequestBuilder, calls build(), then execute(). A CacheableCallback goes through
 * executeWithKey, which may first fetch and store a public key, then dispatch picks doGet or
 * doPost by the method code. Any other callback goes through dispatchOther, which skips caching,
 * key handling and the access token header. The static publicKeys list is shared by every
 * executor, and screen objects used as tags are replaced by hash codes before sending.
 */
package com.zalvafen.vhealth.business.callback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.analytics.NetworkPerformanceTracker;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.business.cache.FileCache;
import com.zalvafen.vhealth.business.security.SecurityCodeBusiness;
import com.zalvafen.vhealth.domain.PublicKey;
import com.zalvafen.vhealth.http.ServerConfig;
import com.zalvafen.vhealth.http.response.PublicKeyResponse;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.http.utils.HttpLogUtils;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.codec.CryptoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Http请求执行类
 */
public class RequestExecutor {
    /**
     * Holds every request setting; resolveTag rewrites builder.tag in place, so the builder is
     * mutated by this executor rather than treated as read-only.
     */
    private RequestBuilder builder;
    /**
     * Shared by all executors and handed by reference to each CacheableCallback in executeWithKey;
     * cachePublicKey only appends, so entries accumulate and queryPublicKey picks among them.
     */
    private static List<PublicKey> publicKeys = new ArrayList<>();

    private RequestExecutor(RequestBuilder builder) {
        this.builder = builder;
    }


    /**
     * okHttp初始化相关设置
     */
    public static void init() {
        // Certificate setup runs first, and because its failure is caught and logged, the connect
        // timeout is still applied.
        setCertificate();
        //设置超时时间为15秒
        com.zhy.http.okhttp.OkHttpUtils.getInstance().setConnectTimeout(15000, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized on the class so concurrent callers don't install socket factories at the same
     * time; any exception while building the factory is only logged.
     */
    public static synchronized void setCertificate() {
        LogUtils.info("https try setCert");
        try {
            //设置https证书
            com.zhy.http.okhttp.OkHttpUtils.getInstance().setCertificates(HttpUtils.getSocketFactory(YjkApplication.getContext()));
        } catch (Exception e) {
            LogUtils.warn("https setCert error");
            e.printStackTrace();
        }
    }

    /**
     * 异步执行http请求
     *
     * @param callback
     * @param <T>
     */
    public <T> void execute(final com.zhy.http.okhttp.callback.Callback<T> callback) {
        // Only CacheableCallback gets the key, cache and header handling; plain callbacks take the
        // simpler path.
        if (callback instanceof CacheableCallback) {
            executeWithKey((CacheableCallback) callback);
        } else {
            // The tag must be normalized before dispatchOther, because getOther and postOther pass
            // builder.tag straight to the request.
            resolveTag();
            dispatchOther(callback);
        }
    }

    /**
     * Blocking POST to builder.url with common params and files only: no public key step, no cache
     * and no access token header. Returns null when the response has no body and throws if the
     * body is not valid JSON or the call fails.
     */
    @Deprecated
    public <T> JSONObject executeSync() throws Exception {
        resolveTag();
        JSONObject json = null;
        Map<String, String> requestParams = HttpUtils.createCommonParams(YjkApplication.getContext(), builder.params, builder.needEncrypt, builder.addCommonParams, builder.paramsProcessor);
        LogUtils.info("syncCall alias:%s #url:%s #params:%s", builder.cacheAlias, builder.url, builder.params);
        Response response = com.zhy.http.okhttp.OkHttpUtils.post().url(builder.url).params(requestParams).files(builder.files).build().execute();
        ResponseBody body = response.body();
        if (body != null)
            json = new JSONObject(body.string());

        return json;
    }

    /**
     * 缓存公钥
     *
     * @param response
     */
    public static void cachePublicKey(PublicKeyResponse response) {
        // Creates a 16-character random string, RSA-encrypts it with the server key, and stores
        // the literal "abcd" plus the plain string and the ciphertext on a new entry. If
        // encryption throws, the exception is swallowed and nothing is added, so later lookups see
        // only older entries.
        try {
            String ABC = HttpUtils.getRandomString(16);                   //16位随机字符
            String encrypt = CryptoUtils.rsaEncrypt(ABC, response.getPublicKey());  //用RSA公钥加密随机字符
            PublicKey item = new PublicKey(response.getPublicKey(), response.getCacheKeyId(), response.getExpireTime());
            item.setTempABC("abcd" + ABC);
            item.setDyKey(encrypt);
            publicKeys.add(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the callback the encryption flag and the shared key list, then sends at once when no
     * key is needed or an unexpired key is cached. Otherwise it sends only after the asynchronous
     * key fetch finishes.
     */
    public <T> void executeWithKey(final CacheableCallback<T> callback) {
        callback.setNeedABCEncrypt(builder.needABCEncrypt);
        callback.setPublicKeyList(publicKeys);
        if (builder.needABCEncrypt) {
            //获取缓存的公钥
            PublicKey key = HttpUtils.queryPublicKey(null, publicKeys);
            if (key != null && !key.isExpire()) {
                dispatch(callback);
            } else {
                // The fetch is asynchronous, so the original request is held until this callback
                // fires, and it is sent from there on either success or failure.
                SecurityCodeBusiness.fetchPublicKey(YjkApplication.getContext(), new CacheableCallback<PublicKeyResponse>() {
                    @Override
                    public void onSuccess(PublicKeyResponse data, boolean fromCache) {
                        handlePublicKeyResponse(data, fromCache);
                    }

                    // super.onSuccess runs first, then the key is stored, then dispatch; the key
                    // must be in publicKeys before doPost calls queryPublicKey, or the encrypted
                    // params would be built from an older or missing entry.
                    public void handlePublicKeyResponse(PublicKeyResponse data, boolean fromCache) {
                        super.onSuccess(data, fromCache);
                        cachePublicKey(data);
                        dispatch(callback);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        // On failure the user sees a toast but the request is still sent, so
                        // doPost builds encrypted params from whatever queryPublicKey returns,
                        // possibly null.
                        ToastUtils.showResource(R.string.public_key);
                        dispatch(callback);
                    }
                });
            }
        } else {
            dispatch(callback);
        }
    }

    /**
     * The callback receives the tag only when it is not a Context or Fragment. On the
     * executeWithKey path the tag has not yet been resolved here, so a screen tag is never copied
     * to the callback.
     */
    private <T> void dispatch(final CacheableCallback<T> callback) {
        //设置请求的tag
        if ((builder.tag instanceof Context)) {
        } else if ((builder.tag instanceof Fragment)) {
        } else if (builder.tag instanceof android.app.Fragment) {
        } else {
            callback.setTag(builder.tag);
        }
        callback.setNeedEncrypt(builder.needEncrypt);
        // Resolving after the callback check means the network layer gets the hash code, while the
        // callback's own tag was decided from the raw object.
        resolveTag();
        // 0 means GET and 1 means POST; any other value sends nothing and the callback is never
        // invoked.
        switch (builder.method) {
            case 0:
                // The cache-write flags are set only for GET, since only doGet reads or writes the
                // file cache.
                callback.putCache(builder.putCache);
                callback.noPutcacheIfEmpty(builder.noPutIfEmpty);
                doGet(callback);
                break;
            case 1:
                doPost(callback);
                break;
        }
    }

    /**
     * 解析请求的tag
     */
    private void resolveTag() {
        // An Activity is also a Context, so the first test covers both. A fragment takes its host
        // activity's hash, so all requests from one screen share a tag; a detached fragment falls
        // back to its own hash. Once the tag is an Integer, no branch matches, so repeated calls
        // leave it unchanged.
        Object obj = builder.tag;
        //判断tag有没有传递，如果传递了tag的actvity,则将tag改变为activity对应的唯一标示值
        if (obj instanceof Activity || obj instanceof Context) {
            builder.tag = obj.hashCode();
        } else if (obj instanceof Fragment) {
            Fragment f = (Fragment) obj;
            builder.tag = f.getActivity() != null ? f.getActivity().hashCode() : f.hashCode();
        } else if (obj instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) obj;
            builder.tag = f.getActivity() != null ? f.getActivity().hashCode() : f.hashCode();
        }
    }

    /**
     * 执行get异步请求
     *
     * @param callback
     * @param <T>
     */
    private <T> void doGet(final CacheableCallback<T> callback) {
        //拼接url和参数
        final String url = HttpUtils.createGetUrl(YjkApplication.getContext(), builder.url, builder.params, builder.needEncrypt, builder.addCommonParams, builder.paramsProcessor);
        // The cache key is the final URL with its sign parameter removed, so a changing signature
        // does not make every request miss the cache; noCache is passed on and FileCache decides
        // whether to drop the entry.
        callback.setCacheAlias(builder.cacheAlias);
        String cacheUrl = stripSign(url);
        callback.setCacheUrl(cacheUrl);
        FileCache fileCache = FileCache.getInstance();
        fileCache.removeCache(builder.noCache, cacheUrl);

        //是否使用cache，默认不使用
        if (builder.useCache && !builder.noCache) {
            //使用缓存，尝试从缓存读
            Object obj = fileCache.getObject(cacheUrl, callback.getType());
            // With a cached object: offline, it is delivered and the method stops. Online and
            // fresh, it is delivered and the method stops. Online with mustLoadCache, it is
            // delivered and the network request still follows. Online and stale, it is delivered
            // unless skipRefresh is set, then the network request follows. Only the stopping
            // branches wrap delivery in onBefore/onAfter.
            if (obj != null) {
                //有网络并不是强制加载缓存的，从网络加载数据
                if (NetworkUtils.isNetworkAvailable()) {
                    if (builder.mustLoadCache) {
                        LogUtils.debug("mustLoadCache alias:%s from cache url: %s", builder.cacheAlias, url);
                        callback.onSuccess((T) obj, true);
                    } else if (!isCacheFresh(cacheUrl)) {
                        //缓存已过期时是否跳过返回缓存数据
                        if (!builder.skipRefresh) {
                            LogUtils.debug("load alias:%s from cache url: %s", builder.cacheAlias, url);
                            callback.onSuccess((T) obj, true);
                        }
                    } else {
                        LogUtils.debug("load alias:%s from cache url: %s", builder.cacheAlias, url);
                        callback.onBefore(null);
                        callback.onSuccess((T) obj, true);
                        callback.onAfter();
                        return;
                    }
                    // With an expiry of 0, isCacheFresh is never true, so the stale branch runs
                    // and the method returns here without going to the network.
                    if (builder.cacheExpireMs == 0) {
                        return;
                    }
                } else {
                    callback.onBefore(null);
                    callback.onSuccess((T) obj, true);
                    callback.onAfter();
                    return;
                }
            }
        }

        // Recorded with a request size of 0, since GET data travels in the URL.
        NetworkPerformanceTracker.create(callback).setRequestParams(builder.url, "GET", builder.writeTimeout, builder.params, 0);
        HttpLogUtils.push(builder.cacheAlias, "get: %s", url);
        com.zhy.http.okhttp.builder.GetBuilder getBuilder = com.zhy.http.okhttp.OkHttpUtils.get().url(url).tag(builder.tag);  //async请求
        // Every CacheableCallback GET carries the current access token header; the retry setting
        // is applied only on this GET path.
        getBuilder.addHeader("accessToken", LoginManager.getAccessToken2());
        getBuilder.build().setRetryOnConnectionFailure(builder.retry)
                .connTimeOut(builder.connectTimeout)
                .readTimeOut(builder.readTimeout)
                .writeTimeOut(builder.writeTimeout)
                .execute(callback);
    }


    /**
     * Builds the common params; when the URL needs it, replaces them with the encrypted form built
     * from the current shared key. The form is posted to builder.url, not to the URL built below.
     */
    private <T> void doPost(final CacheableCallback<T> callback) {
        callback.setCacheAlias(builder.cacheAlias);
        /*公共参数*/
        Map<String, String> params = HttpUtils.createCommonParams(YjkApplication.getContext(), builder.params, builder.needEncrypt, builder.addCommonParams, builder.paramsProcessor);
        if (builder.needABCEncrypt) {
            params = HttpUtils.createEncryptParams(params, HttpUtils.queryPublicKey(null, publicKeys));
        }

        HttpLogUtils.push(builder.cacheAlias, "post: %s", builder.url);
        HttpLogUtils.push(builder.cacheAlias, "#param: %s", builder.params.toString());

        // This URL is built only for the log line that follows and is never sent.
        String url = builder.needABCEncrypt ? HttpUtils.createGetUrl(YjkApplication.getContext(), builder.url, params)
                : HttpUtils.createGetUrl(YjkApplication.getContext(), builder.url, params, builder.needEncrypt, builder.addCommonParams, builder.paramsProcessor);
        HttpLogUtils.push(builder.cacheAlias, "toGetUrl: %s", url);
        HttpLogUtils.push(builder.cacheAlias, "params: %s", builder.params.toString());
        com.zhy.http.okhttp.builder.PostFormBuilder postBuilder = com.zhy.http.okhttp.OkHttpUtils.post().url(builder.url).params(params).files(builder.files).tag(builder.tag);//async请求
        String accessToken = LoginManager.getAccessToken2();
        // 日志中不输出令牌内容
        HttpLogUtils.push(builder.cacheAlias, "accessToken:%s", TextUtils.isEmpty(accessToken) ? "null" : "***");
        postBuilder.addHeader("accessToken", accessToken);

        // The request size recorded is the length of the final params map's toString(), not the
        // byte length of the body.
        NetworkPerformanceTracker.create(callback).setRequestParams(builder.url, "POST", builder.writeTimeout, builder.params, params.toString().length());

        postBuilder.build().connTimeOut(builder.connectTimeout)
                .readTimeOut(builder.readTimeout)
                .writeTimeOut(builder.writeTimeout)
                .execute(callback);
    }

    /**
     * 统一之外单独处理
     *
     * @param callback
     * @param <T>
     */
    private <T> void dispatchOther(final com.zhy.http.okhttp.callback.Callback<T> callback) {

        // Uses the same method codes as dispatch; unknown codes send nothing. No timeouts,
        // encryption key or access token header are applied on this path.
        switch (builder.method) {
            case 0:
                getOther(callback, HttpUtils.createGetUrl(YjkApplication.getContext(), builder.url, builder.params, builder.needEncrypt, builder.addCommonParams, builder.paramsProcessor));
                break;
            case 1:
                postOther(callback);
                break;
        }
    }

    /**
     * 判断本地缓存（使用缓存，本缓存未过期）
     *
     * @param cacheUrl
     * @return
     */
    private boolean isCacheFresh(String cacheUrl) {
        // Fresh means modified within cacheExpireMs: with the default 3,600,000 ms, a file written
        // 1,800,000 ms ago is fresh, and one written 4,000,000 ms ago is stale.
        long lastModified = FileCache.getInstance().getLastModified(cacheUrl);
        if (System.currentTimeMillis() - lastModified < builder.cacheExpireMs) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the first "sign=<digits>&" match, for example "a?x=1&sign=123&y=2" becomes
     * "a?x=1&y=2". A sign that is the last parameter has no trailing "&", so it stays. Null and
     * empty input is returned as is.
     */
    private String stripSign(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("sign")) {
                Pattern p = Pattern.compile("sign=[0-9]+&");
                Matcher matcher = p.matcher(url);
                String temp = null;
                if (matcher.find()) {
                    temp = matcher.group();
                }
                if (!TextUtils.isEmpty(temp)) {
                    return url.replace(temp, "");
                }
            }
            return url;
        }
        return url;
    }

    /**
     * Sends a form POST with common params and files, without timeouts, key-based encryption or an
     * access token header.
     */
    private <T> void postOther(com.zhy.http.okhttp.callback.Callback<T> callback) {
        Map<String, String> requestParams = HttpUtils.createCommonParams(YjkApplication.getContext(), builder.params, builder.needEncrypt, builder.addCommonParams, builder.paramsProcessor);
        LogUtils.info("post other request alias:%s #url:%s #params:%s", builder.cacheAlias, builder.url, builder.params);
        com.zhy.http.okhttp.OkHttpUtils.post().url(builder.url).params(requestParams).files(builder.files).tag(builder.tag).build().execute(callback);
    }

    /**
     * The URL arrives already built by dispatchOther, params included.
     */
    private <T> void getOther(com.zhy.http.okhttp.callback.Callback<T> callback, String url) {
        LogUtils.info("get other request alias:%s #url:%s", builder.cacheAlias, url);
        com.zhy.http.okhttp.OkHttpUtils.get().url(url).tag(builder.tag).build().execute(callback);
    }

    /**
     * 取消某个任务
     *
     * @param tag 该任务执行时指定的tag
     */
    public static void cancel(Object tag) {
        // A null tag is ignored. Requests are tagged with the resolved hash code, so a matching
        // value is what cancelTag receives.
        if (tag != null) {
            com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(tag);
        }
    }

    /**
     * 构造唯一的tag
     *
     * @param values
     * @return
     */
    public static String buildTag(String... values) {
        // Joins the values with a trailing "-" each, then appends the current milliseconds, so
        // buildTag("a","b") gives "a-b-" followed by the time. Two calls with the same values in
        // the same millisecond return the same tag.
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String v : values) {
                sb.append(v);
                sb.append("-");
            }
        }
        sb.append(String.valueOf(System.currentTimeMillis()));
        return sb.toString();
    }

    /**
     * Fluent setters return this, and build() hands this same instance to the executor, which
     * later mutates its tag.
     */
    public static class RequestBuilder {
        //The access path of the resource
        private String url;
        /**
         * Matches the POST code handled by dispatch and dispatchOther; 0 selects GET.
         */
        private int method = 1;   //默认post
        private Object tag;
        /**
         * Used as the log label and the cache alias given to callbacks.
         */
        private String cacheAlias = "";
        //缓存已过期时是否跳过返回缓存数据
        private boolean skipRefresh;
        //是否缓存数据到磁盘
        private boolean putCache = true;
        /**
         * Forwarded on the GET path through callback.noPutcacheIfEmpty; no setter is defined here.
         */
        private boolean noPutIfEmpty;
        //是否加密请求参数
        private boolean needEncrypt = false;
        //是否使用缓存
        private boolean useCache;
        //强制不使用缓存
        private boolean noCache;
        //强制返回缓存数据
        private boolean mustLoadCache;
        //缓存有效期:默认1小时
        private long cacheExpireMs = 60 * 60 * 1000;
        //连接超时时间(单位:毫秒)
        long connectTimeout = 0;
        //读取超时时间(单位:毫秒)
        long readTimeout = 0;
        //写入超时时间(单位:毫秒)
        long writeTimeout = 0;
        //是否重试
        private boolean retry = true;
        //是否需要添加公共参数
        private boolean addCommonParams = true;
        /**
         * Passed to HttpUtils whenever params or GET URLs are built.
         */
        private ParamsProcessor paramsProcessor;

        /**
         * Public and recomputed by each setUrl call, so any direct assignment must come after
         * setUrl to stick.
         */
        public boolean needABCEncrypt = false;

        //请求参数
        Map<String, String> params = new HashMap<>();
        //上传的文件
        List<com.zhy.http.okhttp.builder.PostFormBuilder.FileInput> files = new ArrayList<>();

        /**
         * url must be non-null, since indexOf is called on it. The flag becomes true only when the
         * URL contains BASE_URL_0 and is not the public-key URL, so requests to the public-key URL
         * are never marked for encryption.
         */
        public RequestBuilder setUrl(String url) {
            this.url = url;
            if (this.url.indexOf(ServerConfig.BASE_URL_0) != -1 && url.indexOf(App5Url.GET_PUBLIC_KEY) == -1) {
                needABCEncrypt = true;
            } else {
                needABCEncrypt = false;
            }
            return this;
        }

        /**
         * A null map leaves the current one. A non-null map replaces it by reference, so later
         * addParam calls write into the caller's map.
         */
        public RequestBuilder setParams(Map<String, String> params) {
            if (params == null) {
                return this;
            }
            this.params = params;
            return this;
        }

        /**
         * 设置请求唯普标示
         */
        public RequestBuilder setTag(Object tag) {
            // Overrides any context set earlier by setContext.
            this.tag = tag;
            return this;
        }

        /**
         * The screen the request belongs to; it becomes the tag when no other tag is set.
         */
        public RequestBuilder setContext(Context context) {
            // Sets the screen only when no tag exists, so setTag before setContext wins, while
            // setTag after it replaces the context.
            if (this.tag == null) {
                this.tag = context;
            }
            return this;
        }

        public RequestBuilder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public RequestBuilder setMethod(int method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setCacheAlias(String cacheAlias) {
            this.cacheAlias = cacheAlias;
            return this;
        }

        /**
         * 是否添加公共参数
         */
        public RequestBuilder setAddCommonParams(boolean add) {
            this.addCommonParams = add;
            return this;
        }

        /**
         * A repeated key replaces the earlier value.
         */
        public RequestBuilder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestBuilder addParam(String key, int value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public RequestBuilder addFile(String key, String fileName, File file) {
            files.add(new com.zhy.http.okhttp.builder.PostFormBuilder.FileInput(key, fileName, file));
            return this;
        }

        public RequestBuilder setNeedEncrypt(boolean needEncrypt) {
            this.needEncrypt = needEncrypt;
            return this;
        }

        public RequestBuilder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public RequestBuilder setNoCache(boolean noCache) {
            this.noCache = noCache;
            return this;
        }

        public RequestBuilder setPutCache(boolean putCache) {
            this.putCache = putCache;
            return this;
        }

        /**
         * 如果缓存已过期，是否跳过返回缓存数据
         */
        public RequestBuilder setSkipRefresh(boolean skipRefresh) {
            this.skipRefresh = skipRefresh;
            return this;
        }

        public RequestBuilder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public RequestBuilder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public RequestBuilder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }


        /**
         * The executor keeps this builder rather than a copy, so reusing the builder after execute
         * carries the already-hashed tag.
         */
        public RequestExecutor build() {
            return new RequestExecutor(this);
        }
    }


    /**
     * Given the params map while HttpUtils builds the request and returns the map to use.
     */
    public interface ParamsProcessor {
        Map<String, String> process(Map<String, String> params);
    }
}
