package com.zalvafen.vhealth.business.account;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.task.BackgroundTask;
import com.zalvafen.vhealth.http.UserUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Account requests of the registration and SMS-login screens (verification code, registration)
 * and the background tasks they run, kept per tag so that a closing screen can cancel its own.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Object, List<Future<?>>> tasks = new HashMap<>();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public <T> void sendVerifyCode(Map<String, String> params, CacheableCallback<T> callback) {
        new HttpRequest.RequestBuilder().url(UserUrl.CMD_GETRANDOMCODE).params(params).tag(hostOf(callback))
                .requestName("sendVerifyCode").build().execute(callback);
    }

    public <T> void register(Map<String, String> params, CacheableCallback<T> callback) {
        new HttpRequest.RequestBuilder().url(UserUrl.CMD_REG).params(params).tag(hostOf(callback))
                .requestName("register").build().execute(callback);
    }

    /**
     * The screen's activity that the callback was made with, so that cancel(activity.hashCode())
     * reaches the request; null leaves it untagged.
     */
    private static Object hostOf(CacheableCallback<?> callback) {
        return callback instanceof ResponseCallback ? ((ResponseCallback<?>) callback).getBoundActivity() : null;
    }

    public synchronized <T> void runTask(Object tag, final BackgroundTask<T> task) {
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                task.doInBackground();
            }
        });
        List<Future<?>> list = tasks.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(tag, list);
        }
        list.add(future);
    }

    /**
     * Stops the background tasks run under this tag and cancels its network requests.
     */
    public synchronized void cancel(Object tag) {
        List<Future<?>> list = tasks.remove(tag);
        if (list != null) {
            for (Future<?> future : list) {
                future.cancel(true);
            }
        }
        RequestExecutor.cancel(tag);
    }
}
