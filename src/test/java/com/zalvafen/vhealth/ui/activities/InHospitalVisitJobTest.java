package com.zalvafen.vhealth.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.Payment;
import com.zalvafen.vhealth.ui.adapter.PaymentDetailAdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * In-hospital visit: the fee list of DebitNoteActivity (PaymentDetailAdater) for a payment whose
 * fee summary has not come.
 */
@RunWith(RobolectricTestRunner.class)
public class InHospitalVisitJobTest extends JobTestBase {

    @Test
    public void theFeeItemsShowWithoutAFeeSummary() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentDetailAdater fees = new PaymentDetailAdater();
        fees.setContext(host);
        fees.setPaymentList(Collections.singletonList(new Gson().fromJson(
                "{\"patientExamineFeeItemJsonList\":[{\"name\":\"血常规\",\"amount\":\"2000\",\"count\":\"1\",\"unit\":\"次\"}]}", Payment.class)));
        PaymentDetailAdater.ItemHolder item = null;
        for (int position = 0; position < fees.getItemCount(); position++) {
            item = fees.onCreateViewHolder(new FrameLayout(host), fees.getItemViewType(position));
            fees.onBindViewHolder(item, position);
        }
        assertEquals("血常规", ((TextView) item.itemView.findViewById(R.id.free_item)).getText().toString());
    }
}
