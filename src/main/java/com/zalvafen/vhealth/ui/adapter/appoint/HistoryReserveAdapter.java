/*
 * Shows appointment orders, one row each: date and time, doctor, department, hospital and patient,
 * plus a status icon, a status badge (order_state_lowlevel) and an optional amount
 * (order_descript). The status comes from fullFlowStatus, read as "<isFullFlow>_<orderState>", and
 * is refined by fullFlowStatusExt. setOrderStatu draws it, and setNormalRightClick or
 * setFullRightClick decides where a tap on the status area goes. The caller sets currentTab, which
 * is passed to ReserveDetailsActivity and used as the request code, so results return to the
 * hosting Activity. The item view's context is cast to Activity for startActivityForResult, so the
 * list must be hosted in an Activity.
 */
package com.zalvafen.vhealth.ui.adapter.appoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.ui.activities.AddCommentActivity;
import com.zalvafen.vhealth.ui.activities.CommentDetailActivity;
import com.zalvafen.vhealth.ui.activities.DebitNoteActivity;
import com.zalvafen.vhealth.ui.activities.ExaminationReportActivity;
import com.zalvafen.vhealth.ui.activities.FullFlowWaitActivity;
import com.zalvafen.vhealth.ui.activities.ReserveDetailsActivity;
import com.zalvafen.vhealth.ui.activities.SelectPay;
import com.zalvafen.vhealth.ui.adapter.viewholders.HistoryReserveHolder;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.math.BigDecimal;
import java.util.List;

public class HistoryReserveAdapter extends RecyclerView.Adapter<HistoryReserveHolder> {

    /**
     * Shared with the caller by reference. clearDatas empties this same list object.
     */
    private List<Order> datas;
    /**
     * Sent as the "currentTab" extra and used as the request code whenever a detail screen is
     * started for a result.
     */
    private int currentTab;

    /**
     * Does not notify the RecyclerView; the caller must refresh after setting data.
     */
    public void setDatas(List<Order> datas) {
        this.datas = datas;
    }

    /**
     * Clears the list in place rather than dropping the reference, so the list object the caller
     * passed in is emptied too. A null or already empty list is left alone.
     */
    public void clearDatas() {
        if (datas == null || datas.size() == 0) {
            return;
        }
        datas.clear();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public List<Order> getDatas() {
        return datas;
    }

    @Override
    public HistoryReserveHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, unlike the other adapters, which inflate against the
        // RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.rigisterrecord_item, null);
        HistoryReserveHolder itemHolder = new HistoryReserveHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final HistoryReserveHolder holder, int position) {
        // Guards a null or empty list; getItemCount already returns 0 in those cases.
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Taken from the row view. Later it is cast to Activity to start screens for a result.
        final Context context = holder.itemView.getContext();
        final Order order = datas.get(position);
        // Logs department and position on every bind at error level through LogUtils.
        LogUtils.e("name:%s  position:%s", order.getDepartmentName(),"" + position);
        // Reserve date and reserve time are joined with a single space into one label.
        String dataTime = order.getReserveDate() + " " + order.getReserveTime();
        holder.comedate.setText(dataTime);
        holder.doctorname.setText(order.getDoctorName());
        holder.departname.setText(order.getDepartmentName());
        holder.hosiatalname.setText(order.getHospitalName());
        // The "more" control is hidden on every row.
        holder.order_more.setVisibility(View.INVISIBLE);
        holder.tvpatient.setText(order.getPatientName());
        // A tap on the left part always opens the order details for a result, whatever the status.
        holder.relayout_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(context, ReserveDetailsActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("currentTab", currentTab);
                ((Activity) context).startActivityForResult(intent, currentTab);
            }
        });

        // The length-3 check ensures the status looks like "1_2" before it is split. Null or any
        // other length, such as "12" or "1_10", gets the generic display: date icon, plus the
        // server description as a badge when one exists.
        if (order.getFullFlowStatus() == null || order.getFullFlowStatus().length() != 3) {
            holder.order_state.setImageResource(R.mipmap.order_date);
            if (MethodUtil.isStringNotEmpty(order.getFullFlowStatusDesc())) {
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
                holder.order_descript.setVisibility(View.GONE);
            } else {
                holder.order_state_lowlevel.setVisibility(View.GONE);
                holder.order_descript.setVisibility(View.GONE);
            }

            // Without a usable status there is no full-flow flag, so taps use the normal routing,
            // which looks only at fullFlowStatusExt.
            holder.layoutdecript.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNormalRightClick(order, context);
                }
            });

        } else {

            // For example "1_2" splits into isFullFlow "1" and orderState "2". orderState is final
            // because the click listener below captures it.
            String[] split = order.getFullFlowStatus().split("_");
            String isFullFlow = split[0];
            final String orderState = split[1];
            setOrderStatu(order, holder, isFullFlow, orderState);
            // "0" means a normal order and uses normal routing. Any other flag value uses the
            // full-flow routing, which also looks at orderState.
            if ("0".equals(isFullFlow)) {
                holder.layoutdecript.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setNormalRightClick(order, context);
                    }
                });
            } else {
                holder.layoutdecript.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFullRightClick(orderState, order, context);
                    }
                });
            }
        }

    }


    @Override
    public int getItemCount() {
        return datas == null || datas.size() == 0 ? 0 : datas.size();
    }


    /**
     * Draws the icon, badge and amount from orderState ("1", "2", "3" or other) and then from
     * fullFlowStatusExt. Rows are recycled, so most branches set the badge visibility and
     * order_descript visibility explicitly. order_descript's red color is set only in the payment
     * branches.
     */
    private void setOrderStatu(Order order, HistoryReserveHolder holder, String isFullFlow, String orderState) {
        Context context = holder.itemView.getContext();
        if ("1".equals(orderState)) {//如果是未就诊的情况下再判断下级状态
            holder.order_state.setImageResource(R.mipmap.order_date);
            // An unpaid order before the visit shows a pay badge and the amount in red.
            if ("2".equals(order.getFullFlowStatusExt()))//未支付
            {
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setText("支付");
                holder.order_descript.setVisibility(View.VISIBLE);
                holder.order_descript.setTextColor(context.getResources().getColor(R.color.redallarea));

                // Both fees are parsed as float and summed as BigDecimal. For example,
                // serviceCharge "5" and consultationFee "10" become "5.0" and "10.0", and their
                // sum gives "15.0", shown as "￥15.0". If either fee is missing, the consultation
                // fee alone is used. The result is stored on the Order, and setFullRightClick
                // recomputes it the same way.
                if (MethodUtil.isStringNotEmpty(order.getConsultationFee()) && MethodUtil.isStringNotEmpty(order.getServiceCharge())) {
                    order.setTotalFee("" + new BigDecimal(String.valueOf(Float.parseFloat(order.getServiceCharge()))).add(new BigDecimal(String.valueOf(Float.parseFloat(order.getConsultationFee())))));
                } else {
                    order.setTotalFee(order.getConsultationFee());
                }
                holder.order_descript.setText("￥" + order.getTotalFee());
            } else {
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
                holder.order_descript.setVisibility(View.GONE);
            }

        } else if ("2".equals(orderState)) {

            // While waiting for the visit, non-full-flow orders show the server description, and
            // full-flow orders show the queue count.
            if ("1".equals(order.getFullFlowStatusExt()))//待就诊
            {
                holder.order_state.setImageResource(R.mipmap.order_wait);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
                holder.order_descript.setVisibility(View.GONE);

                if ("0".equals(isFullFlow)) {

                    holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                    holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
                    holder.order_descript.setVisibility(View.GONE);

                } else {
                    if (MethodUtil.isStringNotEmpty(order.getFullFlowCount())) {
                        holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                        // A count of "-1" shows the fixed waiting label. Any other count is put
                        // into the queue text, for example "3" gives "等待3人". An empty count hides
                        // the badge.
                        if ("-1".equals(order.getFullFlowCount())) {
                            holder.order_state_lowlevel.setText("待就诊");
                        } else
                            holder.order_state_lowlevel.setText("等待" + order.getFullFlowCount() + "人");
                    } else {
                        holder.order_state_lowlevel.setVisibility(View.GONE);
                    }
                }

            } else if ("2".equals(order.getFullFlowStatusExt()))//待支付
            {
                // The pay badge and red amount appear only when fullFlowFee is present. Without a
                // fee, both views are hidden.
                holder.order_state.setImageResource(R.mipmap.order_wait_pay);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate2);
                if (MethodUtil.isStringNotEmpty(order.getFullFlowFee())) {
                    holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                    holder.order_state_lowlevel.setText("支付");
                    holder.order_descript.setVisibility(View.VISIBLE);
                    holder.order_descript.setTextColor(context.getResources().getColor(R.color.redallarea));
                    holder.order_descript.setText("￥" + order.getFullFlowFee());
                } else {
                    holder.order_state_lowlevel.setVisibility(View.GONE);
                    holder.order_descript.setVisibility(View.GONE);
                }


            } else if ("4".equals(order.getFullFlowStatusExt()))//已出报告
            {
                holder.order_state.setImageResource(R.mipmap.order_wait);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_descript.setVisibility(View.GONE);

                // For example, a count of "2" gives "报告2份". An empty count hides the badge that
                // was just made visible.
                if (MethodUtil.isStringNotEmpty(order.getFullreportCount())) {
                    holder.order_state_lowlevel.setText("报告" + order.getFullreportCount() + "份");
                } else {
                    holder.order_state_lowlevel.setVisibility(View.GONE);
                }


            } else if ("11".equals(order.getFullFlowStatusExt()))//已取报告
            {
                holder.order_state.setImageResource(R.mipmap.order_wait);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_descript.setVisibility(View.GONE);
                holder.order_state_lowlevel.setText("已取报告");

            } else {
                // Any other ext value under orderState "2" uses the server description for normal
                // orders and a fixed visited label for full-flow orders.
                holder.order_state.setImageResource(R.mipmap.order_wait);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
                if ("0".equals(isFullFlow)) {
                    holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                    holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
                    holder.order_descript.setVisibility(View.GONE);

                } else {
                    holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                    holder.order_state_lowlevel.setText("已就诊");
                    holder.order_descript.setVisibility(View.GONE);
                }
            }

        } else if ("3".equals(orderState))//如果是已就诊的情况下在判断下级状态
        {
            // The commit icon is the default for orderState "3". The report branch below overrides
            // it with the wait-pay icon.
            holder.order_state.setImageResource(R.mipmap.order_commit);
            if ("9".equals(order.getFullFlowStatusExt()))//待点评
            {
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate4);
                holder.order_state_lowlevel.setText("点评");
                holder.order_descript.setVisibility(View.GONE);
            } else if ("10".equals(order.getFullFlowStatusExt()))//已点评
            {
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate4);
                holder.order_state_lowlevel.setText(YjkApplication.getMString(R.string.commented));
                holder.order_descript.setVisibility(View.GONE);

            } else if ("4".equals(order.getFullFlowStatusExt()))//已出报告
            {
                holder.order_state.setImageResource(R.mipmap.order_wait_pay);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate2);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_descript.setVisibility(View.GONE);

                if (MethodUtil.isStringNotEmpty(order.getFullreportCount())) {
                    holder.order_state_lowlevel.setText("报告" + order.getFullreportCount() + "份");
                } else {
                    holder.order_state_lowlevel.setVisibility(View.GONE);
                }

            } else {
                // Other ext values under orderState "3" show only the icon, with no badge or
                // amount.
                holder.order_state_lowlevel.setVisibility(View.GONE);
                holder.order_descript.setVisibility(View.GONE);
            }

        } else {

            // An unknown orderState is drawn like a missing or malformed status: date icon, plus
            // the description badge when one exists.
            holder.order_state.setImageResource(R.mipmap.order_date);
            if (MethodUtil.isStringNotEmpty(order.getFullFlowStatusDesc())) {
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
                holder.order_descript.setVisibility(View.GONE);
            } else {
                holder.order_state_lowlevel.setVisibility(View.GONE);
                holder.order_descript.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Routes by fullFlowStatusExt alone. "9" opens the add-comment screen, "10" opens the comment
     * detail, and anything else opens the order details for a result. Only this path passes the
     * PAGE_REFRESH_FOR_HISTORY_RESERVE extra to AddCommentActivity.
     */
    private void setNormalRightClick(Order order, Context context) {
        if ("9".equals(order.getFullFlowStatusExt()))//待点评
        {
            Intent in = new Intent();
            in.setClass(context, AddCommentActivity.class);
            in.putExtra("orderId", order.getOrderNum());
            in.putExtra("PAGE_REFRESH_FOR_HISTORY_RESERVE", "PAGE_REFRESH_FOR_HISTORY_RESERVE");
            context.startActivity(in);
        } else if ("10".equals(order.getFullFlowStatusExt()))//已点评
        {
            CommentDetailActivity.startActivity((Activity) context, order.getOrderNum());
        } else {
            Intent intent = new Intent(context, ReserveDetailsActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("currentTab", currentTab);
            ((Activity) context).startActivityForResult(intent, currentTab);
        }
    }

    /**
     * The order of checks matters. Ext "2" leads to payment only together with orderState "1" or
     * "2". With any other orderState it skips the later ext checks and ends in the order-details
     * fallback.
     */
    private void setFullRightClick(String orderState, Order order, Context context) {
        Intent in = new Intent();
        if ("1".equals(orderState) && "2".equals(order.getFullFlowStatusExt()))//如果是未就诊下级状态判断
        {
            in.setClass(context, SelectPay.class);
            // Builds a RegisterOrder for the payment screen with busiType 0, orderType "1", the
            // order number, and a total fee recomputed with the same rule used when drawing the
            // row.
            RegisterOrder rorder = new RegisterOrder();
            rorder.setBusiType(0);

            if (MethodUtil.isStringNotEmpty(order.getConsultationFee()) && MethodUtil.isStringNotEmpty(order.getServiceCharge())) {
                order.setTotalFee("" + new BigDecimal(String.valueOf(Float.parseFloat(order.getServiceCharge()))).add(new BigDecimal(String.valueOf(Float.parseFloat(order.getConsultationFee())))));
            } else {
                order.setTotalFee(order.getConsultationFee());
            }

            rorder.setFee(order.getTotalFee());
            rorder.setOrderId(order.getOrderNum());
            rorder.setOrderType("1");
            in.putExtra("order", rorder);
            context.startActivity(in);
        } else if ("2".equals(orderState) && "2".equals(order.getFullFlowStatusExt()))//如果是待就诊下级状态判断
        {
            // The debit note opens only when a full-flow fee exists. Otherwise the order details
            // are shown, matching the hidden badge drawn for this case.
            if (MethodUtil.isStringNotEmpty(order.getFullFlowFee())) {
                in.setClass(context, DebitNoteActivity.class);
                in.putExtra("orderId", order.getOrderNum());
                context.startActivity(in);
            } else {
                in.setClass(context, ReserveDetailsActivity.class);
                in.putExtra("order", order);
                in.putExtra("currentTab", currentTab);
                ((Activity) context).startActivityForResult(in, currentTab);
            }

        } else if ("1".equals(order.getFullFlowStatusExt())) {
            // The queue screen opens only for a non-empty count of zero or more. A count of "-1",
            // shown as the waiting label, opens the order details instead.
            if (MethodUtil.isStringNotEmpty(order.getFullFlowCount()) && Integer.parseInt(order.getFullFlowCount()) >= 0) {
                in.setClass(context, FullFlowWaitActivity.class);

                in.putExtra("orderId", order.getOrderNum());
                context.startActivity(in);
            } else {
                in.setClass(context, ReserveDetailsActivity.class);
                in.putExtra("order", order);
                in.putExtra("currentTab", currentTab);
                ((Activity) context).startActivityForResult(in, currentTab);
            }
        } else if ("4".equals(order.getFullFlowStatusExt()))//已出报告
        {
            // Report screen keyed by order number.
            in.setClass(context, ExaminationReportActivity.class);
            in.putExtra("orderId", order.getOrderNum());

            context.startActivity(in);
        } else if ("9".equals(order.getFullFlowStatusExt()))//待点评
        {
            // Unlike setNormalRightClick, this path does not add the page-refresh extra.
            in.setClass(context, AddCommentActivity.class);
            in.putExtra("orderId", order.getOrderNum());
            context.startActivity(in);
        } else if ("10".equals(order.getFullFlowStatusExt()))//已点评
        {

            // CommentDetailActivity receives the Activity and the order number through its own
            // static launcher.
            CommentDetailActivity.startActivity((Activity) context, order.getOrderNum());

        } else {
            // Fallback for every other combination: order details for a result, with currentTab as
            // the request code.
            in.setClass(context, ReserveDetailsActivity.class);
            in.putExtra("order", order);
            in.putExtra("currentTab", currentTab);
            ((Activity) context).startActivityForResult(in, currentTab);
        }

    }

}
