/*
 * Opens a screen that shows VipMealDetailFragment and passes an int mode flag plus a Serializable
 * payload in the launch Bundle. The two public starters share launch and differ only in the flag
 * value they pass.
 */
package com.zalvafen.vhealth.ui.activities.user.vip;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipMealDetailFragment;

import java.io.Serializable;

public class VipMealDetailActivity extends BasicFragmentActivity {

    /**
     * Packs the extras under the keys "type" and "data", so any reader of this Bundle must use
     * these same keys.
     */
    private static void launch(Context context, int type, Serializable data) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("data", data);
        ActivityNavigator.open(context, VipMealDetailActivity.class, bundle);
    }

    /**
     * Launches with type 0; startAlternate below is the same launch with type 1.
     */
    public static void start(Context context, Serializable data) {
        launch(context, 0, data);
    }

    public static void startAlternate(Context context, Serializable data) {
        launch(context, 1, data);
    }

    @Override
    public Fragment createFragment() {
        return VipMealDetailFragment.newInstance();
    }

}
