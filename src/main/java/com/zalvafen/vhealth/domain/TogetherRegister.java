/*
 * Getters and setters keep the chosen department, doctor, hospital, patient and TogetherOp; the
 * department, doctor and hospital setters each have a PrefsStore overload.
 */
package com.zalvafen.vhealth.domain;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.io.Serializable;

/**
 * Holds the together-registration choices. The persisting setters pass slot 2 to MethodUtil; the
 * plain setters only change the field.
 */
public class TogetherRegister implements Serializable {

    public static final String DEPARTMENTMODEL = "department";
    public static final String DOCTORMODEL = "Doctormodel";
    public static final String HOSPITALMODEL = "hospital";
    public static final String DOCTORRESOUCE = "DoctorResouce";
    public static final String REGISTERMODEL = "registerMODEL";
    /**
     * Fixed at 1 so that deserialization does not rely on a computed class hash.
     */
    private static final long serialVersionUID = 1L;
    private Department department;
    private Doctor doctor;
    private Hospital hospital;
    private Patient selectPatient;
    private TogetherOp togop;

    public Department getDepartment() {
        return department;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public Patient getSelectPatient() {
        return selectPatient;
    }

    public TogetherOp getTogop() {
        return togop;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * A new department saves itself and then drops the cached doctor for slot 2, but leaves this
     * object's doctor field unchanged, so getDoctor can still return the earlier pick.
     */
    public void setDepartment(Department department, PrefsStore dataMgr) {
        this.department = department;
        MethodUtil.saveCacheDpt(dataMgr, department, 2);
        MethodUtil.clearCacheDoc(dataMgr, 2);
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    /**
     * Only saves the doctor; unlike the department and hospital overloads, it clears nothing.
     */
    public void setDoctor(Doctor doctor, PrefsStore dataMgr) {
        this.doctor = doctor;
        MethodUtil.saveCacheDoc(dataMgr, doctor, 2);
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    /**
     * Clearing comes before the save, so the new hospital is the last write for slot 2; the
     * in-memory department and doctor are not reset.
     */
    public void setHospital(Hospital hospital, PrefsStore dataMgr) {
        this.hospital = hospital;
        MethodUtil.clearCache(dataMgr, 2);
        MethodUtil.saveCacheHospital(dataMgr, hospital, 2);

    }

    public void setSelectPatient(Patient selectPatient) {
        this.selectPatient = selectPatient;
    }

    public void setTogop(TogetherOp togop) {
        this.togop = togop;
    }
}
