package com.zalvafen.vhealth.ui.message;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.ui.helper.SubActivityLauncher;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.image.ImageLoader;

import java.util.List;

/**
 * Lists message categories. A tap either opens the category or, when the category needs a login,
 * starts the login flow.
 */
public class MessageCategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<MessageCategoryBean> categories;

    public MessageCategoryAdapter(List<MessageCategoryBean> categories) {
        this.categories = categories;
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_message_category, null);
        return new CategoryViewHolder(itemView);
    }

    public void bindCategoryViewHolder(CategoryViewHolder viewHolder, int position) {
        if (categories == null || categories.size() == 0) {
            return;
        }

        MessageCategoryBean category = categories.get(position);
        if (category == null) {
            return;
        }

        //Find views
        Context context = viewHolder.itemView.getContext();

        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setTag(R.id.itemDatas, category);

        ImageView iconView = viewHolder.iconView;
        TextView titleView = viewHolder.titleView;
        TextView contentView = viewHolder.contentView;
        TextView countView = viewHolder.countView;

        //Get data

        String title = category.getTitle();
        // Falls back to the category's default title when the title is null or empty.
        String titleCopywriter = TextUtils.isEmpty(title) ? category.getTitleDefault() : title;
        String content = category.getContent();

        int nativeIconId = category.getNativeIconId();
        String iconPath = category.getIconPath();
        int unreadAmount = category.getUnreadAmount();

        //bind data
        titleView.setText(titleCopywriter);

        MessageCategoryManager messageManager = MessageCategoryManager.getInstance(context);
        // With no content, a fixed placeholder text is shown.
        if (TextUtils.isEmpty(content)) {
            contentView.setText("暂无");
        } else if (messageManager.requiresLogin(category)) {
            // INVISIBLE rather than GONE, so the row keeps its height for categories that need a
            // login.
            ViewUtils.invisible(contentView);
        } else {
            contentView.setText(content);
            ViewUtils.show(contentView);
        }

        // The native icon is used directly when there is no remote path. Otherwise it serves as
        // the placeholder while the remote image loads.
        if (TextUtils.isEmpty(iconPath)) {
            iconView.setImageResource(nativeIconId);
        } else {
            ImageLoader.loadWithPlaceholder(context, iconView, iconPath, ContextCompat.getDrawable(context, nativeIconId));
        }

        if (unreadAmount > 0) {
            // The badge is capped: 150 unread shows "99+", 7 shows "7". Zero or negative counts
            // hide it.
            countView.setText(unreadAmount > 99 ? "99+" : String.valueOf(unreadAmount));
            ViewUtils.show(countView);
        } else {
            ViewUtils.hide(countView);
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        MessageCategoryBean tag = (MessageCategoryBean) v.getTag(R.id.itemDatas);

        // The row's context must be an Activity, since it comes from the parent it was inflated
        // with.
        Activity activity = (Activity) v.getContext();
        // Categories that need a login open the login screen instead of the category.
        if (MessageCategoryManager.getInstance(activity).requiresLogin(tag)) {
            LoginManager.startLogin(activity);
        } else {
            SubActivityLauncher.startMessageCategory(v.getContext(), tag);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView  titleView;
        public TextView  contentView;
        public TextView  countView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) ViewUtils.findView(itemView, R.id.ivIconMessageHome);
            titleView = (TextView) ViewUtils.findView(itemView, R.id.tvTitleMessageHome);
            countView = (TextView) ViewUtils.findView(itemView, R.id.tvCountMessageHome);
            contentView = (TextView) ViewUtils.findView(itemView, R.id.tvContentMessageHome);
        }
    }
}
