/*
 * Shows the user's own body-check cards, with a stat string of "1" to "5" choosing which action
 * buttons and status icon each row shows. Stat "1" rows offer refund and activation, which go over
 * the network through BCCardBusiness. A button tap stores cardNo, cardPwd and currentPosition in
 * fields, and the callbacks read them later, so only one such operation can be pending at a time.
 * Activation runs as a check, then a confirm dialog, then the activate call. Refund runs as a
 * confirm dialog, then the cancel call. On success a callback rewrites the bean's stat in the
 * shared list and reports the row through ListDataChange; resetCurrentData clears the fields after
 * every outcome except a passed check.
 */
package com.zalvafen.vhealth.ui.adapter.bodycheck;

import com.zalvafen.vhealth.util2.DeviceInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.bodycheck.BCCardBean;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.BCCardVerifyBean;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.bodycheck.OrderDetailActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.PhyOrderDetailActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.BCCardDetailActivity;
import com.zalvafen.vhealth.utils.DialogUtil;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBCCardsAdapter extends RecyclerView.Adapter<MyBCCardsAdapter.ItemHolder> {

    private Context mContext;
    /**
     * Starts empty rather than null; a null set through setBcCardBeanList gives zero rows in
     * getItemCount.
     */
    private List<BCCardBean> bcCardBeanList = new ArrayList<>();
    private ListDataChange listDataChange;

    /**
     * Index of the row whose refund or activation is pending, recorded at tap time and used by the
     * callbacks to update that bean; reset to 0 afterwards.
     */
    private int currentPosition = 0;
    private String cardNo;
    private String cardPwd;
    /**
     * Not cleared by resetCurrentData, so once generated it is reused for every later refund
     * request from this adapter.
     */
    private String serialId;

    public MyBCCardsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setBcCardBeanList(List<BCCardBean> bcCardBeanList) {
        // Stores the caller's list itself, so the stat changes made by the callbacks are visible
        // to the caller through that list.
        this.bcCardBeanList = bcCardBeanList;
    }

    public void setListDataChange(ListDataChange listDataChange) {
        this.listDataChange = listDataChange;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_bc_cards, parent, false);
        ItemHolder itemHolder = new ItemHolder(view, mContext);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The divider sits above each row, so only the first row hides it; both branches are
        // needed because holders are recycled.
        if (position == 0) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
        BCCardBean bean = bcCardBeanList.get(position);
        holder.tvCardName.setText(bean.getCardName());
        holder.tvInfo.setText(bean.getIntroduction());
        holder.tvCardNo.setText(bean.getCardNo());
        holder.tvEndDate.setText(bean.getEndDate());
        ImageLoaderGlideUtils.displayImage(holder.ivCover, bean.getImageUrl2());


        switchStatus(bean, holder, position);
    }

    /**
     * Sets buttons, their listeners and the status icon from bean.getStat(): 1 has refund and
     * activate, 2 has reserve, 3 has view reservation, 4 and 5 have no buttons and differ only in
     * icon. Any other number changes none of these views.
     */
    private void switchStatus(final BCCardBean bean, ItemHolder holder, final int position) {
        // The stat must be a decimal integer string; null or non-numeric text makes
        // Integer.parseInt throw while binding.
        int type = Integer.parseInt(bean.getStat());
        switch (type) {
            case 1:
                holder.btnFirst.setVisibility(View.VISIBLE);
                holder.btnSecond.setVisibility(View.VISIBLE);
                holder.btnFirst.setText(mContext.getResources()
                        .getString(R.string.bc_label_apply_for_refund));
                holder.btnSecond.setText(mContext.getResources()
                        .getString(R.string.bc_label_activate));
                holder.btnFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //申请退款
                        cardNo = bean.getCardNo();
                        currentPosition = position;
                        showCancelTips();
                    }
                });
                holder.btnSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //激活
                        cardNo = bean.getCardNo();
                        // The password is kept so that showActivateDialog can send the same cardNo
                        // and cardPwd after the check succeeds.
                        cardPwd = bean.getCardPwd();
                        currentPosition = position;
                        // Only the check runs here; the activation request itself is sent from the
                        // dialog that a passing check opens.
                        BCCardBusiness.cardCheck(mContext, cardNo, cardPwd, cardCheckCallBack);
                    }
                });
                holder.ivStatus.setImageResource(R.mipmap.icon_non_activate);
                break;
            // Stat 2 comes from a successful activation in cardActivateCallBack; this branch hides
            // the second button and offers reservation.
            case 2:
                holder.btnFirst.setVisibility(View.VISIBLE);
                holder.btnSecond.setVisibility(View.GONE);
                holder.btnFirst.setText(mContext.getResources()
                        .getString(R.string.bc_label_reserve_body_check));
                holder.btnFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("isFromBCCard", true);
                        // OrderDetailActivity's card reservation is its mode 1 (reads cardId/cardNo).
                        intent.putExtra("activityStatus", 1);
                        intent.putExtra("cardId", bean.getCardId());
                        intent.putExtra("cardNo", bean.getCardNo());
                        mContext.startActivity(intent);
                    }
                });
                holder.ivStatus.setImageResource(R.mipmap.icon_activated);
                break;
            case 3:
                holder.btnFirst.setVisibility(View.VISIBLE);
                holder.btnSecond.setVisibility(View.GONE);
                holder.btnFirst.setText(mContext.getResources()
                        .getString(R.string.bc_label_review_reserve));
                holder.btnFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stat 3 opens the existing reservation by its resvOrderId instead of
                        // starting a new one.
                        Intent in = new Intent(mContext, PhyOrderDetailActivity.class);
                        in.putExtra("resvorderId", bean.getResvOrderId());
                        mContext.startActivity(in);
                    }
                });
                holder.ivStatus.setImageResource(R.mipmap.icon_reserved);
                break;
            // Refunded (4) and expired (5) cards get no actions, so both buttons are hidden.
            case 4:
                holder.btnFirst.setVisibility(View.GONE);
                holder.btnSecond.setVisibility(View.GONE);
                holder.ivStatus.setImageResource(R.mipmap.icon_refunded);
                break;
            case 5:
                holder.btnFirst.setVisibility(View.GONE);
                holder.btnSecond.setVisibility(View.GONE);
                holder.ivStatus.setImageResource(R.mipmap.icon_expired);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty both give zero, so onBindViewHolder never indexes an empty list.
        return (bcCardBeanList != null && bcCardBeanList.size() != 0) ?
                bcCardBeanList.size() : 0;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        public View vDivider;
        public ImageView ivCover;
        public ImageView ivStatus;
        public TextView tvCardName;
        public TextView tvInfo;
        public TextView tvCardNo;
        public TextView tvEndDate;
        public TextView btnFirst;
        public TextView btnSecond;

        /**
         * A tap anywhere on the row outside the buttons opens BCCardDetailActivity for that card.
         */
        public ItemHolder(View itemView, final Context mContext) {
            super(itemView);
            vDivider = itemView.findViewById(R.id.divider_item_my_bc_cards);
            ivCover = (ImageView) itemView.findViewById(R.id.cover_item_my_bc_cards);
            ivStatus = (ImageView) itemView.findViewById(R.id.status_item_my_bc_cards);
            tvCardName = (TextView) itemView.findViewById(R.id.card_name_item_my_bc_cards);
            tvInfo = (TextView) itemView.findViewById(R.id.info_item_my_bc_cards);
            tvCardNo = (TextView) itemView.findViewById(R.id.card_no_item_my_bc_cards);
            tvEndDate = (TextView) itemView.findViewById(R.id.end_date_item_my_bc_cards);
            btnFirst = (TextView) itemView.findViewById(R.id.btn_first_item_my_bc_cards);
            btnSecond = (TextView) itemView.findViewById(R.id.btn_second_item_my_bc_cards);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the row is being removed or the data
                    // is pending a layout pass; the tap is ignored then instead of indexing the
                    // list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    BCCardBean bcCardBean = bcCardBeanList.get(getAdapterPosition());
                    Intent intent = new Intent(mContext, BCCardDetailActivity.class);
                    intent.putExtra("cardId", bcCardBean.getCardId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Result of BCCardBusiness.cardCheck: the progress dialog is shown in onPrepare and dismissed
     * in every outcome.
     */
    private CacheableCallback<YjkBaseResponse<BCCardVerifyBean>> cardCheckCallBack =
            new CacheableCallback<YjkBaseResponse<BCCardVerifyBean>>(mContext) {
                @Override
                public void onSuccess(YjkBaseResponse<BCCardVerifyBean> result, boolean cache) {
                    DialogUtil.getInstance().dismisDialog();
                    BCCardVerifyBean bean = result.getResponse();
                    // Only a canActive of "1" continues; then the fields stay set for
                    // showActivateDialog. If cardInfo is null here, no dialog appears and the
                    // fields are left as they are until the next tap overwrites them.
                    if ("1".equals(bean.getCanActive())) {
                        BCCardDetailBean detailBean = bean.getCardInfo();
                        if (detailBean != null) {
                            showActivateDialog(detailBean.getActiveTip());
                        }
                    } else {
                        ToastUtils.showShortToast(result.getMsg());
                        // A refused check ends the flow, so the pending card data is cleared and
                        // the server's message is shown.
                        resetCurrentData();
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    DialogUtil.getInstance().dismisDialog();
                    ToastUtils.showShortToast(mContext.getString(R.string.bc_tips_loading_error));
                    LogUtils.e("" + errorCode);
                    resetCurrentData();
                }

                @Override
                public void onEmpty(YjkBaseResponse<BCCardVerifyBean> result) {
                    DialogUtil.getInstance().dismisDialog();
                    super.onEmpty(result);
                    ToastUtils.showShortToast(result.getMsg());
                    resetCurrentData();
                }

                @Override
                public void onPrepare() {
                    super.onPrepare();
                    DialogUtil.getInstance().showDialog(mContext, "", mContext.getString(R.string.bc_loading_check_card), true);
                }
            };

    /**
     * Result of BCCardBusiness.cardActivate, sent from the activation dialog.
     */
    private CacheableCallback<BaseResponse> cardActivateCallBack = new CacheableCallback<BaseResponse>(mContext) {
        @Override
        public void onSuccess(BaseResponse result, boolean cache) {
            DialogUtil.getInstance().dismisDialog();
            ToastUtils.showShortToast(result.getMsg());
            // Marks the bean as activated, stat "2", in place, then reports currentPosition so the
            // owner can redraw that row with the reserve button.
            bcCardBeanList.get(currentPosition).setStat("2");
            if (listDataChange != null) {
                listDataChange.change(currentPosition);
            }
            resetCurrentData();
        }

        @Override
        public void onFailed(int errorCode) {
            DialogUtil.getInstance().dismisDialog();
            ToastUtils.showShortToast(mContext.getString(R.string.bc_tips_loading_error));
            LogUtils.e("" + errorCode);
            resetCurrentData();
        }

        @Override
        public void onEmpty(BaseResponse result) {
            DialogUtil.getInstance().dismisDialog();
            super.onEmpty(result);
            ToastUtils.showShortToast(result.getMsg());
            resetCurrentData();
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
            DialogUtil.getInstance().showDialog(mContext, "", mContext.getString(R.string.bc_loading_activate_card), true);
        }
    };

    private void resetCurrentData() {
        // Runs after each outcome except a passed check; the next button tap fills these fields
        // again.
        cardNo = "";
        cardPwd = "";
        currentPosition = 0;
    }

    /**
     * Refund confirmation; the negative button only closes the dialog and leaves the fields from
     * the tap in place.
     */
    private void showCancelTips() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.bc_tips_card_cancel))
                .setNegativeButton(mContext.getString(R.string.bc_label_activate_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(mContext.getString(R.string.bc_label_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Built once as an MD5 of the current milliseconds joined with the device
                        // MAC address; the isEmpty check keeps it from changing on later refunds.
                        if (TextUtils.isEmpty(serialId)) {
                            serialId = MethodUtil.getMD5(System.currentTimeMillis()
                                    + DeviceInfo.getMacAddress(mContext));
                        }
                        // cardNo was set when the refund button was tapped, before this dialog was
                        // shown.
                        BCCardBusiness.requestCardCancel(mContext, serialId, cardNo, cardCancelCallBack);
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Result of the refund request: success rewrites the row's stat from the returned bean.
     */
    private CacheableCallback<YjkBaseResponse<BCCardBean>> cardCancelCallBack = new
            CacheableCallback<YjkBaseResponse<BCCardBean>>(mContext) {
                @Override
                public void onSuccess(YjkBaseResponse<BCCardBean> result, boolean cache) {
                    super.onSuccess(result, cache);
                    DialogUtil.getInstance().dismisDialog();
                    ToastUtils.showShortToast(result.getMsg());
                    BCCardBean bean = result.getResponse();
                    // The new stat comes from the server response rather than being fixed here;
                    // for example a returned "4" makes the next bind show the refunded icon and no
                    // buttons.
                    bcCardBeanList.get(currentPosition).setStat(bean.getStat());
                    if (listDataChange != null) {
                        listDataChange.change(currentPosition);
                    }
                    resetCurrentData();
                }

                @Override
                public void onFailed(int errorCode) {
                    // Unlike the other failure paths, no toast is shown here; only the parent's
                    // onFailed runs before the dialog is dismissed and the fields are cleared.
                    super.onFailed(errorCode);
                    DialogUtil.getInstance().dismisDialog();
                    resetCurrentData();
                }

                @Override
                public void onEmpty(YjkBaseResponse<BCCardBean> result) {
                    super.onEmpty(result);
                    DialogUtil.getInstance().dismisDialog();
                    ToastUtils.showShortToast(result.getMsg());
                    resetCurrentData();
                }

                @Override
                public void onPrepare() {
                    super.onPrepare();
                    DialogUtil.getInstance().showDialog(mContext, "",
                            mContext.getString(R.string.bc_loading_card_cancel), true);
                }
            };

    /**
     * 激活弹窗
     */
    private void showActivateDialog(String activeTip) {
        // Shown only after a passing check, with the activeTip text sent by the server as the
        // message.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(activeTip)
                .setNegativeButton(mContext.getString(R.string.bc_label_activate_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(mContext.getString(R.string.bc_label_activate_right_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the cardNo and cardPwd stored when the activate button was tapped;
                        // they are still set because a passing check does not reset them.
                        BCCardBusiness.cardActivate(mContext, cardNo, cardPwd, cardActivateCallBack);
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Lets the owner learn which row's stat changed after a refund or activation; without a
     * listener the bean changes but no refresh is requested.
     */
    public interface ListDataChange {
        void change(int position);
    }

}
