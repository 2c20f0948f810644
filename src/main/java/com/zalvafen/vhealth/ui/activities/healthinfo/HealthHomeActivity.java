/*
 * Supplies a fresh HealthHomeFragment to the base fragment container through createFragment and
 * adds no views or logic of its own.
 */
package com.zalvafen.vhealth.ui.activities.healthinfo;

import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.healthinfo.HealthHomeFragment;

/**
 * 资讯首页Activity, 更像一个入口,并没有实质内容
 */

public class HealthHomeActivity extends BasicFragmentActivity {

    @Override
    public Fragment createFragment() {
        return HealthHomeFragment.newInstance();
    }

}
