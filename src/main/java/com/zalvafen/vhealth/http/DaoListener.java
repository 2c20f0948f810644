/*
 * Callbacks a request reports through: preparation, refresh preparation, error code, empty result,
 * no update, loaded model.
 */
package com.zalvafen.vhealth.http;

public interface DaoListener<T> {
    /*Notice：结果没附带的地方注意要将结果回归原有状态（比如去掉刷新标记等）*/
    void onPrepare();
    void onPrepareRefresh();
    void onError(int rspCode);
    void onEmpty(T model);
    void onNoneUpdate();
    void onLoaded(T model);
}
