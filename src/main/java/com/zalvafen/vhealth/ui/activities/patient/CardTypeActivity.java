/*
 * Dialog for picking one of three card types from a radio group and handing the choice back to the
 * caller. setupData maps list positions to radio button ids and preselects the button named by the
 * incoming cardType extra. It then keeps cardType and cardName in step with every later check. On
 * confirm, onClick returns both as the activity result, with the name set to the medical card
 * string if no button was ever checked.
 */
package com.zalvafen.vhealth.ui.activities.patient;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoro.activity.R;

import java.util.ArrayList;

/**
 * 证件类型选择
 * 
 */
public class CardTypeActivity extends BaseDialogActivity implements View.OnClickListener {
    private RadioGroup cardTypeGroup;
    private Button confirmButton;
    private Button cancelButton;

    private int cardType = 0;
    /**
     * An id's position in this list is the card type code sent back: 0 for rb_medical_card, 1 for
     * rb_province_insurance_card, 2 for rb_health_card.
     */
    private ArrayList<Integer> cardTypeIds = new ArrayList<Integer>();
    private String cardName;

    @Override
    public int getLayoutResId() {
        return R.layout.patient_card_type_choose;
    }

    @Override
    protected void setupViews() {
        cardTypeGroup = (RadioGroup) findViewById(R.id.rg_cards);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void setupData() {
        cardTypeIds.add(R.id.rb_medical_card);
        cardTypeIds.add(R.id.rb_province_insurance_card);
        cardTypeIds.add(R.id.rb_health_card);

        int cardTypeData = getIntent().getIntExtra("cardType", -1);
        // Only 0 to 2 index the list. The default -1, or a value such as 3, skips preselection and
        // leaves cardName null until the user checks a button.
        if (cardTypeData > -1 && cardTypeIds.size() > cardTypeData) {
            Integer checkedId = cardTypeIds.get(cardTypeData);
            if (checkedId != null && checkedId > -1) {
                cardTypeGroup.check(checkedId);
                cardName = ((RadioButton) cardTypeGroup.findViewById(checkedId)).getText().toString();
            }
        }
        // -1 keeps the default 0; any other incoming value is stored unchanged.
        cardType = cardTypeData == -1 ? cardType : cardTypeData;

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Registered after the preselection, so the initial check() does not reach it; cardName is
        // taken from the preselected button above instead.
        cardTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indexOf maps the checked id back to its position, so checking rb_health_card
                // sets cardType to 2.
                cardType = cardTypeIds.indexOf(checkedId);
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                cardName = radioButton.getText().toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            if (cardName == null) { // 默认为医保卡
                cardName = getString(R.string.user_medical_card);
            }
            Intent data = new Intent();
            data.putExtra("cardName", cardName);
            data.putExtra("cardType", cardType);
            setResult(RESULT_OK, data);
        // Confirm has no break and falls through to here, so both buttons close the dialog and
        // only confirm sets a result.
        case R.id.btn_cancel:
            finish();
        }
    }
}
