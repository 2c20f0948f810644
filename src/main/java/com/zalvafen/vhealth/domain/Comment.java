/*
 * Holds a read-only review: every field is text with a getter and no setter, so values come from
 * deserialization and stay null for keys the source lacks.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 医生评价 (a patient review of a doctor). Parsed by Gson; passed as a Serializable extra.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With Gson's default naming, JSON keys must match field names exactly, so renaming a field
     * such as octorsAttitude or medicalExperienceShar stops it being filled from existing JSON.
     */
    private String lastUpdatetime;
    private String medicalExperienceShar;
    private String insertTime;
    private String updatetime;
    /**
     * treatmentEffect, waitingTime and consultationFee are text; any numeric use must parse them
     * and handle null.
     */
    private String octorsAttitude;
    private String treatmentEffect;
    private String hospitalEnvironment;
    private String waitingTime;
    private String patientReason;
    private String consultationFee;
    private String tel;
    private String status;
    private String sId;
    private String patientTel;

    public String getLastUpdatetime() {
        return lastUpdatetime;
    }

    public String getMedicalExperienceShar() {
        return medicalExperienceShar;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getOctorsAttitude() {
        return octorsAttitude;
    }

    public String getTreatmentEffect() {
        return treatmentEffect;
    }

    public String getHospitalEnvironment() {
        return hospitalEnvironment;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public String getPatientReason() {
        return patientReason;
    }

    public String getConsultationFee() {
        return consultationFee;
    }

    public String getTel() {
        return tel;
    }

    public String getStatus() {
        return status;
    }

    public String getsId() {
        return sId;
    }

    public String getPatientTel() {
        return patientTel;
    }
}
