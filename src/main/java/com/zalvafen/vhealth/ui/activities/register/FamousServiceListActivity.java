/*
 * Opens the famous-service list screen, which holds a FamousServiceListFragment. The
 * HomePageMaterials list passed to startActivity goes to ActivityLauncher.launchActivityWithData,
 * which carries it to the new screen.
 */
package com.zalvafen.vhealth.ui.activities.register;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.domain.register.HomePageMaterials;
import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.register.FamousServiceListFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

import java.util.ArrayList;

public class FamousServiceListActivity extends BasicFragmentActivity {
    public static void startActivity(Context context, ArrayList<HomePageMaterials> list) {
        // No Bundle is built here; the ArrayList is handed to the launcher as it is.
        ActivityLauncher.launchActivityWithData(context, FamousServiceListActivity.class, list);
    }

    @Override
    public Fragment createFragment() {
        return FamousServiceListFragment.newInstance();
    }
}
