/*
 * Guardian view that reuses the base form but removes the click listeners from the relation and
 * area rows. As a result, neither the relation dialog nor the area picker can be opened from it.
 */
package com.zalvafen.vhealth.ui.fragments.patient.keeper;

import com.zalvafen.vhealth.domain.Patient;

public class KeeperInfoViewFragment extends KeeperInfoBaseFragment {

    public static KeeperInfoViewFragment newInstance(Patient patient) {
        KeeperInfoViewFragment fragment = new KeeperInfoViewFragment();
        fragment.setPatient(patient);
        return fragment;
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initViews() {
        // Removing the listener stops ll_relation and ll_area clicks from reaching the base
        // onClick.
        relationLayout.setOnClickListener(null);
        areaLayout.setOnClickListener(null);
    }

    @Override
    public void initListeners() {
    }

}
