package com.zalvafen.vhealth.ui.helper.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalvafen.vhealth.domain.Patient;

/**
 * The patient view page's answer to a change made from it (the patient edited, or the phone
 * verified): the page's own result becomes RESULT_OK with the current patient under "data", the
 * key the patient screens read, so a screen that opened it for a result sees the change.
 */
public class PatientInfoResultHandler {
    private final Activity activity;
    private Patient patient;

    /** contentView is the page shown; the answer goes through its activity. */
    public PatientInfoResultHandler(Activity activity, View contentView, Patient patient) {
        this.activity = activity;
        this.patient = patient;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // An edit returns the new patient; a phone check changes the one shown in place.
        if (data != null && data.getSerializableExtra("data") instanceof Patient) {
            patient = (Patient) data.getSerializableExtra("data");
        }
        Intent result = new Intent();
        result.putExtra("data", patient);
        activity.setResult(Activity.RESULT_OK, result);
    }
}
