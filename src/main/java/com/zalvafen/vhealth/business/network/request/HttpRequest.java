/*
 * A RequestBuilder gathers URL, parameters, files and flags, many of them under several alias
 * names that write the same field. build wraps the builder itself in an HttpRequest. Nothing is
 * translated until execute runs: it first checks the login requirement, then passes the loading
 * and error flags to an HttpCallback. Only after that does it turn the builder into a
 * RequestExecutor and send it. Flags left unset stay null so the executor keeps its own defaults,
 * and the static cancel methods map a context or fragment to the value handed to
 * RequestExecutor.cancel.
 */
package com.zalvafen.vhealth.business.network.request;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.vhealth.business.callback.HttpCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens' request: collects a request under the names the screens use and sends it through
 * RequestExecutor, which signs, encrypts, caches and dispatches it. A command (cmd/command/
 * setCommand) is a full URL like url; a request or method name is the cache/log alias; the
 * context, owner or activity becomes the request tag when no tag is given, so that
 * cancel(activity) stops its requests.
 */
public class HttpRequest {

    /**
     * This is the builder itself, not a copy. Settings changed on it after build still reach the
     * request, because execute reads them only when it runs.
     */
    private final RequestBuilder request;

    private HttpRequest(RequestBuilder request) {
        this.request = request;
    }

    /**
     * Sets the shared HTTP client up (certificate and timeout).
     */
    public static void init(Context context) {
        RequestExecutor.init();
    }

    public <T> void execute(Callback<T> callback) {
        // This test runs on every execute; a null or empty access token counts as no session.
        if (request.needLogin && TextUtils.isEmpty(LoginManager.getAccessToken2())) {
            // A request that needs a session is not sent without one; the user is asked to log in.
            Context context = request.owner instanceof Context ? (Context) request.owner : null;
            // A Fragment owner is not a Context, so its activity is used instead; a detached
            // fragment yields null, and then no login screen opens.
            if (context == null && request.owner instanceof Fragment) {
                context = ((Fragment) request.owner).getActivity();
            }
            if (context != null) {
                LoginManager.startLogin(context);
            }
            // On this path the callback is never called, so a caller waiting on it gets no answer.
            return;
        }
        // Only HttpCallback callbacks take the display flags; any other okhttp Callback is sent
        // with the request unchanged.
        if (callback instanceof HttpCallback) {
            HttpCallback httpCallback = (HttpCallback) callback;
            // Here only an owner that is itself a Context is passed on; a Fragment owner gives
            // null.
            Context context = request.owner instanceof Context ? (Context) request.owner : null;
            // Null means the flag was never set, which leaves the callback's own setting in place.
            if (request.showLoading != null) {
                httpCallback.setLoadingVisible(context, request.showLoading);
            }
            if (request.showError != null) {
                httpCallback.setShowErrMsg(request.showError);
            }
        }
        // A new executor is built on each call, from the builder's state at that moment.
        request.toExecutor().execute(callback);
    }

    /**
     * enqueue and send only call execute and add nothing of their own.
     */
    public <T> void enqueue(Callback<T> callback) {
        execute(callback);
    }

    public <T> void send(Callback<T> callback) {
        execute(callback);
    }

    /**
     * Cancels the requests sent with this tag; a context, activity or fragment stands for the tag
     * its requests were given.
     */
    public static void cancel(Object tag) {
        // A context is matched by its hashCode; for example, cancel(activity) passes
        // activity.hashCode() to RequestExecutor.cancel.
        if (tag instanceof Context) {
            tag = tag.hashCode();
        } else if (tag instanceof Fragment) {
            // A fragment stands for its activity's hashCode. When the fragment is detached, the
            // fragment object itself is passed; any other tag, such as a string, is passed
            // unchanged.
            Activity activity = ((Fragment) tag).getActivity();
            tag = activity != null ? activity.hashCode() : tag;
        }
        RequestExecutor.cancel(tag);
    }

    public static void cancelAll(Object tag) {
        cancel(tag);
    }

    public static void cancelRequests(Object tag) {
        cancel(tag);
    }

    /**
     * buildTag and createTag both hand the values straight to RequestExecutor.buildTag.
     */
    public static String buildTag(String... values) {
        return RequestExecutor.buildTag(values);
    }

    public static String createTag(String... values) {
        return RequestExecutor.buildTag(values);
    }

    public static class RequestBuilder {
        private String url;
        /**
         * 1 is POST and 0 is GET; see type.
         */
        private int method = 1;
        /**
         * An explicit tag takes precedence over owner when toExecutor picks the executor's tag.
         */
        private Object tag;
        /**
         * The owner is used three ways: as the fallback tag, as the context for the login screen,
         * and as the loading dialog's context.
         */
        private Object owner;
        /**
         * Stays empty until setRequestName or one of its aliases is called.
         */
        private String alias = "";
        /**
         * Keeps insertion order. Adding a key again replaces its value but keeps its first
         * position, and a null value is stored as null.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * fileNames and files are always written together, under the same key, by addFile.
         */
        private final Map<String, String> fileNames = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        /**
         * useCache, putCache and retry stay null until set, and toExecutor forwards only the ones
         * that were set.
         */
        private Boolean useCache;
        private Boolean putCache;
        private Boolean retry;
        /**
         * needEncrypt and jsonBody default to false; needEncrypt is always forwarded, whether set
         * or not.
         */
        private boolean needEncrypt;
        private boolean jsonBody;
        private boolean needLogin;
        /**
         * showLoading and showError are tri-state: null leaves the HttpCallback's own setting
         * untouched.
         */
        private Boolean showLoading;
        private Boolean showError;

        /**
         * url, cmd, command and setCommand all write this one field, so the last call wins.
         */
        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder url(String url) {
            return setUrl(url);
        }

        public RequestBuilder cmd(String url) {
            return setUrl(url);
        }

        public RequestBuilder command(String url) {
            return setUrl(url);
        }

        public RequestBuilder setCommand(String url) {
            return setUrl(url);
        }

        /**
         * tag, setRequestTag and pageParam are other names for this setter.
         */
        public RequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            return setTag(tag);
        }

        public RequestBuilder setRequestTag(Object tag) {
            return setTag(tag);
        }

        public RequestBuilder pageParam(Object tag) {
            return setTag(tag);
        }

        /**
         * Takes any object, because execute and cancel each test whether it is a Context or a
         * Fragment.
         */
        public RequestBuilder setContext(Object owner) {
            this.owner = owner;
            return this;
        }

        public RequestBuilder context(Object owner) {
            return setContext(owner);
        }

        public RequestBuilder with(Object owner) {
            return setContext(owner);
        }

        public RequestBuilder owner(Object owner) {
            return setContext(owner);
        }

        public RequestBuilder setOwner(Object owner) {
            return setContext(owner);
        }

        public RequestBuilder setActivity(Object owner) {
            return setContext(owner);
        }

        public RequestBuilder bindTo(Object owner) {
            return setContext(owner);
        }

        public RequestBuilder attach(Object owner) {
            return setContext(owner);
        }

        /**
         * The name the request goes by in the cache and the log.
         */
        public RequestBuilder setRequestName(String name) {
            this.alias = name;
            return this;
        }

        public RequestBuilder requestName(String name) {
            return setRequestName(name);
        }

        public RequestBuilder setMethod(String name) {
            return setRequestName(name);
        }

        public RequestBuilder method(String name) {
            return setRequestName(name);
        }

        public RequestBuilder action(String name) {
            return setRequestName(name);
        }

        public RequestBuilder cacheKey(String name) {
            return setRequestName(name);
        }

        /**
         * String.valueOf turns numbers and booleans into text; for example, addParam("page", 2)
         * stores "2".
         */
        public RequestBuilder addParam(String key, Object value) {
            params.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public RequestBuilder param(String key, Object value) {
            return addParam(key, value);
        }

        /**
         * Each entry goes through addParam, so values are converted the same way and existing keys
         * are overwritten; a null map adds nothing.
         */
        public RequestBuilder addParams(Map<String, ?> values) {
            if (values != null) {
                for (Map.Entry<String, ?> e : values.entrySet()) {
                    addParam(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public RequestBuilder params(Map<String, ?> values) {
            return addParams(values);
        }

        /**
         * Replaces the parameters given so far.
         */
        public RequestBuilder setParams(Map<String, ?> values) {
            // Clearing first drops the earlier parameters, while files added before are kept.
            params.clear();
            return addParams(values);
        }

        /**
         * A later addFile with the same key replaces both the name and the file.
         */
        public RequestBuilder addFile(String key, String fileName, File file) {
            fileNames.put(key, fileName);
            files.put(key, file);
            return this;
        }

        /**
         * 0 sends a GET, 1 a POST (the default).
         */
        public RequestBuilder type(int method) {
            // Values other than 0 and 1 are stored as given and forwarded unchanged.
            this.method = method;
            return this;
        }

        /**
         * true gives 1 (POST) and false gives 0 (GET).
         */
        public RequestBuilder setPost(boolean post) {
            return type(post ? 1 : 0);
        }

        public RequestBuilder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public RequestBuilder useCache(boolean useCache) {
            return setUseCache(useCache);
        }

        public RequestBuilder cache(boolean useCache) {
            return setUseCache(useCache);
        }

        public RequestBuilder cacheable(boolean useCache) {
            return setUseCache(useCache);
        }

        public RequestBuilder setCacheable(boolean useCache) {
            return setUseCache(useCache);
        }

        public RequestBuilder setCacheEnabled(boolean useCache) {
            return setUseCache(useCache);
        }

        public RequestBuilder setReadCache(boolean useCache) {
            return setUseCache(useCache);
        }

        public RequestBuilder setLoadCache(boolean useCache) {
            return setUseCache(useCache);
        }

        /**
         * Kept apart from useCache and forwarded as setPutCache, so the two can be set one by one.
         */
        public RequestBuilder setSaveCache(boolean putCache) {
            this.putCache = putCache;
            return this;
        }

        public RequestBuilder setWriteCache(boolean putCache) {
            return setSaveCache(putCache);
        }

        /**
         * Forwarded to the executor only once set; otherwise its default holds.
         */
        public RequestBuilder setAutoRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public RequestBuilder setRetryEnabled(boolean retry) {
            return setAutoRetry(retry);
        }

        public RequestBuilder retry(boolean retry) {
            return setAutoRetry(retry);
        }

        public RequestBuilder setNeedEncrypt(boolean needEncrypt) {
            this.needEncrypt = needEncrypt;
            return this;
        }

        public RequestBuilder setEncryptParams(boolean needEncrypt) {
            return setNeedEncrypt(needEncrypt);
        }

        public RequestBuilder setEncrypted(boolean needEncrypt) {
            return setNeedEncrypt(needEncrypt);
        }

        public RequestBuilder encrypt(boolean needEncrypt) {
            return setNeedEncrypt(needEncrypt);
        }

        /**
         * Sends the parameters as one JSON text in the form field "param", the shape the app's
         * encrypted bodies have.
         */
        public RequestBuilder setJsonBody(boolean jsonBody) {
            this.jsonBody = jsonBody;
            return this;
        }

        /**
         * Bodies always go out uncompressed (the callers pass false).
         */
        public RequestBuilder setCompressed(boolean compressed) {
            return this;
        }

        /**
         * The flag is only stored here; execute checks it against the access token.
         */
        public RequestBuilder setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
            return this;
        }

        public RequestBuilder requiresLogin(boolean needLogin) {
            return setNeedLogin(needLogin);
        }

        public RequestBuilder needSession(boolean needLogin) {
            return setNeedLogin(needLogin);
        }

        public RequestBuilder setShowLoading(boolean show) {
            this.showLoading = show;
            return this;
        }

        public RequestBuilder showLoading(boolean show) {
            return setShowLoading(show);
        }

        public RequestBuilder showDialog(boolean show) {
            return setShowLoading(show);
        }

        public RequestBuilder showProgress(boolean show) {
            return setShowLoading(show);
        }

        public RequestBuilder setShowProgress(boolean show) {
            return setShowLoading(show);
        }

        public RequestBuilder setShowError(boolean show) {
            this.showError = show;
            return this;
        }

        public RequestBuilder showErrorToast(boolean show) {
            return setShowError(show);
        }

        /**
         * A silent request shows neither the loading dialog nor error toasts.
         */
        public RequestBuilder silent(boolean silent) {
            // silent(false) changes nothing, so flags set earlier stay. A later setShowLoading or
            // setShowError overrides silent(true).
            if (silent) {
                showLoading = false;
                showError = false;
            }
            return this;
        }

        public HttpRequest build() {
            // Nothing is checked here; a missing URL passes build without complaint.
            return new HttpRequest(this);
        }

        RequestExecutor toExecutor() {
            RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
            builder.setUrl(url);
            builder.setMethod(method);
            // For example, setContext(activity) without setTag makes the activity the tag. Adding
            // setTag("list") makes the tag "list", while cancel(activity) still passes the
            // activity's hashCode.
            builder.setTag(tag != null ? tag : owner);
            builder.setCacheAlias(alias);
            if (jsonBody) {
                Map<String, String> body = new HashMap<>();
                // With jsonBody the whole map becomes a single form field. For example, params
                // a=1, b=2 give param = {"a":"1","b":"2"}, in insertion order because params is a
                // LinkedHashMap.
                body.put("param", new Gson().toJson(params));
                builder.setParams(body);
            } else {
                // The copy gives the executor a map of its own, so later addParam calls on this
                // builder leave it unchanged; the HashMap does not keep order.
                builder.setParams(new HashMap<>(params));
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                // fileNames always holds the same key, since addFile writes both maps.
                builder.addFile(e.getKey(), fileNames.get(e.getKey()), e.getValue());
            }
            if (useCache != null) {
                builder.setUseCache(useCache);
            }
            if (putCache != null) {
                builder.setPutCache(putCache);
            }
            if (retry != null) {
                builder.setRetry(retry);
            }
            // Encryption is set apart from jsonBody; setting one does not turn on the other.
            builder.setNeedEncrypt(needEncrypt);
            return builder.build();
        }

        /**
         * The same builder under the name RequestBuilder.Builder.
         */
        public static class Builder extends RequestBuilder {
        }
    }

    /**
     * The same builder under the name HttpRequest.Builder.
     */
    public static class Builder extends RequestBuilder {
    }
}
