/*
 * Shows the user's body-check cards in a list from the shared recycler base, ten per page.
 * loadData runs the base load, records that a load has happened and requests the page at
 * pageIndex. On success the rows and the total item count go to showData; a server failure shows
 * the no-cards message, and a network error goes to onLoadError. A CardReservedEvent, delivered on
 * the main thread, refreshes the list, but only after a first load has been made.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.bodycheck.CardReservedEvent;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.BCCardBean;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.bodycheck.BCCardAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的体检卡
 */
public class BCCardsFragment extends BaseRecycleViewFragment<BCCardBean> implements BCCardAdapter.OnCardActionListener {
    /**
     * Stays false until loadData first runs. cardReserved ignores events before then, so a
     * reservation cannot trigger a refresh of a list that never loaded.
     */
    private boolean needsReload;

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    protected RecyclerAdapter<BCCardBean> createAdapter() {
        // The adapter gets the hosting activity and reports card actions back to this fragment.
        BCCardAdapter adapter = new BCCardAdapter(getContext(), R.layout.item_my_bc_cards);
        adapter.setActivity(getActivity());
        adapter.setOnCardActionListener(this);
        return adapter;
    }

    @Override
    public void onCardAction(int position) {
        // The position is not used; the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Opts this fragment in to the base fragment's event-bus support, which cardReserved
        // depends on to receive events.
        return true;
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardReserved(CardReservedEvent event) {
        if (needsReload) {
            // The cast of null only selects the PtrFrameLayout overload of onRefreshBegin.
            onRefreshBegin((PtrFrameLayout) null);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        needsReload = true;
        // Page and page size are sent as strings, and the size is fixed at 10 here.
        new HttpRequest.RequestBuilder().addParam("page", String.valueOf(pageIndex)).addParam("pageSize", String.valueOf(10))
                .with(activity)
                .tag("nextPage")
                .url(BodyCheckUrl.BC_MY_CARD_LIST)
                .build()
                .enqueue(new ResponseCallback<YjkBaseListResponse<BCCardBean>>(getActivity()) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        onLoadError(errorCode);
                    }

                    @Override
                    public void onFailure(YjkBaseListResponse<BCCardBean> response) {
                        super.onFailure(response);
                        showEmpty(getString(R.string.bc_tips_no_cards));
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<BCCardBean> response, boolean isCache) {
                        super.onSuccess(response, isCache);
                        showData(response.getResponse(), response.getPageCounter().getTotalItem());
                    }
                });
    }
}
