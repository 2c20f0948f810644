/*
 * Mutable slot record of eight text values, fee, date, time range, flag, hospital, department, day
 * of week and id, each with a setter. It mirrors TogetherOp without the doctor fields, and
 * dayOfWeek and id have no getter.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 急诊/加号 (urgent) slot chosen on the schedule table.
 */
public class UrgentOp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fee;
    private String date;
    private String timeRange;
    /**
     * Text, not boolean; compare as strings and allow for null.
     */
    private String flag;
    private String hospitalId;
    private String departmentId;
    /**
     * dayOfWeek and id are only written here, but both are still serialized with the slot.
     */
    private String dayOfWeek;
    private String id;

    public String getFee() {
        return fee;
    }

    public String getDate() {
        return date;
    }

    public String getTimeRange() {
        return timeRange;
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
