/*
 * Opens the famous-doctor tab screen, whose body is the FamousDocTabFragment returned by
 * createFragment. The three static entry points differ only in the launch Bundle they build: no
 * Bundle at all, a serialized department, or a raw id and name pair. The key strings used here
 * must match whatever reads the extras.
 */
package com.zalvafen.vhealth.ui.activities.famousdoc;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.domain.famousdoc.FamousDocDepartment;
import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.famousdoc.FamousDocTabFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

public class FamousDocTabActivity extends BasicFragmentActivity {
    public static void openFamousDocTab(Context context) {
        ActivityLauncher.startActivity(context, FamousDocTabActivity.class);
    }

    /**
     * Passes the whole department object as a Serializable under "department", so
     * FamousDocDepartment must be serializable for this overload to work.
     */
    public static void openFamousDocTab(Context context, FamousDocDepartment famousDocTab) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("department", famousDocTab);
        ActivityLauncher.startActivityInPlace(context, FamousDocTabActivity.class, bundle);
    }

    /**
     * Variant for callers that hold only the department id and name rather than a
     * FamousDocDepartment object.
     */
    public static void openFamousDocTab(Context context, String _fdptId, String _fdptName) {
        Bundle bundle = new Bundle();
        bundle.putString("fDptId", _fdptId);
        bundle.putString("fDptName", _fdptName);
        ActivityLauncher.startActivityInPlace(context, FamousDocTabActivity.class, bundle);
    }

    @Override
    public Fragment createFragment() {
        return FamousDocTabFragment.newInstance();
    }
}
