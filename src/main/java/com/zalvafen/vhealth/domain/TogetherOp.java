/*
 * Mutable slot record whose fields mirror the seven of TogetherOpResource, plus a time range, a
 * doctor name and a flag, all as text. Every field has a setter; dayOfWeek, fee and id have no
 * getter, so inside the program they are only written.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 会诊 (joint consultation) slot chosen on the schedule table.
 */
public class TogetherOp implements Serializable {

    /**
     * Changing this value stops earlier serialized forms from reading back.
     */
    private static final long serialVersionUID = 1L;

    private String date;
    private String timeRange;
    private String doctorName;
    private String departmentId;
    private String hospitalId;
    private String doctorId;
    /**
     * Text, not boolean; its values aren't defined here, so compare as strings and allow for null.
     */
    private String flag;
    private String dayOfWeek;
    /**
     * Text like the other fees; it has no getter, yet it is still serialized with the slot.
     */
    private String fee;
    private String id;

    public String getDate() {
        return date;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFlag() {
        return flag;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
