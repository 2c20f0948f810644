/*
 * Shows two offer lists for one store, titled with the store name passed in. initBody hands each
 * list's JSON text to showOffers with its own container. showOffers parses the text with Gson and
 * adds one text row per offer, or a single no-offers notice.
 */
package com.zalvafen.vhealth.ui.activities;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.DrugStorePreferInfo;
import com.zalvafen.vhealth.util.LogUtils;

import java.util.List;

/**
 * One drug store's offers, opened from the offer area (RecPreferential) with the store's name and
 * its two offer lists as JSON array text ("" when the store has none): member-exclusive offers
 * ("menberAct") and news events ("newAct"). Each offer shows its text, validity and consulting
 * phone.
 */
public class RecPreferStore extends SuperActivity {

    @Override
    public String getTitleText() {
        return getIntent().getStringExtra("storeName");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rec_prefer_store;
    }

    @Override
    public void initBody() {
        // The two lists are handled separately, so a bad or empty one shows its notice without
        // affecting the other.
        showOffers((LinearLayout) findViewById(R.id.ll_member_act), getIntent().getStringExtra("menberAct"));
        showOffers((LinearLayout) findViewById(R.id.ll_new_act), getIntent().getStringExtra("newAct"));
    }

    private void showOffers(LinearLayout container, String json) {
        List<DrugStorePreferInfo> offers = null;
        // Missing or empty text skips parsing; a parse error is logged and then treated as no
        // offers.
        if (!TextUtils.isEmpty(json)) {
            try {
                offers = new Gson().fromJson(json, new TypeToken<List<DrugStorePreferInfo>>() {
                }.getType());
            } catch (JsonParseException e) {
                LogUtils.error(e);
            }
        }
        // Null covers missing text, a parse error and the JSON literal null; an empty array "[]"
        // also ends here with the notice.
        if (offers == null || offers.isEmpty()) {
            TextView none = new TextView(this);
            none.setText(R.string.rec_prefer_none);
            container.addView(none);
            return;
        }
        // An 8dp gap above and below each row, e.g. 24 pixels at density 3.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (DrugStorePreferInfo offer : offers) {
            // Non-empty parts are joined by newlines: content "A", an empty validity and phone
            // "123" give "A\n123".
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(offer.getContent())) {
                text.append(offer.getContent());
            }
            if (!TextUtils.isEmpty(offer.getValidTime())) {
                text.append('\n').append(offer.getValidTime());
            }
            if (!TextUtils.isEmpty(offer.getConsultTel())) {
                text.append('\n').append(offer.getConsultTel());
            }
            TextView row = new TextView(this);
            row.setPadding(0, pad, 0, pad);
            row.setText(text);
            container.addView(row);
        }
    }
}
