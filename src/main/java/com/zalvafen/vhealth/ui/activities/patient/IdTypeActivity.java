/*
 * Dialog for choosing an identity document type, returned to the caller as a numeric idType code.
 * idTypeMap pairs each code with its radio button. setupData preselects the button for the
 * incoming code, and selectType keeps idType matched to every later check.
 */
package com.zalvafen.vhealth.ui.activities.patient;

import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.elnoro.activity.R;

public class IdTypeActivity extends BaseDialogActivity implements View.OnClickListener {
    private RadioGroup idTypeGroup;
    private Button confirmButton;
    private Button cancelButton;

    private int idType = 1;
    /**
     * Keys are the type codes 1, 2 and 4; values are the radio button ids.
     */
    private SparseIntArray idTypeMap = new SparseIntArray();

    private void selectType(int resId) {
        // Reverse lookup from button id to code: R.id.rb_passport is stored under key 4, so
        // checking it sets idType to 4.
        idType = idTypeMap.keyAt(idTypeMap.indexOfValue(resId));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.patient_id_type_choose;
    }

    @Override
    protected void setupViews() {
        idTypeGroup = (RadioGroup) findViewById(R.id.rg_types);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void setupData() {
        idTypeMap.put(1, R.id.rb_id_card);
        idTypeMap.put(2, R.id.rb_hk_id);
        idTypeMap.put(4, R.id.rb_passport);

        int id = getIntent().getIntExtra("idType", 1);

        // A missing or unknown code falls back to the id card button, so selectType below always
        // finds the value in the map.
        int btnId = idTypeMap.get(id, R.id.rb_id_card);
        idTypeGroup.check(btnId);
        selectType(btnId);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        idTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectType(checkedId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            Intent data = new Intent();
            data.putExtra("idType", idType);
            setResult(RESULT_OK, data);
        // Confirm falls through to here after setting the result, so both buttons finish the
        // dialog.
        case R.id.btn_cancel:
            finish();
        }
    }
}
