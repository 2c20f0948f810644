/*
 * Hosts a PatientCardListFragment inside the shared fragment-activity base, and is opened through
 * start, which puts the given patient into the launch bundle under the key "data".
 */
package com.zalvafen.vhealth.ui.activities.patient;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.patient.PatientCardListFragment;

public class PatientCardListActivity extends BasicFragmentActivity {
    /**
     * Patient must be Serializable to go into the bundle, and whatever reads it back has to use
     * the same "data" key.
     */
    public static void start(Activity context, Patient patient) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", patient);
        ActivityNavigator.start(context, PatientCardListActivity.class, bundle);
    }

    @Override
    public Fragment createFragment() {
        return new PatientCardListFragment();
    }
}
