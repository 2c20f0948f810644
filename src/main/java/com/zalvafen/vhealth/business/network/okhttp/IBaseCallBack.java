/*
 * Request lifecycle hooks; isCache marks a result served from the disk cache.
 */
package com.zalvafen.vhealth.business.network.okhttp;

public interface IBaseCallBack<T> {
    void onPrepare();

    void onSuccess(T result, boolean isCache);

    void onFailed(int code);

    void onEmpty(T result);

    void onComplete();
}
