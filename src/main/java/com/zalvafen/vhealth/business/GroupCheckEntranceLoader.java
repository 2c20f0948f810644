/*
 * Fetches the group-check entrance info from BodyCheckUrl.BC_GET_GROUP_CHECK_ENTRANCE through
 * RequestExecutor, with the result cached under the alias "getGroupCheckEntrance". On success, a
 * usable result is handed to EventBusHelper.postStickyOnMainThread wrapped in a GroupCheckEvent.
 * Empty and error results fall through to the CacheableCallback defaults.
 */
package com.zalvafen.vhealth.business;

import android.text.TextUtils;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.GroupCheckEvent;
import com.zalvafen.vhealth.domain.bodycheck.GroupCheckEntranceInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.BodyCheckUrl;

import okhttp3.Call;

/**
 * 查询团检入口信息
 */
public class GroupCheckEntranceLoader extends TaskExecutor {

    /**
     * Static, so it never uses the inherited TaskExecutor pool; the request runs on
     * RequestExecutor's own path.
     */
    public static void load() {
        RequestExecutor.RequestBuilder build = new RequestExecutor.RequestBuilder()
                .setTag(RequestExecutor.buildTag(new String[0]))
                .setCacheAlias("getGroupCheckEntrance")
                .setUrl(BodyCheckUrl.BC_GET_GROUP_CHECK_ENTRANCE);
        build.build().executeWithKey(new CacheableCallback<YjkBaseResponse<GroupCheckEntranceInfo>>() {

            @Override
            public void onEmpty(YjkBaseResponse<GroupCheckEntranceInfo> response) {
                super.onEmpty(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            // isCached is not checked, so a cached response and a fresh one are published the same
            // way.
            @Override
            public void onSuccess(YjkBaseResponse<GroupCheckEntranceInfo> response, boolean isCached) {
                super.onSuccess(response, isCached);
                GroupCheckEntranceInfo groupCheckEntranceInfo = response.getResponse();
                // Nothing is posted when the body is null or its groups batch id is null or empty.
                if (groupCheckEntranceInfo == null) {
                    return;
                }
                if (TextUtils.isEmpty(groupCheckEntranceInfo.getGroupsBatchId())) {
                    return;
                }
                EventBusHelper.getStickyEvent(GroupCheckEvent.class);
                EventBusHelper.postStickyOnMainThread(new GroupCheckEvent(groupCheckEntranceInfo));
            }
        });

    }
}
