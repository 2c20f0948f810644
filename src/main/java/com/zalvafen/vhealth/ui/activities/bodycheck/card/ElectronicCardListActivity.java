/*
 * Lists the user's electronic body-check cards through BaseRecycleViewActivity, filling a
 * CardListAdapter page by page. readPrefix stores the "prefix" intent extra. loadCardList sends it
 * with the current page and a fixed page size of 10, then passes the result to the base class's
 * success, failure or error handler.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.card;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.bodycheck.CardListAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;

/**
 * 卡列表
 */

public class ElectronicCardListActivity extends BaseRecycleViewActivity {

    private String prefix;

    @Override
    protected void readPrefix() {
        // An intent without the extra yields null here; "" is used only when there is no intent at
        // all.
        Intent intent=getIntent();
        if(intent!=null){
            prefix=intent.getStringExtra("prefix");
        }else{
            prefix="";
        }
    }

    @Override
    protected void initSecondary() {

    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.bc_title_card);
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        return new CardListAdapter(this,R.layout.recommend_pack_item);
    }

    @Override
    public void loadCardList(){
        LogUtils.debug(prefix);
        // currentPage comes from the base class, and the tag "nextPage" labels this request.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .addParam("page",String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(10))
                .addParam("prefix",prefix)
                .context(activity)
                .tag("nextPage")
                .url(BodyCheckUrl.BC_GET_CARD_LIST)
                .build();
        request.execute(new ResponseCallback<YjkBaseListResponse<BCCardDetailBean>>(activity, false, false) {
            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                ElectronicCardListActivity.this.onLoadError(errorCode);
            }

            @Override
            public void onFailure(YjkBaseListResponse<BCCardDetailBean> yjkBaseListResponse) {
                super.onFailure(yjkBaseListResponse);
                ElectronicCardListActivity.this.onLoadFailed();
            }

            @Override
            public void onSuccess(YjkBaseListResponse<BCCardDetailBean> yjkBaseListResponse, boolean fromCache) {
                super.onSuccess(yjkBaseListResponse, fromCache);
                // Hands the base class this page's items together with the server's total item
                // count from the page counter.
                ElectronicCardListActivity.this.onLoadSuccess(yjkBaseListResponse.getResponse(),yjkBaseListResponse.getPageCounter().getTotalItem());
            }
        });
    }
}
