/*
 * Runs the home screen header: the search, scan and message entries, plus an unread-message badge.
 * bindViews must run first, because it registers with the event bus and finds the badge view. The
 * badge is then updated either by refreshMessageCount, which queries the message service, or by
 * MessageCategoryEvent posts delivered on the main thread. unregisterEventBus should pair with
 * bindViews when the screen goes away, so the bus stops holding this handler.
 */
package com.zalvafen.vhealth.ui.helper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.target.message.MessageCategoryEvent;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.QRCodeActivateActivity;
import com.zalvafen.vhealth.util.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeHeaderHandler implements View.OnClickListener {

    private Activity activity;
    private TextView msgCountView;

    public HomeHeaderHandler(Activity activity) {
        this.activity = activity;
    }

    public void bindViews(View rootView) {
        EventBusHelper.register(this);
        rootView.findViewById(R.id.ll_search).setOnClickListener(this);
        rootView.findViewById(R.id.ll_scan).setOnClickListener(this);
        rootView.findViewById(R.id.re_message).setOnClickListener(this);
        msgCountView = (TextView) rootView.findViewById(R.id.msg_count);
    }

    public void refreshMessageCount() {
        loadMessageCount();
    }

    public void unregisterEventBus() {
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_message:
                SubActivityLauncher.startDefaultSubActivity(activity);
                break;
            case R.id.ll_scan:
                QRCodeActivateActivity.compatStart(activity, false);
                break;
            case R.id.ll_search:
                UriLinkHelper.openLink(activity, App5Url.SEACH_RESULT_BASE_URL);
                break;
        }
    }

    private void loadMessageCount() {
        // When the user is logged out, no request is sent and the badge keeps whatever it showed
        // before.
        if (LoginManager.isLoggedOut())
            return;
        MessageCategoryManager.getInstance(activity).requestMessageHome(activity, new CacheableCallback<YjkBaseListResponse<MessageCategoryBean>>(activity) {
            @Override
            public void onSuccess(YjkBaseListResponse<MessageCategoryBean> authInfoEntityYjkresponse, boolean isFromCache) {
                handleSuccess(authInfoEntityYjkresponse, isFromCache);
            }

            public void handleSuccess(YjkBaseListResponse<MessageCategoryBean> response, boolean isFromCache) {
                // Sums only positive unread amounts; for example, categories with 3, 0 and 2 give
                // a badge of 5, and a total of zero hides the badge.
                int unreadCount = 0;
                for (int i = 0; i < response.getResponse().size(); i++) {
                    if (response.getResponse().get(i).getUnreadAmount() > 0) {
                        unreadCount += response.getResponse().get(i).getUnreadAmount();
                    }
                }
                if (unreadCount > 0) {
                    msgCountView.setVisibility(View.VISIBLE);
                    msgCountView.setText(unreadCount + "");
                } else {
                    msgCountView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNewMessage(MessageCategoryEvent event) {
        LogUtils.info("MessageEvent");
        // If the badge view has not been set, the event is ignored.
        if (msgCountView == null)
            return;
        // The event's count replaces the badge text directly instead of being added to the last
        // loaded total.
        if (event.getUnreadCount() > 0) {
            msgCountView.setVisibility(View.VISIBLE);
            msgCountView.setText(event.getUnreadCount() + "");
        } else {
            msgCountView.setVisibility(View.GONE);
        }
    }
}
