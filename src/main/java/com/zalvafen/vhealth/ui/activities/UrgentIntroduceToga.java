/*
 * Static screen that shows a fixed layout under a fixed title; its only setup registers it in
 * AppManager's list of activities.
 */
package com.zalvafen.vhealth.ui.activities;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;

public class UrgentIntroduceToga extends SuperActivity{
    @Override
    public String getTitleText() {
        return "陪诊介绍";
    }

    @Override
    public int getLayoutId() {
        return R.layout.urgent_toga_introduce_;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity(this);
    }
}
