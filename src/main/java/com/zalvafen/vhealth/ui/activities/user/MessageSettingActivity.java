/*
 * Lets the user turn automatic push messages on or off. initBody reads the stored "isAutoPush"
 * flag and shows it as a text label and colour. Each tap on that label flips the label and colour
 * and writes the new flag back to dataManager. No field holds the setting; the label text is the
 * only in-memory record of it.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

public class MessageSettingActivity extends SuperActivity implements View.OnClickListener {
    private TextView pushStatusView;

    public static void openMessageActivity(Context context) {
        ActivityLauncher.startActivity(context, MessageSettingActivity.class);
    }

    @Override
    public void initBody() {
        // Must run before any click can arrive, since onClick uses this field.
        pushStatusView = (TextView) findViewById(R.id.tv_push);
        pushStatusView.setOnClickListener(this);
        // A user who has never changed the setting gets true, so pushes start out on.
        boolean isAutoPush = dataManager.getBoolean("isAutoPush", true);
        if (isAutoPush) {
            pushStatusView.setText("已开启");
            pushStatusView.setTextColor(ContextCompat.getColor(activity, R.color.theme_main_5));
        } else {
            pushStatusView.setText("已关闭");
            pushStatusView.setTextColor(ContextCompat.getColor(activity, R.color.fullflowgray));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_push:
                // The current state is read from the label text, not from storage; this works
                // because every branch here and in initBody sets the text and the stored flag
                // together.
                if (pushStatusView.getText().equals("已开启")) {
                    pushStatusView.setText("已关闭");
                    // The value is saved right away on each tap, so the label and the stored flag
                    // stay in step even if the screen is closed straight after.
                    dataManager.putBoolean("isAutoPush",false);
                    pushStatusView.setTextColor(ContextCompat.getColor(activity, R.color.fullflowgray));
                } else {
                    pushStatusView.setText("已开启");
                    dataManager.putBoolean("isAutoPush",true);
                    pushStatusView.setTextColor(ContextCompat.getColor(activity, R.color.theme_main_5));
                }
                break;
        }
    }

    @Override
    protected boolean hasTitleStub() {
        return true;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_message_setting;
    }

    @Override
    public String setTitle() {
        return "消息设置";
    }
}
