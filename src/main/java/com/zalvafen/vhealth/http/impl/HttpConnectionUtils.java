/*
 * Collects a request's listener, URL, arguments, mode and cache flag through chained setters;
 * build then turns them into a DaoRequest and connect hands it to a URLConnectionDaoAPI according
 * to the mode. The FutureTask that comes back is kept so cancelTask can stop the request. Calls go
 * setListener and setUrl, optionally setCacheAndRefresh, then build, since connect relies on the
 * daoRequest and mode set earlier.
 */
package com.zalvafen.vhealth.http.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvafen.vhealth.http.DaoAPI;
import com.zalvafen.vhealth.http.DaoListenerAdapter;
import com.zalvafen.vhealth.http.DaoRequest;
import com.zalvafen.vhealth.http.utils.HttpUtils;

import java.util.HashMap;
import java.util.concurrent.FutureTask;

/**
 * 友进康的http请求工具
 * 不适用于空指针和耗时操作
 */

public class HttpConnectionUtils {

    /**
     * Raw FutureTask from the last GET or POST connect; each such call replaces it, so cancelTask
     * reaches only the most recent request.
     */
    private FutureTask futureTask;
    private DaoListenerAdapter listenerAdapter;
    private DaoRequest.Mode mode;
    private HashMap<String, String> argsMap;
    private String url;
    private Context context;
    /**
     * Defaults to false and is read only when build runs, so changing it afterwards has no effect
     * until the next build.
     */
    private boolean cacheAndRefresh;
    private DaoRequest daoRequest;

    public HttpConnectionUtils setListener(@NonNull DaoListenerAdapter listenerAdapter) {
        this.listenerAdapter = listenerAdapter;
        return this;
    }


    public HttpConnectionUtils setUrl(@NonNull Context context, @NonNull String url, @NonNull HashMap<String, String> argsMap, @NonNull DaoRequest.Mode mode) {
        this.context = context;
        this.url = url;
        this.argsMap = argsMap;
        this.mode = mode;
        return this;
    }

    public HttpConnectionUtils setCacheAndRefresh(boolean cacheAndRefresh) {
        this.cacheAndRefresh = cacheAndRefresh;
        return this;
    }

    public void build() {
        daoRequest = new DaoRequest();
        // GET and POST both carry argsMap in the URL's query, as DaoRequest takes no POST body;
        // any other mode leaves the request without a url.
        if (mode == DaoRequest.Mode.GET) {
            daoRequest.setUrl(HttpUtils.createGetUrl(context, url, argsMap));
        } else if (mode == DaoRequest.Mode.POST) {
            daoRequest.setUrl(HttpUtils.createGetUrl(context, url, argsMap));
        }
        daoRequest.setCacheAndRefresh(cacheAndRefresh);
        connect();
    }

    public void connect() {
        DaoAPI api = new URLConnectionDaoAPI();
        // A null mode throws NullPointerException at this switch, and a mode other than GET or
        // POST leaves futureTask as it was.
        switch (mode) {
            case GET:
                futureTask = api.get(daoRequest, listenerAdapter);
                break;
            case POST:
                futureTask = api.post(daoRequest, listenerAdapter);
                break;
        }

    }

    public void cancelTask() {
        if (futureTask != null && !futureTask.isDone()) {
            // cancel(true) interrupts the running thread; the isDone check skips a task that has
            // already finished or been cancelled.
            futureTask.cancel(true);
        }
    }


}
