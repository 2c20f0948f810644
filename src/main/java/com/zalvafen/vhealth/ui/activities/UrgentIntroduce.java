/*
 * Introduces the expedited-booking service, and its confirm button opens QuickRegisterActivity
 * through MethodUtil.startActivity. When its body is built, the activity registers itself with
 * AppManager through addActivity4.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;

public class UrgentIntroduce extends SuperActivity {
    @Override
    public int setContentLayoutId() {
        return R.layout.urgent_introduce;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        findViewById(R.id.register_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodUtil.startActivity(UrgentIntroduce.this,QuickRegisterActivity.class);
            }
        });
    }

    @Override
    public String setTitle() {
        return "加急预约介绍";
    }


}
