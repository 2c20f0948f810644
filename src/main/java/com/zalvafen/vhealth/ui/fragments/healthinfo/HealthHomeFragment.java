/*
 * Shows a paged, refreshable list of health articles. loadData requests the page given by
 * getCurrentPage through HealthInfoService and passes the article array and total count to
 * setData, while failures and empty replies switch to the empty or error states. It also listens
 * on the main thread for PraiseChangedEvent and writes the new praise count into the row whose
 * position the adapter recorded as jumpPosition.
 */
package com.zalvafen.vhealth.ui.fragments.healthinfo;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.PraiseChangedEvent;
import com.zalvafen.vhealth.business.healthinfo.HealthInfoService;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.healthinfo.HealthInfoBriefBean;
import com.zalvafen.vhealth.http.ArrayResponseResult;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.healthinfo.HealthInfoListAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthHomeFragment extends BaseRecycleViewFragment<HealthInfoBriefBean> {

    public static HealthHomeFragment newInstance() {
        return new HealthHomeFragment();
    }

    @Override
    protected RecyclerAdapter<HealthInfoBriefBean> createAdapter() {
        return new HealthInfoListAdapter(activity);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        setPageTitle(R.string.page_health);
        setupTitleBar();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        // parseNumChange relies on this being true, since it depends on the base class registering
        // the fragment with the event bus.
        return true;
    }

    /**
     * Loads the current page on each loadData. A null response body is treated as empty and also
     * ends loading.
     */
    @Override
    protected void loadData() {
        super.loadData();
        HealthInfoService.loadArticleList(activity, getCurrentPage(),
                new ResponseCallback<ArrayResponseResult<HealthInfoBriefBean>>() {

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        onLoadError(code);
                    }

                    @Override
                    public void onFailed(ArrayResponseResult<HealthInfoBriefBean> response) {
                        super.onFailed(response);
                        // A failed reply shows the empty state plus the server message, whereas a
                        // transport error goes only to onLoadError.
                        showEmpty();
                        ToastUtils.show(response.getMsg());
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(ArrayResponseResult<HealthInfoBriefBean> response,
                            boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        ArrayResponseResult<HealthInfoBriefBean>.ResponseContent<HealthInfoBriefBean>
                                responseContent = response.getResponse();
                        if (responseContent == null) {
                            showEmpty();
                            finishLoading();
                        } else {
                            setData(responseContent.getArticle_array(), responseContent.getItemTotal());
                        }
                    }
                });
    }

    /**
     * Runs only while the page is visible and only for source 1. A jumpPosition of -1 means no row
     * is pending; for example, jumpPosition 3 sets item 3's count, refreshes row 3 and then resets
     * the position to -1, so a later event cannot change the same row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void parseNumChange(PraiseChangedEvent event) {
        // 更新点赞数量
        if (isPageVisible() && adapter != null && event.getSource() == 1) {
            HealthInfoListAdapter healthInfoListAdapter = (HealthInfoListAdapter) adapter;
            int jumpPosition = healthInfoListAdapter.getJumpPosition();
            if (jumpPosition >= 0) {
                healthInfoListAdapter.getData()
                        .get(jumpPosition)
                        .setPraiseNum(event.getPraiseNum());
                recyclerView.getAdapter().notifyItemChanged(jumpPosition);
                healthInfoListAdapter.setJumpPosition(-1);
            }
        }
    }
}
