package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * What a doctor's patient-report QR code holds: its type and the hospital, department and doctor
 * the patient reports to.
 */
public class PatientsReportedCodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String hospitalID;
    private String departmentID;
    private String doctorID;

    public PatientsReportedCodeBean(int type, String hospitalID, String departmentID, String doctorID) {
        this.type = type;
        this.hospitalID = hospitalID;
        this.departmentID = departmentID;
        this.doctorID = doctorID;
    }

    public String getHospitalID() {
        return hospitalID;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public String getDoctorID() {
        return doctorID;
    }
}
