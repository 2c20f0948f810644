/*
 * Guardian editor that only updates the Patient locally and hands it back to the calling activity.
 * It enables the text fields, shows the save button labeled as confirm, and on a valid save
 * returns the patient as the "patient" extra with RESULT_OK.
 */
package com.zalvafen.vhealth.ui.fragments.patient.keeper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Patient;

public class KeeperInfoEditFragment extends KeeperInfoBaseFragment {

    public static KeeperInfoEditFragment newInstance(Patient patient) {
        KeeperInfoEditFragment fragment = new KeeperInfoEditFragment();
        fragment.setPatient(patient);
        return fragment;
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initViews() {
        setViewsEnabled(true, keeperNameEdit, keeperCertEdit, keeperPhoneEdit, schoolEdit);
        setViewsVisibility(View.VISIBLE, saveButton);
        // The button confirms the local edit rather than saving to a server.
        saveButton.setText(R.string.bc_label_confirm);
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void submitKeeper() {
        super.submitKeeper();
        Intent intent = new Intent();
        // patient already holds the form values, because collectFormData runs before submitKeeper.
        intent.putExtra("patient", patient);
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
