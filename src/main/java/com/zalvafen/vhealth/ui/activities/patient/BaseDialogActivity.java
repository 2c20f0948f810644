/*
 * Base for screens shown as dialogs. It sets the layout, reshapes the window to 90% of the screen
 * width with wrap-content height and a dialog animation, then calls setupViews followed by
 * setupData.
 */
package com.zalvafen.vhealth.ui.activities.patient;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.elnoro.activity.R;

public abstract class BaseDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        applyDialogWindow();
        setupViews();
        setupData();
    }

    public void applyDialogWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_dialog_style);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;// 设置x坐标
        wlp.y = 0;// 设置y坐标
        // For example, on a 1080-pixel-wide screen the width is 972; the cast truncates any
        // fraction.
        wlp.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9); // 宽度
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        wlp.alpha = 1.0f; // 透明度
        window.setAttributes(wlp);
    }

    public abstract int getLayoutResId();

    protected abstract void setupViews();

    protected abstract void setupData();
}
