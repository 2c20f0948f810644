/*
 * A lazily created singleton holds order helpers for appointments. One helper marks an order's
 * full-flow status in an in-memory list, one posts an order number to the report-and-result
 * endpoint, and one compares a reservation date with the clock. No state is shared between calls
 * except the single instance.
 */
package com.zalvafen.vhealth.business.appoint;

import com.zalvafen.vhealth.util3.DateUtils;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvafen.vhealth.business.BaseBusiness;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Order;

import java.util.List;

public class AppointBusiness extends BaseBusiness {
    /**
     * This field is volatile so that the unlocked first check in getInstance sees a fully
     * constructed object, never a half-built one.
     */
    private volatile static AppointBusiness mInstance;

    private AppointBusiness() {
    }

    public static AppointBusiness getInstance() {
        if (mInstance == null) {
            // The lock is the LocationBusiness class object, so this block also waits on any other
            // code that synchronizes on that class.
            synchronized (LocationBusiness.class) {
                if (mInstance == null) {
                    mInstance = new AppointBusiness();
                }
            }
        }
        return mInstance;
    }

    /**
     * 更新评价状态
     */
    public <T> int updateCommentState(@NonNull List<Order> datas, @NonNull String orderId) {
        // Returns the list position of the order whose status was set, or -1 when datas is null,
        // orderId is empty or no order matches.
        int index = -1;
        if (datas == null || TextUtils.isEmpty(orderId))
            return index;
        for (Order bean : datas) {
            // The index is raised before the comparison, so the first element reports 0.
            index++;
            // Only the first order with a matching number is updated. Later duplicates keep their
            // status.
            if (bean.getOrderNum().equals(orderId)) {
                bean.setFullFlowStatusExt("10");
                return index;
            }
        }
        return -1;
    }


    /**
     * 统一异步获取全流程状态
     */
    public <T> void asyncCheckFullStatu(Context context, Order order, CacheableCallback<T> callback) {
        asyncCheckFullStatu(context, order, callback, null);
    }

    public <T> void asyncCheckFullStatu(Context context, Order order, CacheableCallback<T> callback, String prefixUrl) {
        String baseUrl= "https://api.service.example:8020/health/"+"/visit/getExamineReportAndResult.do";
        // A non-empty prefixUrl replaces the whole default URL rather than being put in front of
        // it.
        if(!TextUtils.isEmpty(prefixUrl))
            baseUrl = String.valueOf(prefixUrl);
        new OkHttpEngine.Builder()
                .tag(context)
                .addParams("orderId", order.getOrderNum())
                .alias("asyncCheckFullStatu")
                .url(baseUrl)
                .mode(OkHttpEngine.MODE_POST)
                .loadCache(false)
                .putCache(false)
                .build()
                .execute(callback);

    }

    public boolean isQueryWaitInfo(String reservseData) {
        long time = DateUtils.parseDate(reservseData, "yyyy-MM-dd");

        long l_time_current = System.currentTimeMillis();
        // This is true only when the current time is strictly later than the parsed value. An
        // equal time returns false.
        if (l_time_current - time > 0)
            return true;
        return false;
    }
}
