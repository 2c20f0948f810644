/*
 * Shows coupons in a pull-to-refresh list and returns the tapped coupon as the activity result.
 * The "couponStatus" extra chooses the source. STATUS_COUPON_BC pages coupons from the server for
 * the objectType, objectId and payAmount extras. STATUS_COUPON_OTHER shows a JSON list passed in
 * the "couponList" extra. Both sources fill couponList through one PagingProcess that is created
 * on the first load, and the adapter reads that same list. onResume and pull-to-refresh reload the
 * first page, and an idle scroll that stops on the footer requests the next page. Each response
 * callback and the local path end in endLoading.
 */
package com.zalvafen.vhealth.ui.activities.coupon;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.url.BodyCheckUrl;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.coupon.CouponAdapter;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.DividerItemDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util2.PayParamsFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>DESC: 优惠券列表页面，选中的优惠券通过 setResult 返回给调用方</p>
 */

public class EffectiveCouponListActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Values of the "couponStatus" extra; a missing extra reads as 0, so STATUS_COUPON_OTHER is
     * the default.
     */
    public final static int STATUS_COUPON_OTHER = 0;//普通的浏览优惠券
    public final static int STATUS_COUPON_BC = 1;//体检相关 优惠券
    private AutoRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CouponAdapter adapter;
    private PagingProcess<YjkBaseListResponse<CouponInfo>, CouponInfo> pagingProcess;
    /**
     * The same list is handed to PagingProcess at construction and to the adapter, so what the
     * paging logic stores here appears after notifyDataSetChanged.
     */
    private ArrayList<CouponInfo> couponList = new ArrayList<>();
    /**
     * Every outcome ends in endLoading(), so the refresh spinner and footer are cleared. pagingProcess was
     * built over couponList, so on success the adapter is reset to that same list.
     */
    private CacheableCallback<YjkBaseListResponse<CouponInfo>> responseCallback = new CacheableCallback<YjkBaseListResponse<CouponInfo>>(this) {
        @Override
        public void onEmpty(YjkBaseListResponse<CouponInfo> couponInfoYjkBaseListResponse) {
            super.onEmpty(couponInfoYjkBaseListResponse);
            endLoading();
        }

        @Override
        public void onSuccess(YjkBaseListResponse<CouponInfo> couponInfoYjkBaseListResponse, boolean fromCache) {
            // The page counter's total item count and page number go to resultHandler together
            // with the page's items.
            int total = couponInfoYjkBaseListResponse.getPageCounter().getTotalItem();
            pagingProcess.resultHandler(total, couponInfoYjkBaseListResponse.getPageCounter().getPageNum(),
                    couponInfoYjkBaseListResponse.getResponse());
            adapter.setCoupons(couponList);
            recyclerView.getAdapter().notifyDataSetChanged();
            endLoading();
        }

        @Override
        public void onFailed(int ret) {
            // Unlike onEmpty, this does not call super; it only clears the loading indicators.
            endLoading();
        }
    };

    private int couponStatus = STATUS_COUPON_OTHER;


    /**
     * 本地优惠券列表
     */
    private List<CouponInfo> localCouponList = new ArrayList<>();


    @Override
    public String setTitle() {
        return getString(R.string.coupon);
    }


    /**
     * A null intent leaves every default in place. BC reads the three pay strings and ignores
     * "couponList". OTHER parses "couponList" with Gson into localCouponList.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            couponStatus = intent.getIntExtra("couponStatus", 0);
            String couponListString = intent.getStringExtra("couponList");
            switch (couponStatus) {
                case STATUS_COUPON_BC:
                    objectType = intent.getStringExtra("objectType");
                    objectId = intent.getStringExtra("objectId");
                    payAmount = intent.getStringExtra("payAmount");
                    break;
                case STATUS_COUPON_OTHER:
                    if (!TextUtils.isEmpty(couponListString)) {
                        Type type = new TypeToken<ArrayList<CouponInfo>>() {
                        }.getType();
                        List<CouponInfo> list = null;
                        // Malformed JSON throws JsonSyntaxException, which is swallowed, so the
                        // screen shows an empty list instead of failing.
                        try {
                            list = new Gson().fromJson(couponListString, type);
                        } catch (JsonSyntaxException e) {
                        }
                        if (list != null) {
                            localCouponList.addAll(list);
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void initBody() {
        findViewById(R.id.title).setVisibility(View.VISIBLE);

        // readExtras() must run before paging starts, since couponStatus decides which URL and request loadFirstPage()
        // uses.
        readExtras();


        refreshLayout = (AutoRefreshLayout) findViewById(R.id.arl_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.tabon));
        refreshLayout.setOnRefreshListener(this);

        // The adapter starts on the empty shared list; it is filled by the first loadFirstPage
        // call.
        adapter = new CouponAdapter(this);
        adapter.setCoupons(couponList);
        // A tap hands back an Intent built by the adapter, which becomes the result for the
        // caller.
        adapter.setSelectListener(new CouponAdapter.CouponSelectListener() {
            @Override
            public void onCouponSelected(Intent intent) {
                returnSelectedCoupon(intent);
            }
        });

        layoutManager = new LinearLayoutManager(this);

        recyclerView = (WrapRecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation(), R.color.yjk_e9e9e9, 16));
        // scrollListener is a field initializer, so it already exists when initBody runs, even
        // though it is declared further down.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);


    }

    /**
     * The caller gets RESULT_OK with the coupon Intent. Leaving without a tap keeps Android's
     * default RESULT_CANCELED.
     */
    private void returnSelectedCoupon(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public int setContentLayoutId() {
        return R.layout.activity_recycler_with_title;
    }

    /**
     * The PagingProcess is built once, with the URL for the current status, and reused by every
     * later refresh. BC then re-requests page one from the server. OTHER never calls the server
     * here and feeds the local list instead.
     */
    private void loadFirstPage() {
        if (pagingProcess == null) {
            switch (couponStatus) {
                case STATUS_COUPON_BC:
                    pagingProcess = new PagingProcess<YjkBaseListResponse<CouponInfo>, CouponInfo>(this, couponList, responseCallback, BodyCheckUrl.BC_CAN_USE_COUPONS, recyclerView);
                    break;
                case STATUS_COUPON_OTHER:
                    pagingProcess = new PagingProcess<YjkBaseListResponse<CouponInfo>, CouponInfo>(this, couponList, responseCallback, UserUrl.GETCOUPON, recyclerView);
                    break;
            }
        }
        switch (couponStatus) {
            case STATUS_COUPON_BC:
                pagingProcess.refreshPageRequest(PayParamsFactory.buildPayParams(objectType, objectId, payAmount), true);
                break;
            case STATUS_COUPON_OTHER:
                showLocalCoupons();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts here rather than in initBody, so the list is reloaded every time the
        // screen resumes.
        loadFirstPage();
    }

    private void showLocalCoupons() {
        int count = localCouponList.size();
        // The whole local list counts as page 1 with a total equal to its size; for example, 3
        // coupons give resultHandler(3, 1, list).
        pagingProcess.resultHandler(count, 1, localCouponList);
        adapter.setCoupons(couponList);
        recyclerView.getAdapter().notifyDataSetChanged();
        endLoading();
    }


    @Override
    public void onRefresh() {
        loadFirstPage();
    }


    /**
     * Each step is guarded by a check, so a call when nothing is loading only marks the request
     * complete and changes nothing on screen.
     */
    private void endLoading() {
        if (pagingProcess != null) {
            pagingProcess.requestComplete();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (recyclerView != null && recyclerView.getFootView() != null) {
            recyclerView.hideFootView();
        }
    }


    /**
     * Set only for STATUS_COUPON_BC; for STATUS_COUPON_OTHER they stay null.
     */
    private String objectType;
    private String objectId;
    private String payAmount;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll so that onScrollStateChanged can check the position once
            // scrolling stops. With 10 coupons, for example, the footer is position 10 and matches
            // getItemCount.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // the footer view sits after the adapter's items, so reaching it loads the next page
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisiblePosition == adapter.getItemCount()) {
                // BC asks for the next page with the same objectType, objectId and payAmount that
                // loadFirstPage sends.
                switch (couponStatus) {
                    case STATUS_COUPON_BC:
                        pagingProcess.nextPageRequest(PayParamsFactory.buildPayParams(objectType, objectId, payAmount));
                        break;
                    case STATUS_COUPON_OTHER:
                        pagingProcess.nextPageRequest(PayParamsFactory.buildPayParams(null, "111", "211"));
                        break;
                }
            }
        }
    };

}
