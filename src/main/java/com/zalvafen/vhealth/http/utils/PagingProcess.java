/*
 * Loads a list page by page and merges each reply into the shared datas list. refreshPageRequest
 * always asks for page 1, and nextPageRequest asks for the page held in pageNumAto. Both send
 * their results to the supplied CacheableCallback. The lock each request sets is cleared only by
 * resultHandler, which also merges the reply, or by requestComplete(). So at most one request is
 * in flight at a time. isNextPage records whether that request was a refresh or a load-more, and
 * this decides how resultHandler merges the reply.
 */
package com.zalvafen.vhealth.http.utils;

import android.content.Context;
import android.widget.Toast;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class PagingProcess<T, S> {

    public PagingProcess(Context mContext, List<S> data, CacheableCallback<T> l, String url, WrapRecyclerView recyclerView) {
        this.mContext = mContext;
        this.datas = data;
        this.apiUrl = url;
        this.listener = l;
        this.mRecyclerView = recyclerView;
    }

    private WrapRecyclerView mRecyclerView;
    private CacheableCallback<T> listener;
    private String apiUrl;
    private List<S> datas;
    private Context mContext;

    /**
     * Page number the next load-more asks for. It starts at 1 and is set to 2 after a refresh
     * reply. It moves up by one when a load-more reply matches it.
     */
    private AtomicInteger pageNumAto = new AtomicInteger(1);
    /**
     * Set from sending a request until resultHandler or requestComplete() runs. While it is set,
     * refresh calls are ignored and load-more calls return true without sending.
     */
    private boolean isRequestLock = false;
    private boolean isNextPage = false;
    private int pageSize = 10;
    /**
     * Server item count from the last resultHandler call. It stays 0 until the first reply, so
     * nextPageRequest reports no more data before then.
     */
    private int total;
    private int mode = 1;
    private boolean loadCache = true;
    private boolean isInsteal = true;

    public void refreshPageRequest(Map<String, String> params, boolean isNeedToast) {
        if (isRequestLock) return;
        // The flags are updated under a lock on the class object, which every instance shares.
        synchronized (PagingProcess.class) {
            isRequestLock = true;
            isNextPage = false;
        }

        RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        // The caller's params are added first, then page is fixed at 1. setNoCache receives
        // isNeedToast.
        builder.addParam("page", 1)
                .addParam("pageSize", "" + pageSize)
                .setTag(mContext)
                .setCacheAlias("PAGING_PROCESS")
                .setUrl(apiUrl)
                .setMethod(mode)
                .setUseCache(loadCache)
                .setNoCache(isNeedToast)
                .setSkipRefresh(true)
                .build()
                .executeWithKey(listener);
    }

    public void cancel() {
        RequestExecutor.cancel(this);
    }

    public boolean isNextPage() {
        return isNextPage;
    }

    public boolean nextPageRequest(Map<String, String> params) {
        // Shows a toast and stops when the list already holds total items, e.g. 25 of 25. This is
        // the only case that returns false.
        if (datas.size() >= total) {
            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A request already in flight returns true without sending anything.
        if (isRequestLock)
            return true;
        //头部信息第一次打开脚部信息是空的
        if (mRecyclerView != null && mRecyclerView.getFootView() != null)
            mRecyclerView.showFooterLoading();
        synchronized (PagingProcess.class) {
            isRequestLock = true;
            isNextPage = true;
        }

        // Writes page and pageSize into the caller's own map, so the map still holds them after
        // the call.
        params.put("page", "" + pageNumAto.intValue());
        params.put("pageSize", "" + pageSize);

        RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.addParam(entry.getKey(), entry.getValue());
        }

        // Unlike refresh, this request applies isInsteal through setAddCommonParams and never
        // calls setNoCache.
        builder.setTag(mContext)
                .setCacheAlias("PAGING_PROCESS")
                .setUrl(apiUrl)
                .setMethod(mode)
                .setUseCache(loadCache)
                .setAddCommonParams(isInsteal)
                .setSkipRefresh(true)
                .build()
                .executeWithKey(listener);
        return true;
    }

    public void setInsteal(boolean insteal) {
        isInsteal = insteal;
    }

    /**
     * Total is stored before the merge because the merge caps the page end at it.
     */
    public void resultHandler(int total, int page, List<S> data) {
        this.total = total;
        requestComplete(page, data);
    }

    /**
     * 释放请求锁，否则后续请求不会再进行
     */
    public void requestComplete() {
        synchronized (PagingProcess.class) {
            isRequestLock = false;
        }
    }

    /**
     * Page p occupies indices (p-1)*pageSize up to p*pageSize, capped at total, and a load-more
     * reply is written into that slot.
     */
    private void requestComplete(int page, List<S> data) {
        synchronized (PagingProcess.class) {
            isRequestLock = false;
            if (isNextPage) {
                // 正常判断是当前页--从2开始向后,比如当前是2,返回页也是2
                if (page == pageNumAto.intValue()) {
                    // Only a reply for the awaited page advances the counter. A reply for an
                    // earlier page replaces its slot without moving pagination on.
                    pageNumAto.incrementAndGet();
                }
                if (data != null) {
                    // 本页末尾位置,不超过总数
                    int end = page * pageSize;
                    if (end > total) {
                        end = total;
                    }
                    // The list is shorter than this page's end, so normally the reply is appended:
                    // 10 items plus page 2 gives 20. If the list holds 23 items when page 3 ends
                    // at 25, the extra 3 are cut back to 20 before the append.
                    if (end > datas.size()) {
                        if (end % pageSize != 0 && page - 1 > 0 && datas.size() > (page - 1) * pageSize) {
                            List<S> temp = new ArrayList<S>();
                            //把非pageSize的多余的前面部分重复的抛弃掉,后再加入返回的数据
                            temp.addAll(datas.subList(0, (page - 1) * pageSize));
                            datas.clear();
                            datas.addAll(temp);
                        }
                        datas.addAll(data);
                    } else if (end == datas.size()) {
                        // The slot is already filled to its end, so the earlier pages are kept and
                        // everything from this page's start is replaced by the reply.
                        List<S> temp = new ArrayList<S>();
                        if (page - 1 > 0)
                            temp.addAll(datas.subList(0, (page - 1) * pageSize));
                        datas.clear();
                        datas.addAll(temp);
                        datas.addAll(data);
                    } else if (end < datas.size()) {
                        // The list reaches past this page, so an earlier page was reloaded. An end
                        // that is not a multiple of pageSize can only be the capped last page, so
                        // everything from its start is replaced.
                        if (end % pageSize != 0) {
                            List<S> temp = new ArrayList<S>();
                            //最后一页数量不够一页的情况,保留前面的页后再加入返回的数据
                            if (page - 1 > 0)
                                temp.addAll(datas.subList(0, (page - 1) * pageSize));
                            datas.clear();
                            datas.addAll(temp);
                            datas.addAll(data);
                        } else {
                            //满页的情况,保留前面和后面的数据,中间替换为返回的数据
                            List<S> firstTemp = new ArrayList<S>();
                            if (page - 1 > 0)
                                firstTemp.addAll(datas.subList(0, (page - 1) * pageSize));
                            List<S> tailTemp = new ArrayList<S>();
                            tailTemp.addAll(datas.subList(end, datas.size()));
                            datas.clear();
                            datas.addAll(firstTemp);
                            datas.addAll(data);
                            datas.addAll(tailTemp);
                        }
                    }
                }
            } else {
                //刷新时清空数据,下一次从第2页开始加载
                pageNumAto.set(2);
                datas.clear();
                // A null refresh reply leaves the list empty.
                if (data != null)
                    datas.addAll(data);
            }
        }
    }

    public int getCurrentPage() {
        return pageNumAto.intValue();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isLoadCache() {
        return loadCache;
    }

    public void setLoadCache(boolean loadCache) {
        this.loadCache = loadCache;
    }

    public int getPageSize() {
        return pageSize;
    }
}
