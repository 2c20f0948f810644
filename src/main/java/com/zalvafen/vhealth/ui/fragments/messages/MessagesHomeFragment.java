package com.zalvafen.vhealth.ui.fragments.messages;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.target.message.MessageCategoryEvent;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.message.MessageCategoryAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseListFragment;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页消息页
 */
public class MessagesHomeFragment extends BaseListFragment {

    private MessageCategoryManager messageManager;

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createAdapter2();
    }

    protected MessageCategoryAdapter createAdapter2() {
        return new MessageCategoryAdapter(items);
    }

    public MessagesHomeFragment() {
    }

    public static MessagesHomeFragment newInstance() {
        return new MessagesHomeFragment();
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        getHeadBarItem(getString(R.string.user_message_home_title));
        initMessageManager();
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Categories are reloaded on every resume, not once in onLoadData.
        loadCategories();
    }

    /**
     * items is refilled from the manager, so the manager's category list is what gets shown.
     */
    private void refreshList() {
        if (items != null) {
            items.clear();
            items.addAll(messageManager.getCategories());
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean shouldCheckNetwork() {
        // A stored pushMessageType of 0 or more is reset to -1 here, so it is only seen once.
        if (PrefsStore.getInstance().getInt("pushMessageType", -1) > -1) {
            PrefsStore.getInstance().putInt("pushMessageType", -1);
        }
        return super.shouldCheckNetwork();
    }

    private void loadCategories() {

        CacheableCallback<YjkBaseListResponse<MessageCategoryBean>> callback = new CacheableCallback<YjkBaseListResponse<MessageCategoryBean>>(getActivity()) {
            @Override
            public void onEmpty(YjkBaseListResponse<MessageCategoryBean> data) {
                handleEmpty(data);
            }

            @Override
            public void onSuccess(YjkBaseListResponse<MessageCategoryBean> data, boolean isCache) {
                handleSuccess(data, isCache);
            }

            public void handleSuccess(YjkBaseListResponse<MessageCategoryBean> data, boolean isCache) {
                if (isActivityGone()) {
                    return;
                }
                List<MessageCategoryBean> list = data.getResponse();
                LogUtils.error("message-->" + list.toString());
                try {
                    // Removes at most one category, the first with exactly this title. Any
                    // exception in this filter is ignored, and the list is still merged.
                    if (null != list && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getTitle().equals("健康精选")) {
                                list.remove(i);
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                }
                // Order matters: sort, merge into the manager, update the unread count, then
                // rebuild the rows from the manager.
                messageManager.sortBySequence(list);
                messageManager.mergeCategories(list);
                messageManager.notifyUnreadCount(list);

                refreshList();
                showContent();
            }

            @Override
            public void onFailed(int errorCode) {
                if (isActivityGone()) {
                    return;
                }
                // The error view only appears when the manager holds no categories. Otherwise the
                // held categories stay on screen.
                if (messageManager.getCategories().size() == 0) {
                    showError(errorCode);
                } else {
                    refreshList();
                    showContent();
                }
            }

            public void handleEmpty(YjkBaseListResponse<MessageCategoryBean> data) {
                // Unlike the other outcomes, the base onEmpty runs first, even if the activity is
                // gone.
                super.onEmpty(data);

                if (isActivityGone()) {
                    return;
                }

                if (messageManager.getCategories().size() == 0) {
                    showEmpty(null, R.mipmap.img_empty_message);
                } else {
                    refreshList();
                    showContent();
                }
            }
        };

        messageManager.requestMessageHome(getActivity(), callback);
    }

    private void initMessageManager() {
        messageManager = MessageCategoryManager.getInstance(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCategoryCount(MessageCategoryEvent messageCategoryEvent) {
        if (messageCategoryEvent.isRead()) {
            MessageCategoryBean category = messageCategoryEvent.getCategory();
            List<MessageCategoryBean> categories = messageManager.getCategories();
            for (MessageCategoryBean categoryBean : categories) {
                if (categoryBean.equals(category)) {
                    categoryBean.setUnreadAmount(0);
                    break;
                }
            }
            messageManager.persistCategories();
            refreshList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
