/*
 * Opens the goods evaluation screen, which hosts BCGoodsEvaluateFragment. The two public launchers
 * differ only in the help flag and the order type string they put into the launch Bundle; both go
 * through start, and createFragment supplies the fragment.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.bodycheck.BCGoodsEvaluateFragment;

public class BCGoodsEvaluateActivity extends BasicFragmentActivity {

    /**
     * Evaluation without help: isNeedHelp is false and the order type is "2".
     */
    public static void startEvaluate(Context from, String orderId) {
        start(from, false, orderId, "2");
    }

    /**
     * The caller chooses the help flag, and the order type is fixed at "1".
     */
    public static void startEvaluateWithHelp(Context from, boolean isNeedHelp, String orderId) {
        start(from, isNeedHelp, orderId, "1");
    }

    /**
     * Puts the extras under the keys isNeedHelp, orderId and orderType, then starts this activity
     * through ActivityNavigator.
     */
    private static void start(Context from, boolean isNeedHelp, String orderId, String orderType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedHelp", isNeedHelp);
        bundle.putString("orderId", orderId);
        bundle.putString("orderType", orderType);
        ActivityNavigator.startWithBundle(from, BCGoodsEvaluateActivity.class, bundle);
    }

    @Override
    public Fragment createFragment() {
        return BCGoodsEvaluateFragment.newInstance();
    }

}
