/*
 * Shows the user's past coupons in a paged list with a loading footer, fetched from the history
 * coupon URL. Paging starts on the first onResume and continues when scrolling stops at the end of
 * the adapter's rows. Each reply goes through PagingProcess into the coupons list it shares with
 * the adapter. The callback then redraws the list with the second setCouponInfoList flag set to
 * true and updates the footer. The footer stops its spinner and shows the no-more marker when the
 * loaded count reaches the server's total.
 */
package com.zalvafen.vhealth.ui.fragments.coupon;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.coupon.CouponListAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.DividerItemDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 历史红包列表Fragment
 */
public class CouponHistoryFragment extends BaseFragment {
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * 分页类
     */
    private PagingProcess<YjkBaseListResponse<CouponInfo>, CouponInfo> pagingProcess;
    /**
     * The one list shared by PagingProcess and the adapter. updateFooter compares its size with
     * totalCount.
     */
    private ArrayList<CouponInfo> coupons = new ArrayList<>();
    //分页进度条
    private ProgressBar progressBar;
    private CouponListAdapter adapter;
    //是否加载过数据
    private boolean loaded = false;
    /**
     * Last total reported by the server's page counter, and 0 before the first successful reply.
     */
    private int totalCount = 0;


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisible;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // lastVisible is zero-based, so it equals the adapter's count only when the position
            // just past the last coupon is visible. For example, with 8 items that is position 8.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisible == adapter.getItemCount()) {
                // Each next-page request carries a new empty parameter map from createParams.
                pagingProcess.nextPageRequest(createParams());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisible = layoutManager.findLastVisibleItemPosition();

        }
    };

    private ResponseCallback<YjkBaseListResponse<CouponInfo>> responseCallback = new ResponseCallback<YjkBaseListResponse<CouponInfo>>(context) {

        @Override
        public void onSuccess(YjkBaseListResponse<CouponInfo> yjkBaseListResponse, boolean isCache)  {
            // Ignores replies that arrive after the fragment's view has been destroyed, so no
            // destroyed views are updated.
            if (CouponHistoryFragment.this.isViewDestroyed()) {
                return;
            }
            totalCount = yjkBaseListResponse.getPageCounter().getTotalItem();
            pagingProcess.resultHandler(totalCount, yjkBaseListResponse.getPageCounter().getPageNum(), yjkBaseListResponse.getResponse());
            // Unlike initView, which passes false, every successful reply sets this list's second
            // flag to true.
            adapter.setCouponInfoList(coupons, true);
            recyclerView.getAdapter().notifyDataSetChanged();
            completeRequest();
            CouponHistoryFragment.this.showContent();
        }

        @Override
        public void onError(int errorCode) {
            if (CouponHistoryFragment.this.isViewDestroyed()) {
                return;
            }
            completeRequest();
            // completeRequest runs before showError, so the footer is updated even when the
            // request errors.
            CouponHistoryFragment.this.showError(errorCode);
        }

        @Override
        public void onFailed(YjkBaseListResponse<CouponInfo> yjkBaseListResponse) {
            super.onFailed(yjkBaseListResponse);
            if (CouponHistoryFragment.this.isViewDestroyed()) {
                return;
            }
            // Only a failed first page switches to the empty image. Later page failures keep the
            // coupons already loaded.
            if (pagingProcess.getCurrentPage() == 1) {
                CouponHistoryFragment.this.showEmptyView(null, R.mipmap.img_empty_coupon);
            }
            completeRequest();
        }

        /**
         * 关闭进度
         */
        private void completeRequest() {
            // Null checks keep this from failing if paging or the footer has not been set up yet.
            if (pagingProcess != null) {
                pagingProcess.requestComplete();
            }

            if (recyclerView != null && recyclerView.getFootView() != null) {
                updateFooter();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_coupon_list;
    }

    @Override
    public void initView(View view) {
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_coupon, null);
        progressBar = (ProgressBar) footView.findViewById(R.id.coupon_progress);
        // The footer's progressBar must be found first, because setProgressVisible uses it
        // directly.
        setProgressVisible(true);
        adapter = new CouponListAdapter(getActivity());
        adapter.setCouponInfoList(coupons, false);

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = (WrapRecyclerView) view.findViewById(R.id.list_my_coupon);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), layoutManager.getOrientation(), R.color.normal_bg, 32));

        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addFootView(footView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but the null check in initPaging limits the first-page request to
        // a single time.
        initPaging();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化分页
     */
    private void initPaging() {
        if (pagingProcess == null) {
            // Built with the recyclerView created in initView, so this depends on initView having
            // run before onResume.
            pagingProcess = new PagingProcess<>(getActivity(), coupons, responseCallback, UserUrl.GETHISTORYCOUPON, recyclerView);
            pagingProcess.refreshPageRequest(new HashMap<String, String>(), true);
        }
    }

    private Map<String, String> createParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    /**
     * 控制进度显示与隐藏
     */
    private void setProgressVisible(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void updateFooter() {
        recyclerView.finishLoading();
        // Example: 12 of 30 loaded keeps the spinner visible, and 30 of 30 hides it and shows the
        // end marker. An empty history (0 of 0) also counts as complete.
        if (totalCount == coupons.size()) {
            setProgressVisible(false);
            recyclerView.showNoMore();
        } else {
            setProgressVisible(true);
        }
    }
}
