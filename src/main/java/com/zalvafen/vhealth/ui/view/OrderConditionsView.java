package com.zalvafen.vhealth.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.Consumer;
import com.zalvafen.vhealth.domain.bodycheck.OrderBean;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.ui.activities.bodycheck.ConsumeDateChooseActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.PatientChooseActivity;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;

/**
 * The reservation conditions of a body-check order: the institution, the person examined and the
 * examination date, as rows in the given container. Tapping the person row opens
 * PatientChooseActivity (request 1, result "consumer"), tapping the date row opens
 * ConsumeDateChooseActivity (request 2, result "date"); the page hands the results back through
 * {@link #setConsumer} and {@link #setDate}.
 * The type is the date chooser's mode: 0 by product, 1 by card, 5 an existing reservation
 * (modify); 2 and 3 (purchases) choose nothing.
 */
public class OrderConditionsView implements View.OnClickListener {
    private static final int RC_CONSUMER_CHOOSE = 1;
    private static final int RC_DATE_SELECTION = 2;

    private final Context context;
    private final View container;
    private TextView hospitalText, consumerText, dateText;
    private ConditionsListener listener;
    private int type;
    private boolean readOnly;

    private String hospitalId;
    private String productId;
    private String cardNo;
    private String resvOrderId;

    private Consumer consumer;
    private String consumerId;
    private String mobile;
    private String date;
    private String originalConsumerId;
    private String originalDate;

    public OrderConditionsView(Context context, View container) {
        this.context = context;
        this.container = container;
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            if (group instanceof LinearLayout) {
                ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
            }
            hospitalText = addRow(context, group);
            consumerText = addRow(context, group);
            dateText = addRow(context, group);
            consumerText.setOnClickListener(this);
            dateText.setOnClickListener(this);
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /** A padded full-width text row, as the order views (conditions, consignee, invoice) show theirs. */
    static TextView addRow(Context context, ViewGroup group) {
        TextView row = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        group.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public interface ConditionsListener {
        void launch(Intent intent, int requestCode);
    }

    public void setListener(ConditionsListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** First-level reservation: the product is reserved at this institution. */
    public void setProductInfo(String hospitalId, String productId) {
        this.hospitalId = hospitalId;
        this.productId = productId;
    }

    /**
     * Second-level reservation: a reservation with this card; persons and dates are looked up by
     * its number.
     */
    public void setCard(String cardId, String cardNo) {
        this.cardNo = cardNo;
    }

    /** Modifying a reservation: starts from its institution, person and date. */
    public void setResvOrder(ResvOrder resvOrder) {
        if (resvOrder == null) {
            return;
        }
        resvOrderId = resvOrder.getResvOrderId();
        hospitalId = resvOrder.getHospitalId();
        cardNo = resvOrder.getCardNo();
        List<OrderBean> orders = resvOrder.getOrderList();
        if (orders != null && !orders.isEmpty() && orders.get(0).getProductList() != null
                && !orders.get(0).getProductList().isEmpty()) {
            CheckProduct product = orders.get(0).getProductList().get(0);
            productId = product.getId();
        }
        consumerId = originalConsumerId = resvOrder.getConsumerId();
        date = originalDate = resvOrder.getReserveDate();
        fillReserve(resvOrder.getHospitalName(), resvOrder.getConsumerName(), resvOrder.getReserveDate());
    }

    /** Shows the given values without choosing them (an existing reservation). */
    public void fillReserve(String hospitalName, String consumerName, String reserveDate) {
        if (hospitalText != null) {
            hospitalText.setText("体检机构：" + nonNull(hospitalName));
            consumerText.setText("体检人：" + nonNull(consumerName));
            dateText.setText("体检日期：" + nonNull(reserveDate));
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Shows the rows the type asks for. */
    public void show() {
        if (container == null) {
            return;
        }
        boolean chooses = type == 0 || type == 1 || type == 5;
        container.setVisibility(chooses ? View.VISIBLE : View.GONE);
        if (hospitalText != null) {
            hospitalText.setVisibility(TextUtils.isEmpty(hospitalText.getText()) ? View.GONE : View.VISIBLE);
            if (consumer == null && TextUtils.isEmpty(consumerText.getText())) {
                consumerText.setText("体检人：" + context.getString(R.string.bc_tips_consumer_choose));
            }
            if (TextUtils.isEmpty(date)) {
                dateText.setText("体检日期：" + context.getString(R.string.bc_tips_choose_valid_date));
            }
        }
    }

    public void setConsumer(Consumer consumer) {
        if (consumer == null) {
            return;
        }
        this.consumer = consumer;
        consumerId = consumer.getConsumerId();
        mobile = consumer.getMobile();
        if (consumerText != null) {
            consumerText.setText("体检人：" + nonNull(consumer.getName()));
        }
    }

    public void setDate(String date) {
        this.date = date;
        if (dateText != null) {
            dateText.setText("体检日期：" + nonNull(date));
        }
    }

    /** A person and a date must be chosen; the first one missing is told in a toast. */
    public boolean validate() {
        if (TextUtils.isEmpty(consumerId)) {
            ToastUtils.show(context.getString(R.string.bc_tips_consumer_choose));
            return false;
        }
        if (TextUtils.isEmpty(date)) {
            ToastUtils.show(context.getString(R.string.bc_tips_choose_valid_date));
            return false;
        }
        return true;
    }

    public String getDate() {
        return date;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * What a modification changes against the reservation it started from: "consumer", "date" or
     * "consumer,date" ("" when nothing changed).
     */
    public String getReserveOption() {
        StringBuilder option = new StringBuilder();
        if (!TextUtils.equals(consumerId, originalConsumerId)) {
            option.append("consumer");
        }
        if (!TextUtils.equals(date, originalDate)) {
            option.append(option.length() > 0 ? ",date" : "date");
        }
        return option.toString();
    }

    @Override
    public void onClick(View v) {
        if (readOnly || listener == null) {
            return;
        }
        if (v == consumerText) {
            Intent intent = new Intent(context, PatientChooseActivity.class);
            if (type == 1) {
                intent.putExtra("isFromBCCard", true);
                intent.putExtra("hospitalId", hospitalId);
                intent.putExtra("cardNo", cardNo);
            } else {
                intent.putExtra("productId", productId);
            }
            listener.launch(intent, RC_CONSUMER_CHOOSE);
        } else if (v == dateText) {
            Intent intent = new Intent(context, ConsumeDateChooseActivity.class);
            switch (type) {
                case 1:
                    ConsumeDateChooseActivity.putCardExtras(intent, cardNo, consumerId, hospitalId);
                    break;
                case 5:
                    ConsumeDateChooseActivity.putResvExtras(intent, productId, hospitalId, resvOrderId, consumerId);
                    break;
                default:
                    ConsumeDateChooseActivity.putProductExtras(intent, productId, hospitalId);
                    break;
            }
            listener.launch(intent, RC_DATE_SELECTION);
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
