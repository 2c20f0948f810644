/*
 * Shows point exchange records with memo text, creation time and points. It can switch into a
 * selection mode in which each row shows a checkbox. The chosen state is stored on each record
 * through isChosed and setChosed, not in the views, so recycled rows are re-checked from the data
 * when they are bound. Each tick or untick updates that record and reports true or false to an
 * optional count listener, which lets the owner keep a running total of selected records.
 */
package com.zalvafen.vhealth.ui.adapter.healthpoint;

import com.zalvafen.vhealth.util3.DateUtils;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.healthpoint.ExchangeRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录列表的适配器
 */
public class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordAdapter.ExchangeRecordViewHolder> {


    private List<ExchangeRecordInfo> exchangeRecordInfoList = new ArrayList<>();

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * When false, the checkboxes are hidden but the records keep whatever chosen flags they
     * already had.
     */
    private boolean isChooseOption = false;
    /**
     * Optional. When it is null, selection still updates the records but nothing is reported.
     */
    private MyGoodsOrderAdapter.CountListener countListener;

    public ExchangeRecordAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }


    /**
     * Keeps the caller's list without copying it and does not notify. The list must not be null,
     * because getItemCount calls size on it.
     */
    public void setExchangeRecordInfoList(List<ExchangeRecordInfo> exchangeRecordInfoList) {
        this.exchangeRecordInfoList = exchangeRecordInfoList;
    }

    /**
     * Rows show the new mode only when they are bound again, so the caller should refresh the
     * adapter after switching.
     */
    public void setChooseOption(boolean chooseOption) {
        isChooseOption = chooseOption;
    }

    public void setCountListener(MyGoodsOrderAdapter.CountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public ExchangeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ExchangeRecordViewHolder exchangeRecordViewHolder = new ExchangeRecordViewHolder(inflater.inflate(R.layout.item_exchange_record, parent, false));
        return exchangeRecordViewHolder;
    }

    @Override
    public void onBindViewHolder(ExchangeRecordViewHolder holder, int position) {
        ExchangeRecordInfo bean = exchangeRecordInfoList.get(position);
        holder.tvNameExchangeRecord.setText(bean.getMemo());
        // Shows the creation date as returned by DateUtils.deleteSeconds.
        holder.tvTimeExchangeRecord.setText(DateUtils.deleteSeconds(bean.getCreateDate()));
        // String.valueOf turns the points number into text, so 50 shows as "50".
        holder.tvPointsExchangeRecord.setText(String.valueOf(bean.getPoints()));

        if (isChooseOption) {
            holder.cbChoose.setVisibility(View.VISIBLE);
        } else {
            holder.cbChoose.setVisibility(View.GONE);
        }

        // Set on every bind, in both directions, because a recycled checkbox still shows the
        // previous row's state.
        if (bean.isChosed()) {
            holder.cbChoose.setChecked(true);
        } else {
            holder.cbChoose.setChecked(false);
        }

    }


    @Override
    public int getItemCount() {
        return exchangeRecordInfoList.size();
    }


    class ExchangeRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNameExchangeRecord, tvTimeExchangeRecord, tvPointsExchangeRecord;
        private CheckBox cbChoose;

        public ExchangeRecordViewHolder(View itemView) {
            super(itemView);
            tvNameExchangeRecord = (TextView) itemView.findViewById(R.id.name_exchange_record);
            tvTimeExchangeRecord = (TextView) itemView.findViewById(R.id.time_exchange_record);
            tvPointsExchangeRecord = (TextView) itemView.findViewById(R.id.points_exchange_record);
            cbChoose = (CheckBox) itemView.findViewById(R.id.choose_exchange_record);

            cbChoose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already returns the new state here.
                    if (cbChoose.isChecked()) {
                        Log.i("test", "isChecked");

                        cbChoose.setChecked(true);

                        // Storing the flag on the record is what lets onBindViewHolder restore the
                        // tick after scrolling.
                        exchangeRecordInfoList.get(getAdapterPosition()).setChosed(true);
                        if (countListener != null) {
                            // Called once per tap with the new state. Any count is kept by the
                            // listener, not by this adapter.
                            countListener.countListener(true);
                        }

                    } else {
                        cbChoose.setChecked(false);
                        exchangeRecordInfoList.get(getAdapterPosition()).setChosed(false);
                        Log.i("test", "isNotChecked");
                        if (countListener != null) {
                            countListener.countListener(false);
                        }

                    }
                }
            });

        }
    }

}
