package com.zalvafen.vhealth.business.network.request;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalvafen.vhealth.business.callback.CacheableCallback;

/**
 * CacheableCallback with the hook names the screens override. Every hook is reached from the
 * CacheableCallback path it names:
 * <ul>
 * <li>start (onPrepare): onStart, onRequestStart;</li>
 * <li>network or parse failure (onFailed(int)): onError(int), onFailure(int), onNetError,
 * onRequestFail;</li>
 * <li>server refused or empty reply (onEmpty): onFail, onFailed(T), onFailure(T), onError(T),
 * onResponseFail;</li>
 * <li>success (onSuccess(T, boolean)): onSuccess(T), onResult, onResponseSuccess,
 * onResponse(T, boolean);</li>
 * <li>end (onComplete): onFinish.</li>
 * </ul>
 * The loading dialog text comes from the first of getLoadingTextRes, getLoadingMessageId,
 * getLoadingTextId, getLoadingMessage and getLoadingText that a subclass sets; whether it can be
 * cancelled from isLoadingCancelable.
 */
public abstract class ResponseCallback<T> extends CacheableCallback<T> {

    /**
     * The host activity, when the context given is one.
     */
    protected Activity activity;
    protected FragmentManager fragmentManager;

    public ResponseCallback() {
        super();
    }

    public ResponseCallback(Context context) {
        super(context);
        bindHost(context);
    }

    public ResponseCallback(Context context, boolean showLoadingDialog) {
        super(context, showLoadingDialog);
        bindHost(context);
    }

    public ResponseCallback(Context context, boolean showLoadingDialog, boolean showErrMsg) {
        super(context, showLoadingDialog, showErrMsg);
        bindHost(context);
    }

    /**
     * The host activity, or null when the context given was none; requests take it as their tag.
     */
    public Activity getBoundActivity() {
        return activity;
    }

    private void bindHost(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
    }

    @Override
    protected int setDialogMsgId() {
        int[] ids = {getLoadingTextRes(), getLoadingMessageId(), getLoadingTextId(),
                getLoadingMessage(), getLoadingText()};
        for (int id : ids) {
            if (id != -1) {
                return id;
            }
        }
        return super.setDialogMsgId();
    }

    @Override
    protected boolean setCancelable() {
        return isLoadingCancelable();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        onStart();
        onRequestStart();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        onFinish();
    }

    @Override
    public void onFailed(int errorCode) {
        super.onFailed(errorCode);
        onError(errorCode);
        onFailure(errorCode);
        onNetError(errorCode);
        onRequestFail(errorCode);
    }

    @Override
    public void onEmpty(T response) {
        super.onEmpty(response);
        onFail(response);
        onFailed(response);
        onFailure(response);
        onError(response);
        onResponseFail(response);
    }

    @Override
    public void onSuccess(T response, boolean fromCache) {
        super.onSuccess(response, fromCache);
        onSuccess(response);
        onResult(response, fromCache);
        onResponseSuccess(response, fromCache);
        onResponse(response, fromCache);
    }

    protected int getLoadingTextRes() {
        return -1;
    }

    protected int getLoadingMessageId() {
        return -1;
    }

    protected int getLoadingTextId() {
        return -1;
    }

    protected int getLoadingMessage() {
        return -1;
    }

    protected int getLoadingText() {
        return -1;
    }

    protected boolean isLoadingCancelable() {
        return true;
    }

    public void onStart() {
    }

    public void onRequestStart() {
    }

    public void onFinish() {
    }

    public void onError(int errorCode) {
    }

    public void onFailure(int errorCode) {
    }

    public void onNetError(int errorCode) {
    }

    public void onRequestFail(int errorCode) {
    }

    public void onFail(T response) {
    }

    public void onFailed(T response) {
    }

    public void onFailure(T response) {
    }

    public void onError(T response) {
    }

    public void onResponseFail(T response) {
    }

    public void onSuccess(T response) {
    }

    public void onResult(T response, boolean fromCache) {
    }

    public void onResponseSuccess(T response, boolean fromCache) {
    }

    public void onResponse(T response, boolean fromCache) {
    }
}
