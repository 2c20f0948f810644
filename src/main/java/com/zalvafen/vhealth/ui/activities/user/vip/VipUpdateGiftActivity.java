/*
 * Opens a screen showing VipUpdateGiftFragment and hands a VipMealDetailBean to ActivityNavigator
 * along with the class. Unlike the sibling screens, start requires an Activity rather than a plain
 * Context.
 */
package com.zalvafen.vhealth.ui.activities.user.vip;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.domain.user.vip.VipMealDetailBean;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.vip.VipUpdateGiftFragment;

public class VipUpdateGiftActivity extends BasicFragmentActivity {

    public static void start(Activity context, VipMealDetailBean bean){
        ActivityNavigator.open(context,VipUpdateGiftActivity.class,bean);
    }
    @Override
    public Fragment createFragment() {
        return VipUpdateGiftFragment.newInstance();
    }
}
