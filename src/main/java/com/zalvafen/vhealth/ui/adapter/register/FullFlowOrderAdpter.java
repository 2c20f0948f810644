/*
 * Renders each Order as an appointment row on the home screen and sends taps to the screen that
 * fits the order's state. getView reuses rows through Holder and fills the doctor, department,
 * hospital, patient and date fields. It then splits fullFlowStatus into a flow flag and a stage.
 * setOrderStatu turns the stage plus fullFlowStatusExt into the status icon and labels. A tap on
 * the description area goes to setNormalRightClick (flag "0" or an unparsable status) or to
 * setFullRightClick. Several routes start ReserveDetailsActivity for result with request code 1,
 * so the result returns to the hosting Activity.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.ui.activities.AddCommentActivity;
import com.zalvafen.vhealth.ui.activities.CommentDetailActivity;
import com.zalvafen.vhealth.ui.activities.DebitNoteActivity;
import com.zalvafen.vhealth.ui.activities.ExaminationReportActivity;
import com.zalvafen.vhealth.ui.activities.FullFlowWaitActivity;
import com.zalvafen.vhealth.ui.activities.user.MyOrderActivity;
import com.zalvafen.vhealth.ui.activities.ReserveDetailsActivity;
import com.zalvafen.vhealth.ui.activities.SelectPay;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;
import com.zalvafen.vhealth.utils.MethodUtil;

/**
 * 首页的全流程预约是不一样的
 */
public class FullFlowOrderAdpter extends BaseAdapter<Order> {
    /**
     * Shows the "more" label and makes the top-right area open MyOrderActivity. It is a boxed Boolean
     * that getView unboxes, so setIsMore must not be given null.
     */
    private Boolean isMore = false;

    /**
     * Several taps cast this context to Activity, so it must be an Activity rather than an
     * application context.
     */
    public FullFlowOrderAdpter(Context mContext) {
        super(mContext);
    }

    /**
     * Binds one Order to a row. Views are looked up once, when a row is inflated, and cached in a
     * Holder on the view's tag. Recycled rows skip that step and only rebind, so every visibility,
     * text and listener below must be set for each row, not just for some cases.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Order order = mData.get(position);
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rigisterrecord_item, parent, false);
            holder = new Holder();
            holder.order_state = (ImageView) convertView.findViewById(R.id.order_state);
            holder.doctorname = (TextView) convertView.findViewById(R.id.doctorname);
            holder.departname = (TextView) convertView.findViewById(R.id.departname);
            holder.comedate = (TextView) convertView.findViewById(R.id.comedate);
            holder.hosiatalname = (TextView) convertView.findViewById(R.id.hosiatalname);
            holder.order_state_lowlevel = (TextView) convertView.findViewById(R.id.order_state_lowlevel);
            holder.order_more = (TextView) convertView.findViewById(R.id.order_more);
            holder.order_descript = (TextView) convertView.findViewById(R.id.order_descript);
            holder.tvpatient = (TextView) convertView.findViewById(R.id.patinetname);
            holder.relayout_left = (RelativeLayout) convertView.findViewById(R.id.relayout_left);
            holder.line_right_top = (LinearLayout) convertView.findViewById(R.id.line_right_top);
            holder.layoutdecript = (LinearLayout) convertView.findViewById(R.id.layoutdecript);

            // Hides the ordertop block of the shared layout. This runs only on inflation, and
            // nothing in this adapter shows the block again, so recycled rows keep it hidden.
            convertView.findViewById(R.id.ordertop).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Reserve date and time are joined with one space. String concatenation turns a null part
        // into the text "null".
        String dataTime = order.getReserveDate() + " " + order.getReserveTime();
        holder.comedate.setText(dataTime);
        holder.doctorname.setText(order.getDoctorName());
        holder.departname.setText(order.getDepartmentName());
        holder.hosiatalname.setText(order.getHospitalName());
        holder.tvpatient.setText(order.getPatientName());
        // With isMore set, the top-right area opens MyOrderActivity. Otherwise the more label is
        // made INVISIBLE, which, unlike GONE, keeps its space in the layout.
        if (isMore) {
            holder.order_more.setVisibility(View.VISIBLE);
            holder.line_right_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodUtil.startActivity(mContext, MyOrderActivity.class);
                }
            });
        } else
            holder.order_more.setVisibility(View.INVISIBLE);

        // The left area always opens the reservation details for this order, passing the Order
        // itself and isFromHome=true and expecting a result on request code 1. mContext is cast to
        // Activity for startActivityForResult.
        holder.relayout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReserveDetailsActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("isFromHome", true);
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
        //点击查看详情
        if (order.getFullFlowStatus() == null || order.getFullFlowStatus().length() != 3) {
            // Fallback for a status that is null or not exactly three characters long. It shows
            // the date icon, shows fullFlowStatusDesc as the status label only when it is
            // non-empty, hides the price text, and sends description taps through
            // setNormalRightClick. Returning here keeps the split below from running on a value it
            // cannot read.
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
            holder.layoutdecript.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNormalRightClick(order);
                }
            });
            return convertView;
        }

        // A three-character status is read as two parts around an underscore; for example "1_2"
        // gives flow flag "1" and stage "2". The flag chooses the click handler below and changes
        // some labels inside setOrderStatu.
        String[] fullFlowStatus = order.getFullFlowStatus().split("_");
        //全流程的状态
        String isFullFlow = fullFlowStatus[0];
        //全流程的流程状态
        final String orderState = fullFlowStatus[1];
        // The status display is set before the click handler. Each listener captures this
        // position's final order and orderState, replacing whatever a recycled row held.
        setOrderStatu(order, holder, isFullFlow, orderState);
        // With flag "0", taps use setNormalRightClick, which only gives ext "9" and "10" their own
        // screens. Any other flag uses setFullRightClick with the stage.
        if ("0".equals(isFullFlow)) {
            holder.layoutdecript.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNormalRightClick(order);
                }
            });
        } else {
            holder.layoutdecript.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFullRightClick(orderState, order);
                }
            });
        }
        return convertView;
    }

    /**
     * Sets the status icon, the status label's text and background, and the price text from the
     * stage and fullFlowStatusExt. Each branch sets the icon and the visibility of both labels, so
     * a recycled row never keeps the previous order's status. Stages other than "1", "2" and "3"
     * fall back to showing fullFlowStatusDesc, as getView does for an unparsable status.
     */
    private void setOrderStatu(Order order, Holder holder, String isFullFlow, String orderState) {
        if ("1".equals(orderState)) {
            // Stage "1": ext "2" shows a pay label and the consultation fee in red with a "￥"
            // prefix, so a fee of 25 becomes "￥25". Any other ext shows fullFlowStatusDesc.
            holder.order_state.setImageResource(R.mipmap.order_date);
            if ("2".equals(order.getFullFlowStatusExt())) {
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setText("支付");
                holder.order_descript.setVisibility(View.VISIBLE);
                holder.order_descript.setTextColor(ViewUtils.getColor(mContext, R.color.redallarea));
                holder.order_descript.setText(String.valueOf("￥" + order.getConsultationFee()));
            } else {
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
                holder.order_descript.setVisibility(View.GONE);
            }
        } else if ("2".equals(orderState)) {
            // Stage "2" with ext "1" is the waiting case. Flag "0" shows the description text,
            // while a full-flow order shows the queue count: "-1" gives the 待就诊 label and "3"
            // gives "等待3人". An empty count hides the label.
            if ("1".equals(order.getFullFlowStatusExt())) {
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
                        if ("-1".equals(order.getFullFlowCount())) {
                            holder.order_state_lowlevel.setText("待就诊");
                        } else {
                            holder.order_state_lowlevel.setText(String.valueOf("等待" + order.getFullFlowCount() + "人"));
                        }
                    } else {
                        holder.order_state_lowlevel.setVisibility(View.GONE);
                    }
                }
            } else if ("2".equals(order.getFullFlowStatusExt())) {
                // Ext "2" at stage "2" shows the pay label and fullFlowFee in red, or hides both
                // labels when no fee is set. This matches setFullRightClick, which opens the debit
                // note only when that fee is non-empty.
                holder.order_state.setImageResource(R.mipmap.order_wait_pay);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate2);
                if (MethodUtil.isStringNotEmpty(order.getFullFlowFee())) {
                    holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                    holder.order_state_lowlevel.setText("支付");
                    holder.order_descript.setVisibility(View.VISIBLE);
                    holder.order_descript.setTextColor(ViewUtils.getColor(mContext, R.color.redallarea));
                    holder.order_descript.setText(String.valueOf("￥" + order.getFullFlowFee()));
                } else {
                    holder.order_state_lowlevel.setVisibility(View.GONE);
                    holder.order_descript.setVisibility(View.GONE);
                }
            } else if ("4".equals(order.getFullFlowStatusExt())) {
                // Ext "4" shows the report count, so "2" gives "报告2份". The label is made visible
                // first and hidden again when the count is empty.
                holder.order_state.setImageResource(R.mipmap.order_wait);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_descript.setVisibility(View.GONE);
                if (MethodUtil.isStringNotEmpty(order.getFullreportCount())) {
                    holder.order_state_lowlevel.setText(String.valueOf("报告" + order.getFullreportCount() + "份"));
                } else {
                    holder.order_state_lowlevel.setVisibility(View.GONE);
                }
            } else if ("11".equals(order.getFullFlowStatusExt())) {
                // Ext "11" always shows the fixed 已取报告 label, whatever the flag.
                holder.order_state.setImageResource(R.mipmap.order_wait);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_descript.setVisibility(View.GONE);
                holder.order_state_lowlevel.setText("已取报告");
            } else {
                // Any other ext at stage "2" shows the description when the flag is "0", and the
                // fixed 已就诊 label otherwise.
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
        } else if ("3".equals(orderState)) {
            // Stage "3" starts with the commit icon. Ext "9" shows the review prompt and "10" the
            // reviewed label. Ext "4" swaps to the pay icon and shows the report count. Any other
            // ext hides both labels.
            holder.order_state.setImageResource(R.mipmap.order_commit);
            if ("9".equals(order.getFullFlowStatusExt())) {
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate4);
                holder.order_state_lowlevel.setText("点评");
                holder.order_descript.setVisibility(View.GONE);
            } else if ("10".equals(order.getFullFlowStatusExt())) {
                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate4);
                holder.order_state_lowlevel.setText("已评价");
                holder.order_descript.setVisibility(View.GONE);
            } else if ("4".equals(order.getFullFlowStatusExt())) {
                holder.order_state.setImageResource(R.mipmap.order_wait_pay);
                holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate2);

                holder.order_state_lowlevel.setVisibility(View.VISIBLE);
                holder.order_descript.setVisibility(View.GONE);

                if (MethodUtil.isStringNotEmpty(order.getFullreportCount())) {
                    holder.order_state_lowlevel.setText(String.valueOf("报告" + order.getFullreportCount() + "份"));
                } else {
                    holder.order_state_lowlevel.setVisibility(View.GONE);
                }
            } else {
                holder.order_state_lowlevel.setVisibility(View.GONE);
                holder.order_descript.setVisibility(View.GONE);
            }
        } else {
            // Unknown stage: the same display as the unparsable-status fallback in getView.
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
     * Chooses the screen for a tap on a full-flow order. Checks run in order and the first match
     * wins: stage "1" or "2" with ext "2" are the payment cases, then ext "1", "4", "9" and "10"
     * are tested whatever the stage, and anything else opens the reservation details. For example,
     * status "1_3" with ext "9" opens AddCommentActivity, while ext "2" at stage "3" falls through
     * to the details.
     */
    private void setFullRightClick(String orderState, Order order) {
        Intent in = new Intent();
        // Payment at stage "1" wraps the consultation fee and order number in a new RegisterOrder
        // and hands it to SelectPay under the "order" extra.
        if ("1".equals(orderState) && "2".equals(order.getFullFlowStatusExt())) {
            in.setClass(mContext, SelectPay.class);
            RegisterOrder payOrder = new RegisterOrder();
            payOrder.setBusiType(0); //门诊--0
            payOrder.setFee(order.getConsultationFee());
            payOrder.setOrderId(order.getOrderNum());
            payOrder.setOrderType("1"); //预约挂号 -- 1

            in.putExtra("order", payOrder);
            mContext.startActivity(in);
        } else if ("2".equals(orderState) && "2".equals(order.getFullFlowStatusExt())) {
            //需要先判断是否有待缴费;
            if (MethodUtil.isStringNotEmpty(order.getFullFlowFee())) {
                // With a non-empty fullFlowFee, the debit note screen opens with the order number.
                // Otherwise the details screen opens for result, as in the final fallback.
                in.setClass(mContext, DebitNoteActivity.class);
                in.putExtra("orderId", order.getOrderNum());
                mContext.startActivity(in);
            } else {
                in.setClass(mContext, ReserveDetailsActivity.class);
                in.putExtra("order", order);
                in.putExtra("isFromHome", true);
                ((Activity) mContext).startActivityForResult(in, 1);
            }
        } else if ("1".equals(order.getFullFlowStatusExt())) {
            // The queue screen opens only for a count that is non-empty and parses to zero or
            // more. A count of "-1", shown as 待就诊 by setOrderStatu, goes to the details instead.
            // The empty check runs first, so parseInt never sees an empty string.
            if (MethodUtil.isStringNotEmpty(order.getFullFlowCount()) && Integer.parseInt(order.getFullFlowCount()) >= 0) {
                in.setClass(mContext, FullFlowWaitActivity.class);
                in.putExtra("orderId", order.getOrderNum());
                mContext.startActivity(in);
            } else {
                in.setClass(mContext, ReserveDetailsActivity.class);
                in.putExtra("order", order);
                in.putExtra("isFromHome", true);
                ((Activity) mContext).startActivityForResult(in, 1);
            }
        } else if ("4".equals(order.getFullFlowStatusExt())) {
            // Ext "4" opens the examination report by order number at any stage.
            in.setClass(mContext, ExaminationReportActivity.class);
            in.putExtra("orderId", order.getOrderNum());
            mContext.startActivity(in);
        } else if ("9".equals(order.getFullFlowStatusExt())) {
            // Ext "9" opens the add-comment screen and "10" the comment detail, both keyed by
            // order number. setNormalRightClick shares these two routes.
            in.setClass(mContext, AddCommentActivity.class);
            in.putExtra("orderId", order.getOrderNum());
            mContext.startActivity(in);
        } else if ("10".equals(order.getFullFlowStatusExt())) {
            CommentDetailActivity.startActivity((Activity) mContext, order.getOrderNum());
        } else {
            in.setClass(mContext, ReserveDetailsActivity.class);
            in.putExtra("order", order);
            in.putExtra("isFromHome", true);
            ((Activity) mContext).startActivityForResult(in, 1);
        }
    }

    /**
     * Tap routing for orders handled as normal appointments. Only ext "9" (add a comment) and "10"
     * (view the comment) get their own screens. Every other case opens the reservation details for
     * result on request code 1, the same as the row's left area.
     */
    private void setNormalRightClick(Order order) {
        if ("9".equals(order.getFullFlowStatusExt())) {
            Intent in = new Intent();
            in.setClass(mContext, AddCommentActivity.class);
            in.putExtra("orderId", order.getOrderNum());
            mContext.startActivity(in);
        } else if ("10".equals(order.getFullFlowStatusExt())) {
            CommentDetailActivity.startActivity((Activity) mContext, order.getOrderNum());
        } else {
            Intent intent = new Intent(mContext, ReserveDetailsActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("isFromHome", true);
            ((Activity) mContext).startActivityForResult(intent, 1);
        }
    }


    /**
     * Takes effect on the next getView call, so rows already bound keep their old more-link state
     * until they are rebound.
     */
    public void setIsMore(Boolean isMore) {
        this.isMore = isMore;
    }

    /**
     * View cache stored in each row's tag, so findViewById runs only when a row is inflated.
     */
    class Holder {
        ImageView order_state;
        RelativeLayout relayout_left;
        LinearLayout line_right_top;
        LinearLayout layoutdecript;
        TextView tvpatient;
        TextView doctorname;
        TextView departname;
        TextView comedate;
        TextView hosiatalname;
        TextView order_state_lowlevel;
        TextView order_more;
        TextView order_descript;
    }


}
