/*
 * Shows an evaluation result by hosting BCGoodsEvaluateResultFragment. startResult hands the given
 * MaterialItemJson to ActivityNavigator.startWithData together with this class to launch the
 * screen.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.bodycheck.BCGoodsEvaluateResultFragment;

public class BCGoodsEvaluateResultActivity extends BasicFragmentActivity {

    /**
     * The MaterialItemJson is the only data this launcher passes along.
     */
    public static void startResult(Context context, MaterialItemJson jsonObject) {
        ActivityNavigator.startWithData(context, BCGoodsEvaluateResultActivity.class, jsonObject);
    }

    @Override
    public Fragment createFragment() {
        return BCGoodsEvaluateResultFragment.newInstance();
    }
}
