/*
 * Shows the user's exchanged-goods records as a paged list and lets them be batch-deleted in an
 * edit mode. PagingProcess fills the shared records list, which the adapter also displays: a
 * pull-to-refresh or an empty list on resume reloads from page one, and stopping the scroll at the
 * last item asks for the next page. In edit mode, adapter check events move chosenCount, and the
 * bottom bar's two texts either toggle select-all or open a confirm dialog. A confirmed delete
 * sends the chosen ids in one request, then removes those records locally and asks
 * MyRecordActivity to leave edit mode. Each load outcome ends in finishLoading, which shows
 * content, empty or error state in the MultiStateView.
 */
package com.zalvafen.vhealth.ui.fragments.healthpoint;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.healthpoint.ExchangeRecordInfo;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.activities.healthpoint.MyRecordActivity;
import com.zalvafen.vhealth.ui.adapter.healthpoint.ExchangeRecordAdapter;
import com.zalvafen.vhealth.ui.adapter.healthpoint.MyGoodsOrderAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.LoadingDialogUtil;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.widgets.MultiStateView;

import java.util.ArrayList;
import java.util.HashMap;
import com.zalvafen.vhealth.http.utils.HttpErrors;

public class GoodsExchangedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
    private AutoRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    /**
     * Created on the first loadFirstPage call and reused afterwards; it tracks the current page
     * and writes fetched items into records.
     */
    private PagingProcess<YjkBaseListResponse<ExchangeRecordInfo>, ExchangeRecordInfo> pagingProcess;
    private ExchangeRecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The one list shared by PagingProcess, the adapter and the selection code; choices are the
     * isChosed flags on its items, and deletion removes items from it in place.
     */
    private ArrayList<ExchangeRecordInfo> records = new ArrayList<>();
    private View bottomBar;
    private TextView chooseAllText, deleteCountText;
    /**
     * Kept next to the per-item isChosed flags, within 0..records.size(), and drives both
     * bottom-bar labels.
     */
    private int chosenCount = 0;
    /**
     * While true, pull-to-refresh is disabled and the scroll listener asks for no new pages, so
     * the list stays fixed during selection.
     */
    private boolean editing = false;
    protected MultiStateView multiStateView;
    protected View errorView;
    protected View netErrorView;
    protected boolean showingError;

    /**
     * Used by the retry buttons in the error views; the loading dialog it shows is dismissed again
     * in finishLoading.
     */
    private ReloadInterface reloadListener = new ReloadInterface() {
        @Override
        public void reload() {
            LoadingDialogUtil.getInstance().show(getActivity(), "", getResources().getString(R.string.loading_dialog), true);
            loadFirstPage();
        }
    };

    private MyGoodsOrderAdapter.CountListener chooseListener = new MyGoodsOrderAdapter.CountListener() {
        @Override
        public void countListener(boolean chosen) {
            // The bounds keep the count in range even when events repeat; with 3 records already
            // counted as 3, a further chosen event is ignored, and at 0 a further unchosen event
            // is ignored.
            if (chosen && chosenCount < records.size()) {
                chosenCount++;
            } else if (!chosen && chosenCount > 0) {
                chosenCount--;
            }

            refreshSelectionUi();
        }
    };

    /**
     * 分页监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Set in onScrolled and read when the scroll state changes.
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The next page is requested only when scrolling stops with the last item showing;
            // with 20 items and last visible position 19, 19 + 1 == 20 fires the request.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !editing) {
                pagingProcess.nextPageRequest(new HashMap<>());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Cancel does nothing; only confirm starts the server delete.
     */
    private void showDeleteConfirm() {
        ConfirmDialog2.create(getResources().getString(R.string.note_delete_chosed_record),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.btnconfirm), getActivity(),
                new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteChosenRecords();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Relies on at least one record being chosen; onClick only gets here when chosenCount is
     * non-zero, because the trailing-comma removal below needs a non-empty builder.
     */
    private void deleteChosenRecords() {
        StringBuilder builder = new StringBuilder();
        ExchangeRecordInfo info;
        for (int i = 0; i < records.size(); i++) {
            info = records.get(i);
            if (info.isChosed()) {
                // Ids are joined in list order with a trailing comma; chosen ids 5 and 9 build
                // "5,9,".
                builder.append(String.valueOf(info.getId()));
                builder.append(",");
            }
        }
        // Drops the final comma, so "5,9," becomes "5,9" for the ids parameter.
        builder.deleteCharAt(builder.length() - 1);

        new HttpRequest.RequestBuilder()
                .addParam("ids", builder.toString())
                .setContext(getActivity())
                .setTag("deleteOrders")
                .setUrl(UserUrl.HIDE_PAID_POINTS)
                .build()
                .execute(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response, boolean closeFlag) {
                        refreshLayout.setRefreshing(false);
                        // Local removal happens only after the server confirms, so a failed or
                        // errored request leaves the list and the selection as they were.
                        removeChosenLocally();
                        FragmentActivity activity = GoodsExchangedFragment.this.getActivity();
                        // The reply can arrive after the fragment has left its activity, so the
                        // host is checked first; the cast expects MyRecordActivity as host.
                        if (activity != null && !activity.isFinishing()){
                            ((MyRecordActivity) activity).onEditToggleRequested(false);
                        }

                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(BaseResponse response) {
                        ToastUtils.show(response.getMsg());
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(int errorCode) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * The index moves on only when an item is kept, because remove shifts later items down. For
     * example, [A*, B*, C] removes A at 0, then B now at 0, keeps C at 0, and ends at i = 1.
     */
    private void removeChosenLocally() {
        ExchangeRecordInfo info;
        for (int i = 0; i < records.size(); ) {
            info = records.get(i);
            if (info.isChosed()) {
                records.remove(i);
            } else {
                i++;
            }
        }

        adapter.setExchangeRecordInfoList(records);
        adapter.notifyDataSetChanged();
        // Every remaining item is unchosen at this point, so the count goes back to zero.
        chosenCount = 0;
        refreshSelectionUi();
    }

    /**
     * Sets every item's flag to the same value and sets the counter to match, which keeps the two
     * in step.
     */
    private void chooseAll(boolean chooseAll) {
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setChosed(chooseAll);
        }

        if (chooseAll) {
            chosenCount = records.size();
        } else {
            chosenCount = 0;
        }
        adapter.setExchangeRecordInfoList(records);
        adapter.notifyDataSetChanged();

        refreshSelectionUi();
    }

    /**
     * The delete label shows the count through a format string. The toggle label offers
     * choose-none once the count reaches records.size(), which includes the empty case (0 < 0 is
     * false).
     */
    private void refreshSelectionUi() {
        if (deleteCountText != null) {
            deleteCountText.setText(String.format(getResources().getString(R.string.format_delete_count), chosenCount));
        }

        if (chosenCount < records.size()) {
            chooseAllText.setText(getResources().getString(R.string.choose_all));
        } else {
            chooseAllText.setText(getResources().getString(R.string.choose_none));
        }
    }

    /**
     * Passes recyclerView and the shared records list into PagingProcess, so it must run after
     * initView. Cache loading is turned off on every call, and the request starts again from page
     * one.
     */
    private void loadFirstPage() {
        if (pagingProcess == null) {
            pagingProcess = new PagingProcess<>(getActivity(), records, responseCallback, UserUrl.GETPAIDPOINTS, recyclerView);
        }
        pagingProcess.setLoadCache(false);
        pagingProcess.refreshPageRequest(new HashMap<>(), true);
    }

    /**
     * The errorCode field lives as long as the callback, so a value set by onError stays until a
     * later success resets it to 0.
     */
    private ResponseCallback<YjkBaseListResponse<ExchangeRecordInfo>> responseCallback = new ResponseCallback<YjkBaseListResponse<ExchangeRecordInfo>>() {
        private int errorCode;
        @Override
        public void onFailed(YjkBaseListResponse<ExchangeRecordInfo> response) {
            super.onFailed(response);
            finishLoading();
            // When the failed request was for page one, the empty view overrides whatever
            // finishLoading chose; the server message is then shown as a toast.
            if (pagingProcess.getCurrentPage() == 1) {
                showEmptyView();
            }
            ToastUtils.show(response.getMsg());
        }

        @Override
        public void onSuccess(YjkBaseListResponse<ExchangeRecordInfo> response, boolean closeFlag) {
            // Only result code "0000" with a non-null list reaches PagingProcess, along with the
            // total item count and page number. Any other reply leaves records unchanged, but the
            // adapter is still refreshed.
            if ("0000".equals(response.getResultCode()) && null != response.getResponse()) {
                pagingProcess.resultHandler(response.getPageCounter().getTotalItem(), response.getPageCounter().getPageNum(), response.getResponse());
            }
            adapter.setExchangeRecordInfoList(records);
            recyclerView.getAdapter().notifyDataSetChanged();
            errorCode = 0;
            finishLoading();
        }

        @Override
        public void onError(int errorCode) {
            this.errorCode = errorCode;
            finishLoading();
        }

        // Runs last for every outcome. It dismisses the dialog, marks the request complete in
        // PagingProcess, stops the spinner and hides the footer, then picks the view. A non-empty
        // list always shows content, so a failed later page keeps the loaded items visible.
        private void finishLoading() {
            LoadingDialogUtil.getInstance().dismiss();
            if (pagingProcess != null) {
                pagingProcess.requestComplete();
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if(recyclerView != null && recyclerView.getFootView() != null){
                recyclerView.hideFootView();
            }

            if (records != null && records.size() > 0) {
                showContentView();
            } else {
                if (errorCode == 0) {
                    showEmptyView();
                } else {
                    // Reached only with no records and a non-zero code from onError.
                    showErrorView(errorCode);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_exchanged;
    }

    @Override
    public void initView(View view) {
        refreshLayout = (AutoRefreshLayout) view.findViewById(R.id.refresh_my_good_order);
        // The layout's view is cast to AutoRefreshLayout, and this fragment handles its refresh
        // events.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.tabon));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (WrapRecyclerView) view.findViewById(R.id.list_my_goods_order);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new ExchangeRecordAdapter(getActivity());
        // The adapter shares the same records instance, so changes made by paging or deletion only
        // need a notifyDataSetChanged.
        adapter.setExchangeRecordInfoList(records);
        adapter.setCountListener(chooseListener);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 16 units of spacing between rows, in the normal_bg colour.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), layoutManager.getOrientation(), R.color.normal_bg, 16));
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        recyclerView.init(getActivity());

        bottomBar = view.findViewById(R.id.delete_bottom);
        chooseAllText = (TextView) view.findViewById(R.id.delete_option);
        deleteCountText = (TextView) view.findViewById(R.id.delete_count);
        chooseAllText.setOnClickListener(this);
        deleteCountText.setOnClickListener(this);
        // Sets the labels' initial text before any data has loaded.
        refreshSelectionUi();

        multiStateView = (MultiStateView) view.findViewById(R.id.stateView);
    }

    public boolean isEditMode() {
        return editing;
    }

    /**
     * Leaving edit mode hides the bar and clears every choice through chooseAll(false). Entering
     * it turns off pull-to-refresh, so a reload cannot replace records mid-selection.
     */
    public void setEditMode(boolean isEditing) {
        this.editing = isEditing;
        if (!isEditing) {
            bottomBar.setVisibility(View.GONE);
            adapter.setChooseOption(false);
            adapter.notifyDataSetChanged();
            chooseAll(false);
            refreshLayout.setEnabled(true);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            adapter.setChooseOption(true);
            adapter.notifyDataSetChanged();
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Also true when records is null.
     */
    public boolean isEmpty() {
        return records == null || records.size() <= 0;
    }

    @Override
    public void onRefresh() {
        // The counter is reset before the reload, so the labels read zero while the first page
        // loads.
        chosenCount = 0;
        refreshSelectionUi();
        loadFirstPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_option:
                // Acts as a toggle: it selects all when any item is unchosen, and otherwise clears
                // all.
                if (chosenCount < records.size()) {
                    chooseAll(true);
                } else {
                    chooseAll(false);
                }
                break;
            case R.id.delete_count:
                // Guards deleteChosenRecords, which needs at least one chosen id.
                if (chosenCount == 0) {
                    ToastUtils.show(getResources().getString(R.string.note_no_chosed_record));
                } else {
                    showDeleteConfirm();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing has loaded yet, so pages already shown are kept when the user
        // returns.
        if (records != null && records.size() == 0) {
            loadFirstPage();
        }
    }

    /**
     * The network-disabled code gets the network error view, and any other code gets the generic
     * error view. Each retry button's listener is bound once, when its view is first fetched and
     * cached.
     */
    @Override
    protected void showErrorView(int resultCode) {
        if (multiStateView != null) {
            showingError = true;
            switch (resultCode) {
                case HttpErrors.NETWORK_DISABLE://网络
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                    if (netErrorView == null) {
                        netErrorView = multiStateView.getStateView(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                        TextView reloadButton = (TextView)netErrorView.findViewById(R.id.neterror_reload);
                        reloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(reloadListener != null){
                                    reloadListener.reload();
                                }
                            }
                        });
                    }
                    break;
                default://加载错误界面
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    if (errorView == null) {
                        errorView = multiStateView.getStateView(MultiStateView.VIEW_STATE_ERROR);
                        TextView reloadButton = (TextView)errorView.findViewById(R.id.error_reload);
                        reloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(reloadListener != null){
                                    reloadListener.reload();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    protected void showEmptyView() {
        if (multiStateView != null) {
            showingError = false;
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    /**
     * 销毁加载错误界面
     */
    @Override
    protected void showContentView() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            showingError = false;
        }
    }
}
