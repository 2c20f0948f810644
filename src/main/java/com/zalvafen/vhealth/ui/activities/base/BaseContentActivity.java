package com.zalvafen.vhealth.ui.activities.base;

import android.os.Bundle;

import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.core.content.ContentBinder;

public abstract class BaseContentActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (content != null) {
            new ContentBinder<>(activity)
                    .bind(container, content);
        }
        setupViews();
        if (needLoadData()) {
            loadData();
        }
    }

    /** Whether onCreate runs loadData; the comment screen answers it. */
    protected boolean needLoadData() {
        return true;
    }

    /** SuperActivity's setup hook; the screens of this base set up in setupViews, run above after super.onCreate. */
    @Override
    public void initBody() {
    }

    protected abstract void setupViews();

    /** The load hook the screens override; onCreate runs it once the views are set up. */
    protected void loadData() {
    }

}
