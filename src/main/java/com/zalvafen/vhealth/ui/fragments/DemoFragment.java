/*
 * A test screen that shows a loading view, waits two seconds, then requests the first page of a
 * type list, one item per page, with cache loading enabled. Depending on which callback fires, it
 * then switches to the content, empty or error view.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.view.View;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.bodycheck.PhyType;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.util.LogUtils;

public class DemoFragment extends BaseFragment{

    public static DemoFragment newInstance() {
        DemoFragment f = new DemoFragment();
        return f;
    }

    @Override
    public void bindViews(View view) {
        setBaseTitle("test");
        findViewAttachOnclick(R.id.tvTest);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The loading view stays up for the 2000 ms delay and until a callback replaces it.
        showLoadingView();
        YjkApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 2000L);
    }

    private void requestData() {
        // Page 1 with pageSize 1 asks for a single item. The tag is built by createOKHttpTag from
        // the same URL and the key PHY_TYPE_CHECK.
        new OkHttpEngine.Builder()
                .addParams("page", 1)
                .addParams("pageSize", 1)
                .tag(createOKHttpTag("https://phyexam.app.example:8035/YkPhy/api/phyType/phyTypeList.do", "PHY_TYPE_CHECK"))
                .alias("DemoFragment_test_okhttp")
                .url("https://phyexam.app.example:8035/YkPhy/api/phyType/phyTypeList.do")
                .loadCache(true)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseListResponse<PhyType>>(getActivity()) {
            @Override
            public void onSuccess(YjkBaseListResponse<PhyType> result, boolean cache) {
                result.getResponse();
                // A result only switches to the content view; nothing from it is displayed.
                showContentView();
            }

            @Override
            public void onFailed(int errorCode) {
                // The error code is passed on to the error view.
                showErrorView(errorCode);
            }

            @Override
            public void onEmpty(YjkBaseListResponse<PhyType> result) {
                // The base onEmpty runs first; then the empty view replaces the loading view and a
                // log line is written.
                super.onEmpty(result);
                showEmptyView();
                LogUtils.e("onEmptyonEmptyonEmpty");
            }

        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_test;
    }

    @Override
    protected boolean addHeadBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==null){
            return;
        }
        switch (v.getId()){

        }
    }
}
