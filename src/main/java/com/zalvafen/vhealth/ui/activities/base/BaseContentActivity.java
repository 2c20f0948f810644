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
        loadData();
    }

}
