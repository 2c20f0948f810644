/*
 * Builds the body-check home screen as one list whose sections each come from a separate request.
 * initBody, pull-to-refresh and the city-change event all run initData, which clears the shared
 * adapter and fires requests for head adverts, the appointment status (only when no login is
 * needed), check types, the card list, recommended hospitals and recommended packages. Each
 * callback stores its own slice in BodyCheckHomeAdapter and redraws; most also stop the refresh
 * spinner. A "payFinish" receiver, registered in initBody and unregistered in onDestroy, opens the
 * order and card screens after a payment.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.CheckBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.otto.LocationEvent;
import com.zalvafen.vhealth.business.otto.bodycheck.EventRefreshHomeStatus;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.appoint.PhyHomeStatus;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.PhyType;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.OrderAndCardsActivity;
import com.zalvafen.vhealth.ui.adapter.BodyCheckHomeAdapter;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.List;

/**
 * 体检首页
 */
public class BodyCheckActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; its spinner is only turned off in refreshState.
     */
    private AutoRefreshLayout mSwipeRefreshWidget;
    private WrapRecyclerView mRecyclerView;
    /**
     * Single adapter shared by every callback, each filling its own section; it is created in
     * initView, so initView must run before initData touches it.
     */
    private BodyCheckHomeAdapter mAdapter;

    @Override
    public String setTitle() {
        return "";
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.recyclerview_with_onrefresh;
    }

    @Override
    public void initBody() {
        // initView comes first because initData calls mAdapter.clearData() and the callbacks use
        // mRecyclerView.
        initView();
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("payFinish");
        // Paired with unregisterReceiver in onDestroy; registering again without unregistering
        // would leave two live receivers.
        registerReceiver(payFinishBroadcastReceiver, filter);
    }

    private void initData() {
        initCity();
        // Clearing first makes a refresh drop stale sections; responses then arrive in any order
        // and each rewrites only its own section.
        mAdapter.clearData();
        CheckBusiness.requestAdData(this, spUtil, headAdCallBack);//查询头部广告
        // When login is needed the status is not requested here, so that section gets no new data
        // from this load.
        if (!MethodUtil.isNeedLogin()) {
            CheckBusiness.requestReportAppointBranchStatus(this, reportAppointBranchStatusCallBack);
        }
        CheckBusiness.requestPhyType(this, phyTypeCallBack);
        // The two string arguments are passed through to BCCardBusiness unchanged.
        BCCardBusiness.requestCardList(this, "1", "3", phyCardJsonCallBack);
        CheckBusiness.requestRecommendHospital(this, recommendHospitalCallBack);//推荐的体检医院
        CheckBusiness.requestRecommendPack(this, recommendPackCallBack);//推荐的体检项目
    }

    private void initCity() {
        // The city label is a TextView obtained from MyCacheUtil rather than found in this
        // activity's layout, so it must already exist when initData runs.
        TextView tvCity = MyCacheUtil.getTvcity();
        Area curArea = MethodUtil.getSharedpreArea(spUtil);
        tvCity.setText(curArea.getCityName());
    }

    private void initView() {
        // The shared layout's title bar is hidden here, which is why setTitle returns an empty
        // string.
        findViewById(R.id.title).setVisibility(View.GONE);
        mSwipeRefreshWidget = (AutoRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mSwipeRefreshWidget.setColorSchemeColors(ContextCompat.getColor(this, R.color.tabon));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mAdapter = new BodyCheckHomeAdapter(this);

        mRecyclerView = (WrapRecyclerView) findViewById(R.id.health_info_Rv);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        //设置无服务的界面
        TextView txTips = (TextView) findViewById(R.id.tvtips);
        txTips.setText(getString(R.string.bc_tips_no_serve));
        Button btnSubscribe = (Button) findViewById(R.id.btnsubscribe);
        btnSubscribe.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Subscribe
    public void cityChange(LocationEvent event) {
        onRefresh();
    }

    /**
     * Called by the hospital, package, type and card callbacks; the spinner therefore stops as
     * soon as the first of them returns, not after all of them. The head-advert and status
     * callbacks never call it.
     */
    public void refreshState() {
        if (mSwipeRefreshWidget.isRefreshing()) {
            mSwipeRefreshWidget.setRefreshing(false);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initBody.
        unregisterReceiver(payFinishBroadcastReceiver);
        // Cancels the requests tagged with this activity, which are the ones the business calls
        // above were given as their tag.
        OkHttpEngine.cancelRequestByTag(this);
    }

    /**
     * Recommended hospitals: success replaces the hospital section; on failure or empty the
     * section keeps what clearData left and only the spinner is reset.
     */
    private CacheableCallback<YjkBaseListResponse<CheckDepartmentBean>> recommendHospitalCallBack = new CacheableCallback
            <YjkBaseListResponse<CheckDepartmentBean>>(this) {

        @Override
        public void onSuccess(YjkBaseListResponse<CheckDepartmentBean> result, boolean isCache) {
            mAdapter.setCheckDepartmentList(result.getResponse());
            mRecyclerView.getAdapter().notifyDataSetChanged();
            refreshState();
        }

        @Override
        public void onFailed(int errorCode) {
            refreshState();
        }

        @Override
        public void onEmpty(YjkBaseListResponse<CheckDepartmentBean> response) {
            refreshState();
        }
    };

    private CacheableCallback<YjkBaseListResponse<CheckProduct>> recommendPackCallBack = new
            CacheableCallback<YjkBaseListResponse<CheckProduct>>(this) {
        @Override
        public void onSuccess(YjkBaseListResponse<CheckProduct> checkProductResponse, boolean isCache) {
            mAdapter.setCheckProducts(checkProductResponse.getResponse());
            mRecyclerView.getAdapter().notifyDataSetChanged();
            refreshState();
        }

        @Override
        public void onFailed(int errorCode) {
            refreshState();
        }

        @Override
        public void onEmpty(YjkBaseListResponse<CheckProduct> response) {
            refreshState();
        }
    };


    /**
     * 获取体检的评论接口
     */
    private CacheableCallback<YjkBaseListResponse<PhyType>> phyTypeCallBack = new
            CacheableCallback<YjkBaseListResponse<PhyType>>(this) {
        @Override
        public void onSuccess(YjkBaseListResponse<PhyType> phyTypeYjkBaseListResponse, boolean isCache) {
            // Check types fill the adapter's comment list; failure and empty results are logged
            // before the spinner is reset.
            mAdapter.setPhyCommentList(phyTypeYjkBaseListResponse.getResponse());
            mRecyclerView.getAdapter().notifyDataSetChanged();
            refreshState();
        }

        @Override
        public void onFailed(int errorCode) {
            LogUtils.e(errorCode);
            refreshState();
        }

        @Override
        public void onEmpty(YjkBaseListResponse<PhyType> response) {
            LogUtils.e(response.getMsg());
            refreshState();
        }
    };

    /**
     * Card list: unlike the other callbacks each override calls the CacheableCallback base method
     * first, so its default handling also runs before the section is updated.
     */
    private CacheableCallback<YjkBaseListResponse<BCCardDetailBean>> phyCardJsonCallBack = new CacheableCallback<YjkBaseListResponse<BCCardDetailBean>>
            (this) {
        @Override
        public void onSuccess(YjkBaseListResponse<BCCardDetailBean> response, boolean isCache) {
            super.onSuccess(response, isCache);
            mAdapter.setPhyCardJsonInfoList(response.getResponse());
            mRecyclerView.getAdapter().notifyDataSetChanged();
            refreshState();
        }

        @Override
        public void onFailed(int errorCode) {
            super.onFailed(errorCode);
            LogUtils.e(errorCode);
            refreshState();
        }

        @Override
        public void onEmpty(YjkBaseListResponse<BCCardDetailBean> response) {
            super.onEmpty(response);
            LogUtils.e(response.getMsg());
            refreshState();
        }
    };

    /**
     * 头部广告
     */
    private CacheableCallback<YjkBaseListResponse<Advert>> headAdCallBack = new CacheableCallback<YjkBaseListResponse
            <Advert>>(this) {

        @Override
        public void onSuccess(YjkBaseListResponse<Advert> advertResponse, boolean isCache) {
            LogUtils.i("asyncRequestAdData");
            // Adverts bypass refreshState, so the spinner does not depend on this response.
            notifyAdapterHeadAd(advertResponse.getResponse());
        }

        @Override
        public void onFailed(int errorCode) {
            LogUtils.i("asyncRequestAdData");
            // Failure and empty both pass null so the adapter resets its head-advert section
            // instead of keeping old adverts.
            notifyAdapterHeadAd(null);
        }

        @Override
        public void onEmpty(YjkBaseListResponse<Advert> response) {
            LogUtils.i("asyncRequestAdData");
            notifyAdapterHeadAd(null);
        }

        private void notifyAdapterHeadAd(List<Advert> adList) {
            // Guard against a response arriving before initView has created the adapter.
            if (mAdapter != null) {
                mAdapter.refreshHeadAdData(adList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    };

    /**
     * 预约当前截单状态
     */
    private CacheableCallback<YjkBaseResponse<PhyHomeStatus>> reportAppointBranchStatusCallBack = new CacheableCallback<YjkBaseResponse<PhyHomeStatus>>(this) {

        // Appointment status is a single object, not a list; failure or empty clears it with null.
        // None of these branches touch the spinner.
        @Override
        public void onSuccess(YjkBaseResponse<PhyHomeStatus> phyTypeYjkBaseListResponse, boolean isCache) {
            PhyHomeStatus phyHomeStatus = phyTypeYjkBaseListResponse.getResponse();
            mAdapter.setPhyHomeStatus(phyHomeStatus);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onFailed(int errorCode) {
            mAdapter.setPhyHomeStatus(null);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onEmpty(YjkBaseResponse<PhyHomeStatus> response) {
            mAdapter.setPhyHomeStatus(null);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * After a payment, orderType "12" opens OrderAndCardsActivity on the BCCardsFragment tab. Any
     * other or missing type opens it with an empty tab name and then starts PhyOrderDetailActivity
     * for the broadcast's resvorderId, so the detail screen lands on top of the list.
     */
    private BroadcastReceiver payFinishBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent orderAndCardsIntent = new Intent(BodyCheckActivity.this, OrderAndCardsActivity.class);
            String orderType = intent.getStringExtra("orderType");
            if (!TextUtils.isEmpty(orderType) && "12".equals(orderType)) {//体检卡支付成功
                orderAndCardsIntent.putExtra("tabName", "BCCardsFragment");
                startActivity(orderAndCardsIntent);
            } else {//其他支付成功
                orderAndCardsIntent.putExtra("tabName", "");
                startActivity(orderAndCardsIntent);
                startActivity(new Intent(mContext, PhyOrderDetailActivity.class)
                        .putExtra("resvorderId", intent.getStringExtra("resvorderId")));
            }
        }
    };

    @Subscribe
    public void refreshHomeReportAppointBatch(EventRefreshHomeStatus event) {
        CheckBusiness.requestReportAppointBranchStatus(this, reportAppointBranchStatusCallBack);
    }
}
