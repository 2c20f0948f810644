package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;

import java.io.Serializable;

/**
 * The convenience services the legacy web home opens (command 5): the nearby hospitals and
 * pharmacies, the medical helper, phone waiting and the preferential stores, one entry each. The
 * command's parameter map ("data", e.g. cityId) is handed on to the preferential stores, which
 * read it.
 */
public class RecActivity extends SuperActivity implements View.OnClickListener {

    @Override
    public String setTitle() {
        return "便民服务";
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_rec;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        findViewById(R.id.btn_rec_hospital).setOnClickListener(this);
        findViewById(R.id.btn_rec_pharmacy).setOnClickListener(this);
        findViewById(R.id.btn_rec_medical_helper).setOnClickListener(this);
        findViewById(R.id.btn_rec_waiting).setOnClickListener(this);
        findViewById(R.id.btn_rec_preferential).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rec_hospital:
                startActivity(new Intent(this, RecAroudSearch.class).putExtra("type", 0));
                break;
            case R.id.btn_rec_pharmacy:
                startActivity(new Intent(this, RecAroudSearch.class).putExtra("type", 1));
                break;
            case R.id.btn_rec_medical_helper:
                startActivity(new Intent(this, RecMedicalHelper.class));
                break;
            case R.id.btn_rec_waiting:
                startActivity(new Intent(this, RecMobileWaiting.class));
                break;
            case R.id.btn_rec_preferential:
                Intent intent = new Intent(this, RecPreferential.class);
                Serializable data = getIntent().getSerializableExtra("data");
                if (data != null) {
                    intent.putExtra("data", data);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
