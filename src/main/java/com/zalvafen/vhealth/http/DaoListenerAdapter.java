/*
 * Gives every DaoListener callback an empty body, so a subclass overrides only the events it
 * needs.
 */
package com.zalvafen.vhealth.http;

/**
 * http访问对象的监听适配器
 *
 * @param <T> 监听对象的泛型
 */
public abstract class DaoListenerAdapter<T> implements DaoListener<T> {

    /**
     * 准备请求网络，返回逻辑完成以后改变样式
     */
    @Override
    public void onPrepare() {

    }

    /**
     * 准备请求网络，适用刷新需要重新覆写的逻辑
     */
    @Override
    public void onPrepareRefresh() {

    }

    /**
     * Left empty, an error code is dropped silently unless a subclass overrides this.
     */
    @Override
    public void onError(int rspCode) {

    }

    @Override
    public void onEmpty(T model) {

    }

    @Override
    public void onNoneUpdate() {

    }

    @Override
    public void onLoaded(T model) {

    }

}
