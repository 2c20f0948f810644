/*
 * Recycler adapter for one message category's list, with a selection mode for deleting messages.
 * For each row, binding asks MessageCategoryManager whether the title and the check-detail marker
 * show, and it shows a selection flag only in selection mode. Each row stores its message and its
 * flag image as view tags, so the single shared onClick either toggles the row in selectedMessages
 * or opens the message by category. setSelectionMode and selectAll change the selection and then
 * redraw through the adapter of the recycler view given to setRecyclerView.
 */
package com.zalvafen.vhealth.ui.message;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.message.MessageDetailBean;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util3.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * The caller's list itself, so leaving selection mode with a selection removes items from it
     * directly.
     */
    private List<MessageDetailBean> messages;
    private boolean selectionMode;

    /**
     * Set only by the Activity constructor, and binding calls it for every row, so rows can be
     * bound only on an adapter built with that constructor.
     */
    private MessageCategoryManager messageManager;
    /**
     * Searched and edited with contains and remove, so membership follows MessageDetailBean
     * equality.
     */
    private List<MessageDetailBean> selectedMessages = new ArrayList<>();
    private WrapRecyclerView       recyclerView;

    /**
     * Passed to the manager when binding and read in openMessage, so it must be set before rows
     * are bound or clicked.
     */
    private MessageCategoryBean category;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageViewHolder((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public MessageListAdapter() {
    }

    public MessageListAdapter(Activity activity) {
        this();
        messageManager = MessageCategoryManager.getInstance(activity);
    }

    public void setCategory(MessageCategoryBean category) {
        this.category = category;
    }

    public void setMessages(List<MessageDetailBean> messages) {
        this.messages = messages;
    }

    public List<MessageDetailBean> getSelectedMessages() {
        return selectedMessages;
    }

    public void setRecyclerView(WrapRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout parameters are not applied against
        // the list.
        View itemView = View.inflate(parent.getContext(), R.layout.item_message_list, null);
        return new MessageViewHolder(itemView);
    }

    public void bindMessageViewHolder(MessageViewHolder holder, int position) {
        // A missing or empty list leaves the row unbound; getItemCount reports zero in both cases
        // anyway.
        if (messages == null || messages.size() == 0) {
            return;
        }
        MessageDetailBean messageDetail = messages.get(position);

        //find view
        ImageView selectFlagView = holder.selectFlagView;
        TextView contentView = holder.contentView;
        TextView timeView = holder.timeView;
        TextView titleView = holder.titleView;
        RelativeLayout checkDetailView = holder.checkDetailView;
        RelativeLayout titleLayout = holder.titleLayout;

        //data to display

        String content = messageDetail.getContent();
        long dateLong = messageDetail.getCreateDate();
        String title = messageDetail.getTitle();
        // The creation time is shown as year-month-day with a 24-hour time that includes seconds.
        String dateText = DateUtils.formatDate(dateLong, "yyyy-MM-dd HH:mm:ss");

        //title visibility
        if (messageManager.hasDetailTitle(category, messageDetail)) {
            ViewUtils.show(titleLayout);
        } else {
            ViewUtils.hide(titleLayout);
        }

        //check box visibility
        if (selectionMode) {
            // The selected state is redrawn from selectedMessages on every bind, so a recycled row
            // does not keep a previous row's flag.
            if (isSelected(messageDetail)) {
                selectFlagView.setBackgroundResource(R.mipmap.btn_message_selected);
            } else {
                selectFlagView.setBackgroundResource(R.mipmap.btn_message_default);
            }
            ViewUtils.show(selectFlagView);
        } else {
            ViewUtils.hide(selectFlagView);
        }

        if (messageManager.isDetailNavigable(category, messageDetail)) {
            ViewUtils.show(checkDetailView);
        } else {
            ViewUtils.hide(checkDetailView);
        }

        //bind view
        holder.itemView.setTag(R.id.itemDatas, messageDetail);
        // These two tags let onClick and toggleSelection recover the row's message and flag image
        // without a holder reference.
        holder.itemView.setTag(R.id.imageView, selectFlagView);

        LogUtils.error(content);
        // replaceAll takes a regex, and "\\r" matches a carriage return, so each one becomes a
        // newline.
        contentView.setText(content.replaceAll("\\r", "\n"));
        timeView.setText(dateText);
        titleView.setText(title);

        //click response
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onClick(View v) {
        MessageDetailBean tag = (MessageDetailBean) v.getTag(R.id.itemDatas);
        if (isSelectionMode()) {
            toggleSelection(tag, v);
        } else {
            openMessage(v.getContext(), category, tag);
        }
    }

    /**
     * Updates the tapped row's flag image at once instead of redrawing the list.
     */
    private void toggleSelection(MessageDetailBean messageBean, View itemView) {
        ImageView imageView = (ImageView) itemView.getTag(R.id.imageView);
        if (selectedMessages.contains(messageBean)) {
            selectedMessages.remove(messageBean);
            imageView.setBackgroundResource(R.mipmap.btn_message_default);
        } else {
            selectedMessages.add(messageBean);
            imageView.setBackgroundResource(R.mipmap.btn_message_selected);
        }
    }

    /**
     * The mode flag flips on every call, whatever the argument. Passing true while already in
     * selection mode first deletes the selected messages from the list, then leaves the mode.
     * Passing false, or true outside selection mode, clears the selection before flipping.
     */
    public void setSelectionMode(boolean selectionMode) {
        if (selectionMode) {
            if (this.selectionMode) {
                //running in selection mode
                removeSelected(this.selectionMode, selectedMessages, messages);
            } else {
                selectedMessages.clear();
            }
        } else {
            selectedMessages.clear();
        }
        // XOR with true flips the flag, and it runs after the selection work above because that
        // work depends on the old value.
        this.selectionMode ^= true;
        refreshList();
    }

    /**
     * The selectionMode parameter is the caller's current mode. Messages are removed one by one
     * from the bound list by equality.
     */
    private void removeSelected(boolean selectionMode, List<MessageDetailBean> selectedMessages, List<MessageDetailBean> messages) {
        if (selectionMode) {
            for (MessageDetailBean selectedMessage : selectedMessages) {
                messages.remove(selectedMessage);
            }
        }
    }

    /**
     * The order of checks matters. SYSTEM and WALLET categories never open. After that, any
     * reference starting with "http" or "native" opens as a link whatever the catalog. Only
     * otherwise does the catalog choose the target.
     */
    private void openMessage(Context context, MessageCategoryBean category, MessageDetailBean message) {
        String catalog = category.getCatalog();
        // system and wallet messages are not opened
        if ("SYSTEM".equals(catalog) || "WALLET".equals(category.getCatalog())) {
            return;
        }
        String url = message.getReferenceId();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("http") || url.startsWith("native")) {
            UriLinkHelper.openLink(context, url);
        } else if ("ORDER".equals(catalog)) {
            if (!TextUtils.isEmpty(url)) {
                AppNavigator.openRegOrderDetail(context, url);
            }
        } else if ("COUPON".equals(catalog)) {
            // A reference containing "-" opens a single coupon: for example "A-1" opens that
            // coupon's detail after a login check, while "A1" opens the user's coupon list.
            if (url != null && url.contains("-")) {
                // A logged-out user is sent to login, and this method does not open the coupon
                // afterwards.
                if (LoginManager.isLoggedOut()) {
                    LoginManager.startLogin(context);
                    return;
                }
                AppNavigator.openRegCouponDetail(context, url);
            } else {
                AppNavigator.openRegMyCoupon(context);
            }
        } else if ("ACTIVITY".equals(catalog)) {
            Announcement announcement = new Announcement();
            announcement.setWebsite(url);
            announcement.setTitle(message.getTitle());
            announcement.setContent(message.getContent());
            UriLinkHelper.openLink(context, url, message.getTitle(), false, announcement);
        } else if ("MEMBER".equals(catalog)) {
            // Numeric references in the MEMBER and HEALTHY categories are ignored, and only
            // non-numeric ones open as links.
            if (!Validators.isNumeric(url)) {
                UriLinkHelper.openLink(context, url);
            }
        } else if ("HEALTHY".equals(catalog)) {
            if (!Validators.isNumeric(message.getReferenceId())) {
                UriLinkHelper.openLink(context, message.getReferenceId());
            }
        }
    }

    /**
     * Notifies whatever adapter the recycler view holds rather than this adapter directly, so
     * without setRecyclerView nothing is redrawn.
     */
    private void refreshList() {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isSelected(MessageDetailBean messageBean) {
        return selectedMessages.contains(messageBean);
    }

    /**
     * Works as a toggle. When isAllSelected returns true, meaning the selected count differs from
     * the message count, every message not yet selected is added. When the counts match, the
     * selection is cleared. For example, with 5 messages and 2 selected, all 5 end up selected,
     * and a second call clears them.
     */
    public void selectAll() {
        if (isAllSelected()) {
            for (MessageDetailBean message : messages) {
                if (!isSelected(message)) {
                    selectedMessages.add(message);
                }
            }
        } else {
            selectedMessages.clear();
        }
        refreshList();
    }

    /**
     * True while the selected count differs from the list size, for example 2 of 5 selected. False
     * when they are equal, including 0 of 0.
     */
    public boolean isAllSelected() {
        return selectedMessages.size() != messages.size();
    }

    /**
     * Inner class that looks up the row views once per holder, so binding does not search for them
     * again.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public ImageView       selectFlagView;
        public TextView        contentView;
        public TextView        timeView;
        public TextView        titleView;
        public RelativeLayout  checkDetailView;
        public RelativeLayout  titleLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            selectFlagView = (ImageView) ViewUtils.findView(itemView, R.id.ivSelectFlagMessage);
            contentView = (TextView) ViewUtils.findView(itemView, R.id.tvContentMessageList);
            timeView = (TextView) ViewUtils.findView(itemView, R.id.tvTimeList);
            checkDetailView = (RelativeLayout) ViewUtils.findView(itemView, R.id.rlCheckDetail);
            titleLayout = (RelativeLayout) ViewUtils.findView(itemView, R.id.rlTitleMessage);
            titleView = (TextView) ViewUtils.findView(itemView, R.id.tvTitleMessageList);
        }
    }
}
