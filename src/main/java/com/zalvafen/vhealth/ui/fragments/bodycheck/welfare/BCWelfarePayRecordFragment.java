/*
 * Lists the user's welfare payment records on top of the shared paged list base. The head bar
 * title is set before the base builds the list. Each load requests the record list and hands the
 * reply to onDataLoaded. Pull to refresh in the base resets to page one and calls onLoadData
 * again.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck.welfare;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.bodycheck.BCWelfarePayRecordBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.welfarepay.WelfarePayRecordAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import java.util.List;

public class BCWelfarePayRecordFragment extends BaseRecycleViewFragment<BCWelfarePayRecordBean> {

    public static BCWelfarePayRecordFragment newInstance() {
        return new BCWelfarePayRecordFragment();
    }

    @Override
    public void initViews(View rootView) {
        getHeadBarItem(R.string.user_welfare_pay_record);
        super.initViews(rootView);
    }

    @Override
    protected HeaderFooterRecyclerAdapter<BCWelfarePayRecordBean> createAdapter() {
        return new WelfarePayRecordAdapter(activity);
    }

    @Override
    protected void onLoadData() {
        // The base onLoadData only calls loadData, which is empty here, so this call adds nothing
        // before the request.
        super.onLoadData();
        new RequestExecutor.RequestBuilder().setUrl(UserUrl.BC_WELFARE_RECORD)
                .setContext(activity)
                .setCacheAlias("getWelfarePayRecord")
                .setUseCache(false)
                .setPutCache(false)
                .build().executeWithKey(
                        new CacheableCallback<YjkBaseResponse<List<BCWelfarePayRecordBean>>>(activity) {
                            @Override
                            public void onSuccess(YjkBaseResponse<List<BCWelfarePayRecordBean>> t, boolean isCache) {
                                super.onSuccess(t, isCache);
                                List<BCWelfarePayRecordBean> list = t.getResponse();
                                // The list size doubles as the total count. With four records and
                                // a page size of 10, page one sets the items and the page becomes
                                // 2. Then ceil(4 / 10) is 1, and 2 > 1 turns further loading off.
                                onDataLoaded(list,list.size());
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                super.onFailed(errorCode);
                                showError(errorCode);
                            }

                            @Override
                            public void onEmpty(YjkBaseResponse<List<BCWelfarePayRecordBean>> t) {
                                super.onEmpty(t);
                                // An empty reply shows the empty state, and this callback leaves
                                // the adapter's items unchanged.
                                showEmpty();
                            }
                        }
                );

    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }
}
