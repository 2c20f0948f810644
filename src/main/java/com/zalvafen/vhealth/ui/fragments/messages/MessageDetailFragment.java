/*
 * Shows the messages of one category, taken from the fragment arguments, as a paged list with
 * pull-to-refresh and load-more once the last item is reached, and lets the user select and delete
 * messages. loadMessages builds one PagingProcess around the shared messages list and
 * listCallback. That callback passes each page's counts to it, rebinds the adapter, updates the
 * edit button and marks the category read through MessageCategoryManager. In edit mode the
 * adapter's selection drives the bottom bar, and a delete posts the joined ids through
 * deleteCallback, which reloads from the first page on success. initViews must run before any
 * load, because the callbacks and the scroll listener use the views, adapter and category it sets
 * up.
 */
package com.zalvafen.vhealth.ui.fragments.messages;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.message.MessageDetailBean;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.message.MessageListAdapter;
import com.zalvafen.vhealth.ui.widget.LoadingDialog;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.AppHelper;
import com.zalvafen.vhealth.util2.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息详情页面
 */

public class MessageDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private AutoRefreshLayout refreshLayout;
    private WrapRecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private MessageListAdapter messageAdapter;
    private TextView editTextButton;
    private LinearLayout bottomBar;
    private LoadingDialog loadingDialog;
    private PagingProcess<YjkBaseListResponse<MessageDetailBean>, MessageDetailBean> pagingProcess;
    private MessageCategoryManager messageManager;
    private MessageCategoryBean category;
    private String emptyText;
    /**
     * Backing list handed to PagingProcess at construction; the adapter is given this same list
     * after each successful page.
     */
    private ArrayList<MessageDetailBean> messages = new ArrayList<>();
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Last visible adapter position, recorded on every scroll so the idle check can compare it
        // with the item count.
        private int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Asks for the next page only when scrolling stops and the last item is visible,
                // e.g. with 20 items and lastVisiblePosition 19, 19 + 1 == 20 sends
                // nextPageRequest.
                if (lastVisiblePosition + 1 == messageAdapter.getItemCount()) {
                    pagingProcess.nextPageRequest(buildRequestParams());
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };
    private CacheableCallback<YjkBaseListResponse<MessageDetailBean>> listCallback = new CacheableCallback<YjkBaseListResponse<MessageDetailBean>>(getActivity()) {
        @Override
        public void onEmpty(YjkBaseListResponse<MessageDetailBean> data) {
            handleEmpty(data);
        }

        @Override
        public void onSuccess(YjkBaseListResponse<MessageDetailBean> data, boolean isCache) {
            handleSuccess(data, isCache);
        }

        public void handleSuccess(YjkBaseListResponse<MessageDetailBean> data, boolean isCache) {
            if (isActivityGone()) {
                return;
            }

            int lastPage;
            int currentPage;

            // Without a page counter the whole reply is treated as a single first page, e.g. 8
            // items give lastPage 8 and currentPage 1.
            if (data.getPageCounter() != null) {
                lastPage = data.getPageCounter().getTotalItem();
                currentPage = data.getPageCounter().getPageNum();
            } else {
                lastPage = data.getResponse().size();
                currentPage = 1;
            }

            // resultHandler receives the page data; the adapter is then re-pointed at the shared
            // messages list and redrawn.
            pagingProcess.resultHandler(lastPage, currentPage, data.getResponse());

            messageAdapter.setMessages(messages);
            refreshAdapter();
            updateEditButtonVisibility();

            finishRequest();
            showContent();

            // Each successful load stamps the category's read time and posts the update, so other
            // listeners of the manager see it.
            messageManager.updateReadTimestamp(category);
            messageManager.postCategoryUpdate(category);
        }

        @Override
        public void onFailed(int errorCode) {
            if (isActivityGone()) {
                return;
            }

            LogUtils.error("MessageList onFail errorCode :" + String.valueOf(errorCode));
            finishRequest();
            showError(errorCode);
            updateEditButtonVisibility();
        }

        public void handleEmpty(YjkBaseListResponse<MessageDetailBean> data) {
            if (isActivityGone()) {
                return;
            }

            // A reply can arrive before loadMessages has created pagingProcess; in that case
            // nothing is done.
            if (pagingProcess == null) {
                return;
            }

            // An empty page after the first only ends the load, leaving the already shown messages
            // in place. Only an empty first page switches to the empty view.
            if (pagingProcess.getCurrentPage() != 1) {
                finishRequest();
                return;
            }

            finishRequest();
            showEmpty(emptyText, R.mipmap.img_empty_message);
            updateEditButtonVisibility();
        }

        // This is shared by the success, failure and empty paths. pagingProcess is null
        // until loadMessages first runs.
        private void finishRequest() {
            if (pagingProcess != null) {
                pagingProcess.requestComplete();
            }

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            if (messageList != null && messageList.getFootView() != null) {
                messageList.hideFootView();
            }
        }
    };
    /**
     * Typed BaseResponse: the reply is parsed by the callback's type argument (a raw callback
     * resolved to String and every reply failed to parse). onPrepare shows the dialog before the
     * request, and every outcome below dismisses it.
     */
    private CacheableCallback<BaseResponse> deleteCallback = new CacheableCallback<BaseResponse>() {
        @Override
        public void onEmpty(BaseResponse data) {
            handleDeleteEmpty(data);
        }

        @Override
        public void onSuccess(BaseResponse data, boolean isCache) {
            handleDeleteSuccess(data, isCache);
        }

        public void handleDeleteSuccess(BaseResponse msg, boolean isCache) {
            if (isActivityGone()) {
                return;
            }

            // After a delete, this runs setEditMode(true) and then reloads the list from the first
            // page with a forced refresh.
            setEditMode(true);

            showLoading();
            loadMessages(true);
            // The dialog is dismissed only while the activity still exists and is not finishing,
            // mirroring the check in onPrepare.
            if (!isActivityFinished()) {
                loadingDialog.dismissDialog();
            }
        }

        public void handleDeleteEmpty(BaseResponse data) {
            if (isActivityGone()) {
                return;
            }

            // An empty delete reply shows the server's message text as a toast.
            ToastUtils.showShort(data.getMsg());
            if (!isActivityFinished()) {
                loadingDialog.dismissDialog();
            }
        }

        @Override
        public void onFailed(int errorCode) {
            if (isActivityGone()) {
                return;
            }

            ErrorMessages.getErrorMessage(MessageDetailFragment.this.activity, errorCode);
            if (!isActivityFinished()) {
                loadingDialog.dismissDialog();
            }
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
            if (!isActivityFinished()) {
                loadingDialog.showDialog();
            }
        }
    };

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    public MessageDetailFragment() {
    }

    @Override
    public void initViews(View root) {
        // initManagers must come first: loadArguments calls updateEditVisibility, which needs
        // messageManager.
        initManagers();
        loadArguments();

        refreshLayout = (AutoRefreshLayout) findView(R.id.swipeRefreshMessage);
        refreshLayout.setOnRefreshListener(this);
        // The scroll listener and footer are attached before the adapter; the listener reads
        // layoutManager and messageAdapter only once scrolling happens.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.theme_color));
        bottomBar = (LinearLayout) findView(R.id.rlBottomMessage);
        messageList = (WrapRecyclerView) findView(R.id.wRecyclerViewMessage);

        messageList.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager);
        messageList.setItemAnimator(null);
        messageList.setHasFixedSize(true);
        messageList.setupFootView(getActivity());

        messageAdapter = new MessageListAdapter(getActivity());
        // category must already be loaded by loadArguments, or the adapter would receive null.
        messageAdapter.setCategory(category);
        messageAdapter.setRecyclerView(messageList);
        messageList.setAdapter(messageAdapter);

        editTextButton = (TextView) findView(R.id.headbarTextBtn);
        findClickableView(R.id.btnLeft);
        findClickableView(R.id.btnRight);
        initLoadingDialog();
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // The first load forces a refresh of page one.
        loadMessages(true);
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingImage(R.mipmap.yjkloading);
        loadingDialog.setLoadingText(getString(R.string.message_loading_text_deleting));
        // The dialog cannot be dismissed by the user while a delete is running; only
        // deleteCallback closes it.
        loadingDialog.setDismissible(false);
        loadingDialog.setTextVisible(true);
    }

    private void initManagers() {
        messageManager = MessageCategoryManager.getInstance(getActivity());
        emptyText = getString(R.string.message_activty_message_none);
    }

    private void loadArguments() {

        // The category is required: updateTitle, buildRequestParams and deleteMessages all
        // dereference it.
        category = (MessageCategoryBean) getArguments().getSerializable("COMMON_PAGE_MESSAGE_HOME_BEAN_KEY");

        updateTitle(category);
        updateEditVisibility(category);
    }

    public static MessageDetailFragment newInstance() {
        return new MessageDetailFragment();
    }

    private void loadMessages(boolean focusRefresh) {
        String cacheAlias = RegisterURL.URL_COMMON_MESSAGE_DETAIL;

        // PagingProcess is created once and reused for refreshes and next-page requests, with
        // cache loading turned off. Its cache alias is the detail URL.
        if (pagingProcess == null) {
            pagingProcess = new PagingProcess<>(getActivity(), messages, listCallback, cacheAlias, messageList);
            pagingProcess.setLoadCache(false);
        }

        pagingProcess.refreshPageRequest(buildRequestParams(), focusRefresh);
    }

    /**
     * Params are rebuilt on every request, so a change of default city or province applies to the
     * next page or refresh.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> requestParams = new HashMap<>();
        PrefsStore prefsStore = PrefsStore.getInstance();

        int cityId = AppHelper.getDefaultArea(prefsStore).getCityId();
        String provinceId = AppHelper.getDefaultProvinceId(prefsStore);

        requestParams.put("catalog", category.getCatalog());
        requestParams.put("cityId", String.valueOf(cityId));
        requestParams.put("provinceId", provinceId);

        // Categories that the manager does not treat as regular also send a phoneNumber key.
        if (!messageManager.isRegularCategory(category)) {
            requestParams.put("phoneNumber", "");
        }

        return requestParams;
    }

    private void updateTitle(MessageCategoryBean category) {
        String title = category.getTitle();
        // TextUtils.isEmpty covers both null and empty titles, so either falls back to
        // getTitleDefault.
        if (TextUtils.isEmpty(title)) {
            title = category.getTitleDefault();
        }

        getHeadBarItem(title);
    }

    private void updateEditVisibility(MessageCategoryBean category) {
        boolean clearable = messageManager.isClearable(category);
        // Only clearable categories get the Edit text button in the head bar; for the others,
        // editTextButton stays as found in the layout.
        if (!clearable) {
            return;
        }

        getHeadBarTextButton(R.string.common_btn_text_edit);
    }

    private void refreshAdapter() {
        if (messageList == null) {
            return;
        }

        messageList.getAdapter().notifyDataSetChanged();
    }

    private void updateEditButtonVisibility() {
        if (editTextButton == null) {
            return;
        }

        // The Edit button is visible only while the adapter holds at least one item.
        if (messageAdapter.getItemCount() == 0) {
            ViewUtils.hide(editTextButton);
        } else {
            ViewUtils.show(editTextButton);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == null) {
            return;
        }

        int viewId = v.getId();
        switch (viewId) {
            case R.id.btnLeft:
                messageAdapter.selectAll();
                break;

            case R.id.btnRight:
                // With nothing selected the user gets a prompt, so handleEditAction(true) is
                // reached only with a non-empty selection.
                if (messageAdapter.getSelectedMessages().size() == 0) {
                    ToastUtils.showResource(R.string.message_activty_please_select);
                } else {
                    handleEditAction(true);
                }
                break;

            case R.id.headbarTextBtn:
                handleEditAction(false);
                break;
        }
    }

    private void handleEditAction(boolean isDeleteAction) {
        // With no messages, neither toggling edit mode nor deleting is possible.
        if (messageAdapter == null || messageAdapter.getItemCount() == 0) {
            return;
        }

        List<MessageDetailBean> selected = messageAdapter.getSelectedMessages();
        // The head bar button passes false and goes through setEditMode(false); a delete with a
        // non-empty selection sends the request.
        if (selected.size() == 0 || !isDeleteAction) {
            setEditMode(isDeleteAction);
        } else if (isDeleteAction) {
            deleteMessages(selected);
        }

    }

    private void setEditMode(boolean editMode) {
        // The UI below follows the adapter's resulting isSelectionMode() rather than the requested
        // value.
        messageAdapter.setSelectionMode(editMode);

        if (messageAdapter.isSelectionMode()) {
            // Pull-to-refresh is disabled while selecting, so a reload cannot replace the list
            // under the user's selection.
            refreshLayout.setEnabled(false);
            ViewUtils.show(bottomBar);
        } else {
            ViewUtils.hide(bottomBar);
            refreshLayout.setEnabled(true);
        }

        updateEditButtonText(messageAdapter.isSelectionMode());
        refreshAdapter();

        // If the list is empty when the mode changes, the empty view is shown.
        if (messageAdapter.getItemCount() == 0) {
            showEmpty(emptyText, R.mipmap.img_empty_message);
        }
    }

    private void deleteMessages(List<MessageDetailBean> messages) {
        // The selected ids are joined by the manager into a single messageIds parameter. The
        // request is tagged with the host activity.
        String messageIds = messageManager.joinDetailIds(messages);

        //网络请求删除
        String cacheAlias = RegisterURL.URL_COMMON_MESSAGE_DETAIL_DELETE;
        new RequestExecutor.RequestBuilder()
                .addParam("catalog", category.getCatalog())
                .addParam("messageIds", messageIds)
                .setTag(activity)
                .setCacheAlias(cacheAlias)
                .setUrl(cacheAlias).build().executeWithKey(deleteCallback);
    }

    private boolean isActivityFinished() {
        // A missing activity counts as finished, so dialog calls are skipped once the fragment is
        // detached.
        return getActivity() == null || getActivity().isFinishing();
    }

    private void updateEditButtonText(boolean isEditing) {
        if (editTextButton == null) {
            return;
        }

        if (isEditing) {
            // The button reads Cancel in selection mode and Edit otherwise.
            editTextButton.setText(getString(R.string.common_btn_text_cancel));
        } else {
            editTextButton.setText(getString(R.string.edit));
        }
    }

    @Override
    public void onRefresh() {
        loadMessages(true);
    }


    @Override
    public boolean shouldCheckNetwork() {
        if (messageAdapter == null) {
            return super.shouldCheckNetwork();
        }

        // Outside selection mode the base class decides.
        if (!messageAdapter.isSelectionMode()) {
            return super.shouldCheckNetwork();
        }

        // In selection mode this leaves the mode through handleEditAction(false) and returns true
        // instead of deferring to the base class.
        handleEditAction(false);
        return true;
    }
}
