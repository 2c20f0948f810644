package com.zalvafen.vhealth.ui.adapter.message;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.messages.MessagesBusiness;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.ui.helper.PageSwitcher;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.List;

/**
 * Lists the message categories with an icon, a title, a preview and an unread badge. A tap leads
 * to login, to a member notice, or to the category's message list.
 */
public class MessageHomeAdapter extends RecyclerView.Adapter<MessageHomeAdapter.MessageHomeHolder> implements View.OnClickListener {


    private List<MessageCategoryBean> mDatas;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public MessageHomeAdapter(List<MessageCategoryBean> mDatas) {
        this.mDatas = mDatas;
    }


    @Override
    public MessageHomeAdapter.MessageHomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(parent.getContext(), R.layout.item_message_category, null);
        MessageHomeHolder messageHomeHolder = new MessageHomeHolder(rootView);
        return messageHomeHolder;
    }

    @Override
    public void onBindViewHolder(MessageHomeAdapter.MessageHomeHolder holder, int position) {
        if (mDatas == null || mDatas.size() == 0)
            return;
        MessageCategoryBean messageCategoryBean = mDatas.get(position);
        // A null entry keeps whatever the recycled view showed before.
        if (messageCategoryBean == null)
            return;
        Context context = holder.itemView.getContext();
        // onClick reads the category back from this tag.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(R.id.itemDatas, messageCategoryBean);
        ImageView iconImage = holder.mIvIcon;
        TextView tvTitle = holder.mTvTitle;
        TextView tvContent = holder.mTvContent;
        TextView tvCount = holder.mTvCount;

        String title = messageCategoryBean.getTitle();
        // Falls back to the default title when the category has none.
        if (TextUtils.isEmpty(title)) {
            title = messageCategoryBean.getTitleDefault();
        }
        String content = messageCategoryBean.getContent();
        int nativeIconId = messageCategoryBean.getNativeIconId();
        String iconPath = messageCategoryBean.getIconPath();
        int unreadAmount = messageCategoryBean.getUnreadAmount();
        tvTitle.setText(title);
        MessagesBusiness messagesBusiness = MessagesBusiness.getInstance(context);
        if (TextUtils.isEmpty(content)) {
            ViewUtils.hide(tvContent);
        } else {
            // 内容是否需要登陆才能展示出来
            if (messagesBusiness.checkNeedToLogin(messageCategoryBean)) {
                ViewUtils.hide(tvContent);
            } else {
                tvContent.setText(content);
                ViewUtils.show(tvContent);
            }
        }
        // nativeIconId is the background when there is no iconPath, and the placeholder while a
        // remote icon loads.
        if (TextUtils.isEmpty(iconPath)) {
            iconImage.setBackgroundResource(nativeIconId);
        } else {
            Drawable defalutDrawble = ContextCompat.getDrawable(context, nativeIconId);
            ImageLoaderGlideUtils.displayImage(iconImage, iconPath, defalutDrawble);
        }
        if (unreadAmount > 0) {
            // The badge is capped: 99 shows "99", 100 shows "99+". Zero or less hides it.
            tvCount.setText(unreadAmount > 99 ? "99+" : String.valueOf(unreadAmount));
            ViewUtils.show(tvCount);
        } else {
            ViewUtils.hide(tvCount);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        MessageCategoryBean messageCategoryBean = (MessageCategoryBean) v.getTag(R.id.itemDatas);
        Context context = v.getContext();
        MessagesBusiness messagesBusiness = MessagesBusiness.getInstance(context);
        // 检验是否需要登陆
        if (messagesBusiness.checkNeedToLogin(messageCategoryBean)) {
            MethodUtil.toLogin(context);
            return;
        }
        // 检验当前用户是否是普通用户
        if (messagesBusiness.checkMemberPermission(messageCategoryBean)) {
            Resources resources = context.getResources();
            String appLevelName = resources.getString(R.string.message_activty_message_member_tips);
            ToastUtils.showShortToast(appLevelName);
            return;
        }
        // Reached only when neither check blocked the tap.
        PageSwitcher.switchToMessageList(v.getContext(), messageCategoryBean);
    }

    public class MessageHomeHolder extends RecyclerView.ViewHolder {
        public ImageView mIvIcon;
        public TextView mTvTitle;
        public TextView mTvCount;
        public TextView mTvContent;

        public MessageHomeHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) ViewUtils.findView(itemView, R.id.ivIconMessageHome);
            mTvTitle = (TextView) ViewUtils.findView(itemView, R.id.tvTitleMessageHome);
            mTvCount = (TextView) ViewUtils.findView(itemView, R.id.tvCountMessageHome);
            mTvContent = (TextView) ViewUtils.findView(itemView, R.id.tvContentMessageHome);
        }
    }
}
