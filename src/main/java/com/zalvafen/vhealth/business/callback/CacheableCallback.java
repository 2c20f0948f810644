/*
 * Handles one HTTP request whose body arrives as a string and turns it into a result of type T for
 * the subclass. The request starts in onBefore, which shows the loading dialog and starts timing.
 * The body is read in parseNetworkResponse, optionally decrypted in onResponse, and parsed by Gson
 * using a type read from the subclass's generic declaration. postResult then sorts the result by
 * its result code into onSuccess or onEmpty, runs auto-login on "0002", and can write successful
 * results to FileCache under cacheUrl. onAfter decides from the tag or the context whether
 * onComplete still runs. The chained setters configure all of this and have to be called before
 * the request is sent.
 */
package com.zalvafen.vhealth.business.callback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.analytics.NetworkPerformanceTracker;
import com.zalvafen.vhealth.business.helper.LoginListener;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.cache.FileCache;
import com.zalvafen.vhealth.domain.PublicKey;
import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.WeixinBaseResponse;
import com.zalvafen.vhealth.http.response.WeixinObjResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.HttpLogUtils;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.codec.AesUtils;
import com.zalvafen.vhealth.codec.CryptoKeys;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class CacheableCallback<T> extends HttpCallback<String, T> {

    /**
     * 是否需要加密、解密
     */
    private boolean needEncrypt;

    /**
     * When set, onResponse expects a JSON envelope and AES-decrypts its "response" field, using
     * the key in publicKeyList that matches the envelope's cacheKeyId.
     */
    private boolean needABCEncrypt;//自己对内容aes加解密
    private List<PublicKey> publicKeyList;//密钥

    /**
     * 是否需要进行缓存
     */
    private String cacheUrl;
    /**
     * Label that the HttpLogUtils push calls use and that onAfter's pop closes.
     */
    private String cacheAlias;

    /**
     * response返回成功后，是否需要保存响应的response到本地
     */
    private boolean putCacheAfterResponse;


    /**
     * When set, a BaseResponse whose result code is not "0000" is not cached.
     */
    private boolean noPutcacheIfEmpty;

    private NetworkPerformanceTracker mHttpAnalyticsTool;

    /**
     * 当前作用域，用以检测当前Context或其宿主是否有效已释放
     */
    private WeakReference<Context> contextRef;

    /**
     * Without a context contextRef stays null, so with no tag doNext() returns false and
     * onComplete() is skipped.
     */
    public CacheableCallback() {
        super(false);
    }

    public CacheableCallback(boolean showErrMsg) {
        super(showErrMsg);
    }

    /**
     * No loading dialog and no error toasts; the context is kept only for the auto-login and
     * UI-validity checks.
     */
    public CacheableCallback(Context context) {
        super(context, false, false);
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * @param showErrMsg 是否显示错误提示
     * @param context
     */
    public CacheableCallback(boolean showErrMsg, Context context) {
        super(context, false, showErrMsg);
        this.contextRef = new WeakReference<Context>(context);
    }

    public CacheableCallback(Context context, boolean showLoadingDialog) {
        super(context, showLoadingDialog, false);
        this.contextRef = new WeakReference<Context>(context);
    }

    public CacheableCallback(Context context, boolean showLoadingDialog, boolean showErrMsg) {
        super(context, showLoadingDialog, showErrMsg);
        this.contextRef = new WeakReference<Context>(context);

    }

    public void addAnalyse(NetworkPerformanceTracker mHttpAnalyticsTool) {
        this.mHttpAnalyticsTool = mHttpAnalyticsTool;
    }

    @Override
    public void onBefore(final Request request) {
        super.onBefore(request);
        // onPrepare shows the loading dialog only when it was enabled.
        onPrepare();
        if (mHttpAnalyticsTool != null) {
            mHttpAnalyticsTool.onRequestStart();
        }
    }


    @Override
    public void onResponse(String response) {

        if (mHttpAnalyticsTool != null) {
            // The size reported is the string's character count, not a byte count.
            mHttpAnalyticsTool.onResponseSuccess("text/plain", 200, response.length());
        }

        HttpLogUtils.push(cacheAlias, "%s", response);//log output memory

        if (needABCEncrypt) {//对内容单独做公私钥解密
            // On failure abcDecrypt has already posted an error and returns null; parseResponse
            // then returns null, so postResult does nothing.
            response = abcDecrypt(response);
        }
        if (response != null) {
            LogUtils.error("response after-->" + response.toString());
        }
        T result = parseResponse(response);
        postResult(result);
    }


    @Override
    public void onError(Call call, Exception e) {

        if (mHttpAnalyticsTool != null) {
            mHttpAnalyticsTool.onResponseError(e);
        }
        String msg = e.getMessage();
        HttpLogUtils.push(cacheAlias, "%s", "error:" + msg);// log output memory
        if (msg != null) {//请求发生异常

            // When the server complains that no client certificate was sent,
            // RequestExecutor.setCertificate() is called before the error is handled as usual.
            if (msg.contains("400 No required SSL certificate was sent")) {
                RequestExecutor.setCertificate();
            }
        }
        // A cancelled request ends here, without onFailed and therefore without a toast.
        if (isCancel(call, e)) {
            LogUtils.debug("Request canceled CallBack return!  Url:\n%s : ", cacheUrl);
            return;
        }
        postError(e);
    }


    @Override
    public void onAfter() {
        // onAfter runs after both success and error. When doNext() is false the log entry is still
        // closed, but onComplete (which dismisses the dialog) is skipped.
        if (!doNext()) {
            LogUtils.debug("Reject-url-return : \n%s", cacheUrl);
            HttpLogUtils.push(cacheAlias, "%s", "onAfter:doNext-Reject");//log output memory
            HttpLogUtils.pop(cacheAlias);
            return;
        } else {
            HttpLogUtils.pop(cacheAlias);//log output run time
            onComplete();
        }
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public CacheableCallback<T> setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
        return this;
    }

    public CacheableCallback<T> setPublicKeyList(List<PublicKey> publicKeyList) {
        this.publicKeyList = publicKeyList;
        return this;
    }

    public CacheableCallback<T> setNeedABCEncrypt(boolean needABCEncrypt) {
        this.needABCEncrypt = needABCEncrypt;
        return this;
    }

    public CacheableCallback<T> setCacheAlias(String cacheAlias) {
        this.cacheAlias = cacheAlias;
        return this;
    }


    public CacheableCallback<T> putCache(boolean putCacheAfterResponse) {
        this.putCacheAfterResponse = putCacheAfterResponse;
        return this;
    }

    public CacheableCallback<T> noPutcacheIfEmpty(boolean noPutcacheIfEmpty) {
        // 如果接口返回为空，则不保存接口数据
        this.noPutcacheIfEmpty = noPutcacheIfEmpty;
        return this;

    }

    private void putCache(T response) {
        // The parsed object, not the raw body, is written back as JSON, so FileCache.getObject can
        // rebuild it with the same type.
        if (!putCacheAfterResponse || TextUtils.isEmpty(cacheUrl)) return;
        if (noPutcacheIfEmpty) {
            if(response instanceof BaseResponse){
                if (!"0000".equals(((BaseResponse)response).getResultCode())) {

                        return;
                }
            }

        }
        Gson gson = new Gson();
        String json = gson.toJson(response);
        if (FileCache.getInstance().saveCache(json, cacheUrl)) {
            LogUtils.debug("put cache alias:%s", cacheAlias);
        }
    }

    /**
     * 解密
     *
     * @param response :string
     * @return 解密后的内容，失败返回null
     */
    private String abcDecrypt(String response) {
        if (response == null) {
            postError(new RuntimeException("null response"));
            return null;
        }

        Gson mGson = new Gson();
        try {
            // The raw HashMap class carries no type arguments, so Gson stores each JSON value as
            // its own type; a non-string value read as a String below throws ClassCastException
            // and ends in the catch.
            Map<String, String> myMap = mGson.fromJson(response, new HashMap<String, String>().getClass());
            // Example envelope: {"resultCode":"0000","cacheKeyId":"k1","response":"..."} has its
            // payload decrypted with the key listed under k1. A body with no "response" key is
            // passed through unchanged.
            if (!myMap.isEmpty() && myMap.containsKey("response")) {
                String resultCode = myMap.get("resultCode");
                String cacheKeyId = myMap.get("cacheKeyId");
                String myRespone = myMap.get("response");
                if ("0000".equals(resultCode)) {
                    PublicKey publicKey = HttpUtils.queryPublicKey(cacheKeyId, publicKeyList);

                    String cachePulicKey2Receive = publicKey.getTempABC();
                    // The ciphertext is lowercased before decryption, and the AES key is derived
                    // from the bytes of the matched key's tempABC value.
                    String newEncrypt = AesUtils.decrypt(myRespone.toLowerCase(), "UTF-8", CryptoKeys.getKey(cachePulicKey2Receive.getBytes()));
                    myRespone = newEncrypt;

                } else if ("9999".equals(resultCode)) {
                    // On "9999" the key for cacheKeyId is dropped from the list, and the payload
                    // is returned without decryption, as it is for any other code.
                    HttpUtils.removePublicKey(cacheKeyId, publicKeyList);
                }
                return myRespone;
            } else {
                return response;
            }
        } catch (Exception e) {
            LogUtils.error("response解密 error" + e.toString());
            // The exception is not reported itself; a generic error is posted instead, and null is
            // returned.
            postError(new RuntimeException("null response"));
        }

        return null;
    }

    private T parseResponse(String response) {



        final Type type = getType();
        String json = response;//response
        if (json == null) {
            postError(new RuntimeException("null response"));
            return null;
        }
        T result = null;
        try {
            if (needEncrypt) {
                // needEncrypt decodes the whole body with HttpUtils.decodeResponse before any Gson
                // parsing.
                json = HttpUtils.decodeResponse(json);
            }
            if (doGson()) {// json to obj
                result = new Gson().fromJson(json, type);
            } else {
                // With doGson() overridden to false, the body is handed over unparsed, which only
                // fits a T of String.
                result = (T) json;
            }
        } catch (Exception e) {
            // After a parse or decode failure, result stays null, so postResult skips the
            // response.
            postError(e);
        }
        return result;
    }

    private void postResult(final T result) {


        if (result == null) {
            return;
        }
        if (result instanceof BaseResponse) {
            BaseResponse baseResult = (BaseResponse) result;
            // "0002" starts an auto-login with the live context, or with the application context
            // when there is none or it has been collected. Every login outcome calls onEmpty, so
            // this response never reaches onSuccess and is never cached.
            if ("0002".equals(baseResult.getResultCode())) {

                Context context;
                if (contextRef != null) {
                    if (contextRef.get() == null) {
                        context = YjkApplication.getContext();
                    }else{
                        context = contextRef.get();
                    }
                }else{
                    context = YjkApplication.getContext();
                }

                final Context loginContext=context;

                LoginManager.autoLogin(context, new LoginListener() {
                    @Override
                    public void onSuccess(UnifiedLoginResult userInfoResponse) {
                        onEmpty(result);// 　当做空数据 弹出TOAST
                    }

                    @Override
                    public void onFailure() {
                        onEmpty(result);// 　当做空数据 弹出TOAST
                        // A failed auto-login clears the login state, shows a re-login toast and
                        // opens the login screen; an exception from that last step is only
                        // printed.
                        LoginManager.clearLoginState();
                        ToastUtils.showResource(R.string.need_relogin);
                        try {
                            LoginManager.startLogin(loginContext);//再次登录
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onEmpty(result);// 　当做空数据 弹出TOAST
                    }
                });
            } else {
                if ("0000".equals(baseResult.getResultCode())) {
                    // A "0000" response still counts as empty when its list is null or has no
                    // items, or when its single response object is null.
                    if (result instanceof YjkBaseListResponse) {
                        List list = ((YjkBaseListResponse) result).getResponse();
                        if (list != null && list.size() != 0) {//成功，有数据
                        } else {
                           onEmpty(result);// 　当做空数据 弹出TOAST
                            return;
                        }
                    } else if (result instanceof YjkBaseResponse) {
                        if (((YjkBaseResponse) result).getResponse() == null) {
                            onEmpty(result);// 　当做空数据 弹出TOAST
                            return;
                        }
                    }
                    onSuccess(result, false );
                    // Only a "0000" response that carries data reaches the cache, and it is
                    // written after the subclass has seen it.
                    putCache(result);
                } else {
                    onEmpty(result);// 　当做空数据 弹出TOAST
                }
            }
        } else if (result instanceof WeixinBaseResponse) {
            WeixinBaseResponse myResult=((WeixinBaseResponse) result);
            // Responses of this type succeed on code "10000" and are never cached.
            if ("10000".equals(myResult.getCode())) {
                if ( result instanceof WeixinObjResponse) {
                        if (((WeixinObjResponse) result).getResponse() != null) {
                        }else{
                            onEmpty(result);// 　当做空数据 弹出TOAST
                            return;
                        }
                }
                onSuccess(result, false);
            } else {
                onEmpty(result);// 　当做空数据 弹出TOAST
            }
        } else {
            // Results of any other type are delivered and cached with no code check.
            onSuccess(result, false);
            putCache(result);

        }
    }

    public Type getType() {
        Type type = null;
        Class<?> subtype = this.getClass();
        try {
            // This uses the first generic interface of the concrete class. An anonymous subclass
            // usually implements none, so the index throws, and the catch falls back to the
            // superclass.
            type = ((ParameterizedType) subtype.getGenericInterfaces()[0])
                    .getActualTypeArguments()[0];
        } catch (Throwable localThrowable) {
            type = tryFindSuperType(subtype);
        }
        return type;
    }

    private Type tryFindSuperType(Class<?> subtype) {
        Type type = null;
        try {

            // Example: for new CacheableCallback<Foo>(){...} the generic superclass is
            // CacheableCallback<Foo>, which gives Foo.
            type = ((ParameterizedType) subtype.getGenericSuperclass())
                    .getActualTypeArguments()[0];
        } catch (Exception e) {
            // A named subclass with no type arguments of its own fails the cast above. The search
            // then climbs one class at a time until it finds a parameterized superclass, or
            // reaches Object and returns null.
            Type targetType = subtype.getGenericSuperclass();
            if (targetType instanceof Class<?> && targetType != Object.class) {
                Class<?> superType = (Class<?>) targetType;
                return tryFindSuperType(superType);
            }
            e.printStackTrace();
        }
        return type;
    }

    /**
     * 是否用Gson将响应转换为对象，返回false时直接返回响应字符串
     */
    protected boolean doGson() {
        return true;
    }

    /**
     * 请求完成后判断是否继续执行的结果
     *
     * @return 如果目标context已被释放停止执行回调函数 true 继续执行 false,停止执行
     */
    private boolean doNext() {
        // With a tag set, the callback always continues; otherwise the decision depends on the
        // context.
        return tag == null ? handlerBindUi() : true;

    }

    /**
     * 检测当前作用域的有效性
     *
     * @return boolean true 有效
     */
    private boolean handlerBindUi() {

        if (contextRef != null) {
            Context context = contextRef.get();
            // A non-Activity context counts as valid, and so does a collected reference, because
            // null is not an instance of Activity.
            if (!(context instanceof Activity)) {
                return true;
            }
            return !((Activity) context).isFinishing();
        }

        // No context was ever given, so without a tag onComplete is skipped.
        return false;
    }

    /**
     * 用以性能测点
     */
    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        if (mHttpAnalyticsTool != null) {
            mHttpAnalyticsTool.onFirstByteReceived();
        }
        // The whole body is read into memory here, before onResponse receives it.
        return response.body().string();
    }

    /**
     * 取消当前网络访问
     */
    @Override
    protected void dimissEvent() {
        // Runs when the user cancels the loading dialog; the request is cancelled only when a tag
        // was set.
        if (tag != null) {
            RequestExecutor.cancel(tag);
        }

    }


    /**
     * When set, doNext() skips the context check, and cancelling the dialog cancels the request by
     * this tag.
     */
    private Object tag;//if null 表默认当前活动，否则表非当前活动

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    protected boolean doGsonPlaceholderUnused() {
        return true;
    }

    @Override
    public void inProgress(float progress) {

    }
}
