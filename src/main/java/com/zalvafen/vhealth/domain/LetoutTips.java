/*
 * Holds one let-out reminder: who is registering, which hospital, department and doctor, the
 * let-out time and date, and when to remind. Most fields have setters so a reminder can be filled
 * in by hand before it is passed on; id and status have only getters and keep whatever parsing
 * gave them.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 放号提醒 (let-out reminder). Parsed by Gson; passed between screens as a Serializable extra.
 */
public class LetoutTips implements Serializable {

    /**
     * Fixed version id, so a reminder passed as a serialized extra reads back after compatible
     * edits.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reminder time as text; tipsTime below holds a Calendar, and nothing here keeps the two
     * in step when only one is set.
     */
    private String notifyTime;
    private String letoutTime;
    /**
     * Calendar is Serializable, so it travels inside the serialized extra with the rest of the
     * reminder.
     */
    private java.util.Calendar tipsTime;
    private String letoutRealDate;
    /**
     * An int status; reads 0 when never set.
     */
    private int status;
    private String patientId;
    private String doctorId;
    private String hospitalName;
    private String departmentName;
    private String doctorName;
    private String patientName;
    /**
     * The hospital id is text here, while Hospital stores it as an int; convert when copying
     * between them.
     */
    private String hospitalId;
    private String departmentId;
    private int index;
    private String id;

    public String getNotifyTime() {
        return notifyTime;
    }

    public String getLetoutTime() {
        return letoutTime;
    }

    public java.util.Calendar getTipsTime() {
        return tipsTime;
    }

    public String getLetoutRealDate() {
        return letoutRealDate;
    }

    public int getStatus() {
        return status;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    /**
     * Stores the caller's Calendar object itself, and Calendar is mutable, so later changes to
     * that object change this reminder's time too.
     */
    public void setTipsTime(java.util.Calendar tipsTime) {
        this.tipsTime = tipsTime;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setLetoutTime(String letoutTime) {
        this.letoutTime = letoutTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLetoutRealDate(String letoutRealDate) {
        this.letoutRealDate = letoutRealDate;
    }

    /**
     * No setter exists for id; it comes only from deserialization and is null on a reminder built
     * by hand.
     */
    public String getId() {
        return id;
    }
}
