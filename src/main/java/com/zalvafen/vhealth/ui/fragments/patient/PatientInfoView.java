package com.zalvafen.vhealth.ui.fragments.patient;

/**
 * A patient (or keeper) form: it shows the relation chosen for the patient, where the form has
 * that field.
 */
public interface PatientInfoView {

    default void setRelationText(String relationText) {
    }
}
