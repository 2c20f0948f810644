/*
 * Hosts a new HealthDetailFragment in the base fragment container and offers two static launchers.
 * One passes a brief bean through ActivityNavigator. The other puts the given id into a Bundle
 * under the key "infoId".
 */
package com.zalvafen.vhealth.ui.activities.healthinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.domain.healthinfo.HealthInfoBriefBean;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.healthinfo.HealthDetailFragment;

public class HealthDetailActivity extends BasicFragmentActivity {

    @Override
    public Fragment createFragment() {
        return HealthDetailFragment.newInstance();
    }

    public static void launchWithBean(Context context, HealthInfoBriefBean bean) {
        ActivityNavigator.startActivityWithBean(context, HealthDetailActivity.class, bean);

    }

    /**
     * 通过不同的ID打开
     */
    public static void launchWithInfoId(Context context, String infoId) {
        Bundle bundle = new Bundle();
        // Whatever reads this Bundle must use the same "infoId" key, or launches by id arrive
        // without their id.
        bundle.putString("infoId", infoId);
        ActivityNavigator.startActivity(context, HealthDetailActivity.class, bundle);
    }
}
