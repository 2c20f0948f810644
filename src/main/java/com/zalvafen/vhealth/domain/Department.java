/*
 * Builds a department empty, from an int id and a name, or from a text id parsed to an int.
 * hospitalId, provinceId and the let-out day and hour are set separately. deptNotice has no setter
 * and is null unless the object was deserialized.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 科室. Passed between screens as a Serializable extra.
 */
public class Department implements Serializable {

    private static final long serialVersionUID = 1L;

    private String departmentName;
    private int departmentId;
    private String letOutDay;
    private String letOutHour;
    private int hospitalId;
    private String provinceId;
    private String deptNotice;

    public Department() {
    }

    public Department(int departmentId, String departmentName) {
        this.departmentId = departmentId;
        this.departmentName = departmentName;
    }

    /** A non-numeric id gives 0. */
    public Department(String departmentId, String departmentName) {
        // parseId is static because the arguments of this(...) run before the object exists and
        // cannot call instance methods.
        this(parseId(departmentId), departmentName);
    }

    private static int parseId(String id) {
        try {
            // Trimming first lets " 12 " give 12. Null (through the NullPointerException from
            // trim), "abc" and values outside int range all fall into the catch and give 0.
            return Integer.parseInt(id.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getLetOutDay() {
        return letOutDay;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getLetOutHour() {
        return letOutHour;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setLetOutDay(String letOutDay) {
        this.letOutDay = letOutDay;
    }

    public void setLetOutHour(String letOutHour) {
        this.letOutHour = letOutHour;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getDeptNotice() {
        return deptNotice;
    }
}
