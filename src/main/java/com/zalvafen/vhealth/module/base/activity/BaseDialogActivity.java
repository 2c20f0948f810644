/*
 * Base for activities shown as dialogs. onCreate sets the subclass's layout first, then sizes the
 * window, then calls initView and initData in that order, so the views exist before either hook
 * runs.
 */
package com.zalvafen.vhealth.module.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.util2.AppHelper;

public abstract class BaseDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentLayoutId());
        setWindowProperty();
        initView();
        initData();
    }

    public abstract int setContentLayoutId();

    public void setWindowProperty() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.anim_dialog_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        // Width is 90% of the screen width, e.g. 1080 px gives 972. The height wraps the content,
        // and subclasses may override this method to change either.
        wl.width = (int) (AppHelper.getScreenWidth(this) * 0.9);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.alpha = 1.0f;
        window.setAttributes(wl);
    }

    protected abstract void initView();

    protected abstract void initData();
}
