/*
 * Displays the fee breakdown of the first Payment in the list and lets the user pay for it. The
 * payment's fee summary fills a header row with the total, the order id and a pay button. Each fee
 * item then gets its own row: adapter position n (n ≥ 1) shows item n-1. The setters must all be
 * called before binding or paying. The context must be an Activity, because the pay flow casts it
 * to start SelectPay for a result. The pay button posts the order id with credentials from the
 * PrefsStore, and opens the payment screen only when the server answers with a non-empty orderId.
 */
package com.zalvafen.vhealth.ui.adapter;

import com.zalvafen.vhealth.util2.DecimalUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Payment;
import com.zalvafen.vhealth.domain.PaymentContent;
import com.zalvafen.vhealth.domain.PaymentDetail;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.activities.SelectPay;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Header and item holders share the ItemHolder base, so one adapter type serves both layouts.
 */
public class PaymentDetailAdater extends RecyclerView.Adapter<PaymentDetailAdater.ItemHolder> {

    /**
     * The header constant also serves as the header's position, because getItemViewType compares
     * the position itself with it.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Only element 0 is ever read; any further Payments are ignored.
     */
    private List<Payment> paymentList;
    private Context context;
    private PrefsStore spUtil;
    /**
     * Request code given to startActivityForResult, so the hosting Activity's onActivityResult
     * sees 1000 when SelectPay returns.
     */
    private static final int TOUNICONPAY=1000;

    /**
     * Nothing here notifies the RecyclerView, so the caller must call notifyDataSetChanged after
     * replacing the list.
     */
    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public void setSpUtil(PrefsStore spUtil) {
        this.spUtil = spUtil;
    }

    /**
     * Must be an Activity, since AddOrder casts it to call startActivityForResult.
     */
    public void setContext(Context context) {
        this.context = context;
    }



    /**
     * A viewType other than 0 or 1 would return null, but getItemViewType produces only these two.
     */
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        ItemHolder itemHolder = null;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_header, parent, false);
            itemHolder = new HeaderHolder(view);
        }
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item, parent, false);
            itemHolder = new IndexItemHolder(view);
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {

        if (holder instanceof HeaderHolder) {
            parseHeaderHolder((HeaderHolder) holder, position);

        }
        if (holder instanceof IndexItemHolder) {
            parseIndexItemHolder((IndexItemHolder) holder, position);

        }

    }

    /**
     * Returns early on an empty list, which getItemCount already reports as zero rows.
     */
    private void parseIndexItemHolder(IndexItemHolder holder, int position) {

        if (paymentList == null || paymentList.size() == 0) {
            return;
        }
        int truePos;
        // Shifts past the header: with three fee items, positions 1, 2 and 3 read details 0, 1 and
        // 2.
        if ((position - 1) < 0) {
            truePos = 0;
        } else {
            truePos = position - 1;
        }

        List<PaymentDetail> details = paymentList.get(0).getPatientExamineFeeItemJsonList();
        if (details != null && details.size() != 0) {

            // The first fee row hides its top divider so it sits directly under the header.
            if (truePos == 0) {
                holder.line_top.setVisibility(View.GONE);
            } else {
                holder.line_top.setVisibility(View.VISIBLE);
            }
            PaymentDetail detail = details.get(truePos);
            holder.itemTitle.setText(detail.getName());
            holder.itemFree.setText("￥" + DecimalUtils.divideSafe(detail.getAmount(), "100", 2));
            // The count goes through divideSafe with divisor "1" and scale 0, and the unit text is
            // appended directly with no separator.
            holder.itemUint.setText(DecimalUtils.divideSafe(detail.getCount(), "1", 0) + detail.getUnit());
        }

    }

    private void parseHeaderHolder(HeaderHolder holder, int position) {

        if (paymentList == null || paymentList.size() == 0) {
            return;
        }
        int truePos;
        if ((position - 1) < 0) {
            truePos = 0;
        } else {
            truePos = position - 1;
        }

        // The header shows the fee summary object, not any single fee item.
        final PaymentContent content = paymentList.get(0).getPatientExamineFeeJson();
        if (content == null) {
            return;
        }

        holder.totalFree.setText("￥"+DecimalUtils.divideSafe(content.getAmount(),"100",2));
        holder.payId.setText("订单号：" + content.getOrderId());
        // The listener is reattached on every bind. At click time it checks the current list's
        // first Payment again, while it still sends the content captured at bind time.
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentList.get(0).getPatientExamineFeeJson() != null) {

                    AddOrder(content);

                }

            }
        });

    }

    /**
     * Posts the order id, the stored phone number and a signature built by MethodUtil.getSigh from
     * the stored password. It then waits for HttpUtil's callback before opening the payment
     * screen.
     */
    private void AddOrder(final PaymentContent content) {

        String url = "https://api.example:8020/service//visit/addPatientExamineOrder.do";
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", content.getOrderId());
        map.put("phoneNumber", spUtil.getString("number", ""));
        map.put("sign", MethodUtil.getSigh(context, spUtil.getString("pwd", "")));
        new HttpUtil(context, map, url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                // A null response or an empty orderId ends the flow silently, with no screen
                // change.
                JSONObject jo = (JSONObject) obj;
                if (jo != null) {
                    String orderId = jo.optString("orderId");
                    if (orderId != null && !"".equals(orderId)) {
                        Intent in = new Intent(context, SelectPay.class);
                        RegisterOrder payOrder = new RegisterOrder();
                        // busiType 4 and orderType "11" label this as an examination-fee order.
                        // The server's orderId becomes orderId, and the locally shown order id
                        // becomes orderNum.
                        payOrder.setBusiType(4);
                        payOrder.setFee(DecimalUtils.divideSafe(content.getAmount(), "100", 2));
                        payOrder.setOrderId(jo.optString("orderId"));
                        payOrder.setOrderType("11");
                        payOrder.setOrderNum(content.getOrderId());

                        in.putExtra("order", payOrder);
                        ((Activity) context).startActivityForResult(in, TOUNICONPAY);

                    }

                }


            }
        }, true).execute();

    }

    /**
     * Only position 0 is the header; every later position is a fee item.
     */
    @Override
    public int getItemViewType(int position) {

        return (position == TYPE_HEADER ? TYPE_HEADER : TYPE_ITEM);
    }

    /**
     * Gives one header plus one row per fee item, for example 3 items give 4 rows. With no items
     * only the header shows, and with no Payment nothing shows.
     */
    @Override
    public int getItemCount() {

        if (paymentList == null || paymentList.size() == 0) {
            return 0;
        }
        if (paymentList.get(0).getPatientExamineFeeItemJsonList() == null
                || paymentList.get(0).getPatientExamineFeeItemJsonList().size() == 0) {
            return 1;
        } else {
            return paymentList.get(0).getPatientExamineFeeItemJsonList().size() + 1;
        }


    }



    /**
     * Row for a single fee item, with title, amount, quantity with unit, and an optional top
     * divider.
     */
    static class IndexItemHolder extends ItemHolder {

        public TextView itemTitle;
        public TextView itemFree;
        public TextView itemUint;
        public LinearLayout line_top;

        public IndexItemHolder(View itemView) {
            super(itemView);

            this.itemTitle = (TextView) itemView.findViewById(R.id.free_item);
            this.itemFree = (TextView) itemView.findViewById(R.id.free);
            this.itemUint = (TextView) itemView.findViewById(R.id.unit);
            this.line_top = (LinearLayout) itemView.findViewById(R.id.line_top);
        }
    }

    /**
     * Header row with order id, total amount and pay button.
     */
    static class HeaderHolder extends ItemHolder {
        public TextView payId;
        public TextView totalFree;
        public Button btnPay;

        public HeaderHolder(View itemView) {
            super(itemView);
            this.payId = (TextView) itemView.findViewById(R.id.pay_id);
            this.totalFree = (TextView) itemView.findViewById(R.id.money);
            this.btnPay = (Button) itemView.findViewById(R.id.pay);
        }
    }

    /**
     * Common base type, so onCreateViewHolder can return either holder.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
