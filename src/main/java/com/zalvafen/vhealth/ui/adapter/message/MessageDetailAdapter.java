/*
 * Binds a list of message beans into RecyclerView rows and handles taps on them in one of two
 * modes. In normal mode a tap opens a page chosen by the category's catalog string. In edit mode a
 * tap adds the message to, or removes it from, a selection list, and the row's check icon follows
 * that list. switchToEdit flips the mode and can first remove the selected messages from the data
 * list, while selectAll selects every row or clears the selection. Data, category and
 * WrapRecyclerView come in through setters, and every refresh goes through the adapter set on that
 * view.
 */
package com.zalvafen.vhealth.ui.adapter.message;

import com.zalvafen.vhealth.util3.DateUtils;
import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.messages.MessagesBusiness;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.message.MessageDetailBean;
import com.zalvafen.vhealth.ui.activities.ReserveDetailsActivity;
import com.zalvafen.vhealth.ui.activities.coupon.CouponActivity;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the click listener for all rows. The clicked bean and its icon are read back
 * from view tags written during binding.
 */
public class MessageDetailAdapter extends RecyclerView.Adapter<MessageDetailAdapter.MessageListHolder> implements View.OnClickListener {
    /**
     * Stored by reference, so the deletions in switchToEdit remove items from the same list the
     * caller passed in. It stays null until setDatas is called, and getItemCount then reports 0.
     */
    private List<MessageDetailBean> datas;
    /**
     * 目前所在页面的消息分类Bean
     */
    private MessageCategoryBean categoryBean;
    /**
     * Read only by notifyAdapter. If it is never set, mode and selection changes never trigger a
     * redraw.
     */
    private WrapRecyclerView wrapRecyclerView;
    /**
     * 是否要显示编辑模式
     */
    private boolean showEditMode;
    /**
     * 用户被选中的将要被删除的条目
     */
    private List<MessageDetailBean> deleteList = new ArrayList<>();
    /**
     * Assigned only by the Activity constructor, and onBindViewHolder calls it for every row.
     */
    private MessagesBusiness mMessagesBusiness;

    public MessageDetailAdapter() {

    }

    /**
     * Use this constructor for binding, because the no-argument one leaves mMessagesBusiness
     * unset.
     */
    public MessageDetailAdapter(Activity activity) {
        this();
        mMessagesBusiness = MessagesBusiness.getInstance(activity);
    }

    public void setCategoryBean(MessageCategoryBean categoryBean) {
        this.categoryBean = categoryBean;
    }

    public List<MessageDetailBean> getDatas() {
        return datas;
    }

    public void setDatas(List<MessageDetailBean> datas) {
        this.datas = datas;
    }

    public List<MessageDetailBean> getDeleteList() {
        return deleteList;
    }

    public void setWrapRecyclerView(WrapRecyclerView wrapRecyclerView) {
        this.wrapRecyclerView = wrapRecyclerView;
    }

    public boolean isShowEditMode() {
        return showEditMode;
    }

    @Override
    public MessageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated without a parent view.
        View rootView = View.inflate(parent.getContext(), R.layout.item_message_list, null);
        MessageListHolder messageListHolder = new MessageListHolder(rootView);
        return messageListHolder;
    }

    @Override
    public void onBindViewHolder(MessageListHolder holder, int position) {
        // Returns early with no data, leaving the row unbound.
        if (datas == null || datas.size() == 0) {
            return;
        }
        MessageDetailBean messageDetailBean = datas.get(position);
        ImageView ivIconSelectFlag = holder.mIvIconSelectFlag;
        TextView tvContent = holder.mTvContent;
        TextView tvTime = holder.mTvTime;
        TextView tvTitle = holder.mTvTitle;
        RelativeLayout rlCheckDetail = holder.mRlCheckDetail;
        RelativeLayout rlTitle = holder.mRlTitle;
        String content = messageDetailBean.getContent();
        long createDate = messageDetailBean.getCreateDate();
        String title = messageDetailBean.getTitle();

        // 格式化时间
        String time = DateUtils.formatDate(createDate, "yyyy-MM-dd HH:mm:ss");
        // Title visibility is decided per category and per message by MessagesBusiness.
        if (mMessagesBusiness.isShowTitle(categoryBean, messageDetailBean)) {
            // 显示标题控件
            ViewUtils.show(rlTitle);
        } else {
            ViewUtils.hide(rlTitle);
        }
        // The icon is recomputed from deleteList on every bind, so a recycled row never shows
        // another item's selection state.
        if (showEditMode) {
            // 判断当前是否被选中
            if (isSelect(messageDetailBean)) {
                ivIconSelectFlag.setBackgroundResource(R.mipmap.btn_message_selected);
            } else {
                ivIconSelectFlag.setBackgroundResource(R.mipmap.btn_message_default);
            }
            ViewUtils.show(ivIconSelectFlag);
        } else {
            ViewUtils.hide(ivIconSelectFlag);
        }
        if (mMessagesBusiness.isShowDeatil(categoryBean, messageDetailBean)) {
            // 显示见详情控件
            ViewUtils.show(rlCheckDetail);
        } else {
            ViewUtils.hide(rlCheckDetail);
        }
        // These tags let the shared onClick find the bean and the icon to update without a
        // position lookup.
        holder.itemView.setTag(R.id.itemDatas, messageDetailBean);
        holder.itemView.setTag(R.id.imageView, ivIconSelectFlag);
        LogUtils.e(content);
        // Each carriage return becomes a newline, so "a\r\nb" is shown as "a\n\nb".
        tvContent.setText(content.replaceAll("\\r", "\n"));
        tvTime.setText(time);
        tvTitle.setText(title);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        // 当前是否还在编辑页
        MessageDetailBean bean = (MessageDetailBean) v.getTag(R.id.itemDatas);
        // The same tap means select in edit mode and navigate otherwise.
        if (isShowEditMode()) {
            // 切换状态
            changeSelectBg(bean, v);
        } else {
            switchToPage(v.getContext(), categoryBean, bean);
        }

    }

    /**
     * 切换条目的选中状态及选中标记图标
     */
    private void changeSelectBg(MessageDetailBean bean, View v) {
        // The icon comes from the tag set in onBindViewHolder. It is updated directly instead of
        // rebinding the row.
        ImageView ivFalgView = (ImageView) v.getTag(R.id.imageView);
        // contains and remove rely on MessageDetailBean's equals to match the tagged bean.
        if (deleteList.contains(bean)) {
            deleteList.remove(bean);
            ivFalgView.setBackgroundResource(R.mipmap.btn_message_default);
        } else {
            deleteList.add(bean);
            ivFalgView.setBackgroundResource(R.mipmap.btn_message_selected);
        }
    }

    /**
     * 进行编辑页面和普通页面的相互切换
     *
     * @param doDelete 是否执行删除操作
     */
    public void switchToEdit(boolean doDelete) {
        // 当前是否还要编辑模式
        if (doDelete) {
            // 执行删除操作
            if (showEditMode) {
                // 删除的集合
                deleteList(doDelete, deleteList, datas);
            } else {
                // Here doDelete is true but edit mode was off, so nothing is deleted. The stale
                // selections are cleared and the mode then turns on.
                deleteList.clear();
            }
        } else {
            // 不做删除操作,只是切换
            deleteList.clear();
        }
        // 执行切换动作
        showEditMode = !showEditMode;
        // 通知页面
        notifyAdapter();
    }

    /**
     * @param doDelete 是否执行删除
     */
    private void deleteList(boolean doDelete, List<MessageDetailBean> deleteList, List<MessageDetailBean> sourList) {
        // Removes each selected bean from the source list. For example, with datas [A, B, C] and
        // deleteList [B], datas becomes [A, C].
        if (doDelete) {
            for (MessageDetailBean bean : deleteList) {
                sourList.remove(bean);
            }
        }
    }

    /**
     * 根据类别进行跳转到对应的页面
     */
    private void switchToPage(Context context, MessageCategoryBean categoryBean, MessageDetailBean detailBean) {
        // Literal-first equals means a null catalog matches no branch, so a tap does nothing.
        if ("SYSTEM".equals(categoryBean.getCatalog()) ||
                "MEMBER".equals(categoryBean.getCatalog()) ||
                "WALLET".equals(categoryBean.getCatalog())) {
            // 这些分类没有对应的跳转页面
        } else if ("ORDER".equals(categoryBean.getCatalog())) {
            // An order message opens its details only when it carries a non-empty reference id.
            String referenceId = detailBean.getReferenceId();
            if (!TextUtils.isEmpty(referenceId)) {
                Intent intent = new Intent(context, ReserveDetailsActivity.class);
                intent.putExtra("orderId", referenceId);
                intent.putExtra("isFromHome", true);
                context.startActivity(intent);
            }
        } else if ("COUPON".equals(categoryBean.getCatalog())) {
            Bundle bundle = new Bundle();
            // The coupon page is always opened with a count of 1, not the number of messages.
            bundle.putInt("coupon_count", 1);
            // Casts context to Activity, so this branch expects the row's context to be an
            // Activity.
            MethodUtil.startActivityWithData((Activity) context, CouponActivity.class, bundle);
        } else if ("ACTIVITY".equals(categoryBean.getCatalog())) {
            // For activity messages, the reference id is used as the URL to open and share, along
            // with the message title and content.
            Announcement announcement = new Announcement();
            announcement.setWebsite(detailBean.getReferenceId());
            announcement.setTitle(detailBean.getTitle());
            announcement.setContent(detailBean.getContent());
            MethodUtil.openUrlWithShare(context, detailBean.getReferenceId(), detailBean.getTitle(), announcement);
        }
    }

    private void notifyAdapter() {
        if (wrapRecyclerView != null) {
            // Notifies whichever adapter the WrapRecyclerView currently holds, not this instance
            // directly.
            RecyclerView.Adapter adapter = wrapRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 某个条目是否被选中
     */
    private boolean isSelect(MessageDetailBean bean) {
        // Selection is membership in deleteList, using MessageDetailBean equals.
        return deleteList.contains(bean);
    }

    /**
     * 未全选时全选, 已全选时全不选
     */
    public void selectAll() {
        // With 5 items and 2 selected, the sizes differ, so the missing 3 are added. Calling it
        // again finds equal sizes and clears the selection.
        if (isSelectedAll()) {
            for (MessageDetailBean bean : datas) {
                // 判断这个条目当前是否在选中的集合中
                if (!isSelect(bean)) {
                    deleteList.add(bean);
                }
            }
        } else {
            deleteList.clear();
        }
        notifyAdapter();
    }

    /**
     * 当前是否还有未被选中的条目
     *
     * @return 选中数量与条目数量不一致时为 true
     */
    public boolean isSelectedAll() {
        // Compares counts only. A true result means at least one row is still unselected, assuming
        // deleteList holds only items from datas.
        return deleteList.size() != datas.size();
    }


    /**
     * 用于保存布局中控件的持有者
     */
    public class MessageListHolder extends RecyclerView.ViewHolder {
        /**
         * All views are looked up once, when the row is created, and reused on every bind.
         */
        public ImageView mIvIconSelectFlag;
        public TextView mTvContent;
        public TextView mTvTime;
        public RelativeLayout mRlCheckDetail, mRlTitle;
        public TextView mTvTitle;

        public MessageListHolder(View itemView) {
            super(itemView);
            // Each view is cast to the type its id has in item_message_list.
            mIvIconSelectFlag = (ImageView) ViewUtils.findView(itemView, R.id.ivSelectFlagMessage);
            mTvContent = (TextView) ViewUtils.findView(itemView, R.id.tvContentMessageList);
            mTvTime = (TextView) ViewUtils.findView(itemView, R.id.tvTimeList);
            mRlCheckDetail = (RelativeLayout) ViewUtils.findView(itemView, R.id.rlCheckDetail);
            mRlTitle = (RelativeLayout) ViewUtils.findView(itemView, R.id.rlTitleMessage);
            mTvTitle = (TextView) ViewUtils.findView(itemView, R.id.tvTitleMessageList);
        }
    }
}
