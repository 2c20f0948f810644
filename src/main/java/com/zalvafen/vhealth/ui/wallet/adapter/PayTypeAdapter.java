/*
 * Lists payment methods in a RecyclerView built on HeaderFooterRecyclerAdapter. setItems strips
 * entries whose pay type is 07 before handing the list on, and convert fills each row with the
 * method's name and an icon chosen by iconForPayType. The 06 entry is special: its row shows the
 * wallet balance while balanceVisible is on and is hidden otherwise. setBalanceVisible re-binds
 * that row to apply a change.
 */
package com.zalvafen.vhealth.ui.wallet.adapter;

import android.content.Context;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.pay.PayTypeFromServer;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.util2.DecimalUtils;
import com.zalvafen.vhealth.storage.AppState;

import java.util.Iterator;
import java.util.List;

public class PayTypeAdapter extends HeaderFooterRecyclerAdapter<PayTypeFromServer> {
    /**
     * Position of the 06 entry, recorded when it is bound; -1 until then.
     */
    private int selectedPosition = -1;
    private boolean balanceVisible = false;

    public PayTypeAdapter(Context context, int payMoneyStyle) {
        super(context, payMoneyStyle);
    }

    @Override
    protected void convert(final BaseViewHolder holder, PayTypeFromServer itemObj, int checkedPosition, int position) {
        // Each bind starts with the row visible, since a reused holder may have been hidden.
        holder.setItemVisible(true);
        if (items == null || items.size() == 0) {
            return;
        }

        // Reads the item at checkedPosition rather than itemObj. An out-of-range index, such as 3
        // with three items, binds nothing further.
        if (checkedPosition + 1 > items.size()) {
            return;
        }
        PayTypeFromServer item = items.get(checkedPosition);

        if (item == null) return;
        // The balance text is hidden by default and shown only for the 06 entry while
        // balanceVisible is true.
        holder.setVisibility2(R.id.tvWalletAmount, View.INVISIBLE);
        if ("06".equals(item.getPayType())) {
            selectedPosition = checkedPosition;
            if(balanceVisible){
                holder.setVisibility2(R.id.tvWalletAmount, View.VISIBLE);
                // The wallet balance from AppState goes through divideSafe with "100" and scale 2
                // and fills the format_wallet template.
                holder.setText2(R.id.tvWalletAmount, String.format(YjkApplication.getMString(R.string.format_wallet), DecimalUtils.divideSafe(AppState.getWallet().getBalance(),"100",2)));
            }else {
                holder.setItemVisible(false);
            }
        }
        holder.setTag2(R.id.itemView,R.id.itemDatas,item);
        String itemName = item.getPayName();
        int imageResId = iconForPayType(item.getPayType());
        holder.setText2(R.id.tvName,itemName);
        if (-1 != imageResId) {
            holder.setImageResource2(R.id.ivIcon, imageResId);
        }
    }

    public void setBalanceVisible(boolean visibel){
        this.balanceVisible = visibel;
        // Once the 06 row is known, only it is refreshed. Before it has been bound, the whole list
        // is redrawn.
        if(selectedPosition >= 0){
            notifyItemChanged(selectedPosition);
        }else{
            notifyDataSetChanged();
        }
    }

    /**
     * 获取支付类型选择图标
     */
    private int iconForPayType(String typeName) {
        // Stays -1 for any code not listed, and convert then leaves the icon view as it is.
        int indexInt = -1;
        switch (typeName){
            case "06":
                indexInt = R.mipmap.icon_pay_wallet;
                break;
            case "01":
                indexInt = R.mipmap.icon_pay_alipay;
                break;
            case "08":
                indexInt = R.mipmap.icon_pay_wechat;
                break;
            case "09":
                indexInt = R.mipmap.icon_pay_telecom;
                break;
            case "10":
                indexInt = R.mipmap.icon_pay_e189;
                break;
            case "11":
                indexInt = R.mipmap.icon_pay_union;
                break;
            case "12":
                indexInt = R.mipmap.icon_pay_welfare;
                break;
        }

        return indexInt;
    }

    @Override
    public void setItems(List<PayTypeFromServer> dataList) {
        // 移除支付类型为 07 的项
        for (Iterator<PayTypeFromServer> iter = dataList.iterator(); iter.hasNext(); ) {
            PayTypeFromServer item = iter.next();
            if ("07".equals(item.getPayType())) {
                iter.remove();
            }
        }
        // The list passed on is the caller's own, already stripped of 07 entries in place by the
        // iterator.
        super.setItems(dataList);
    }
}
