/*
 * Getters and setters keep the chosen department, hospital, patient and UrgentOp; only the
 * department and hospital setters have overloads that also take a PrefsStore.
 */
package com.zalvafen.vhealth.domain;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.io.Serializable;

/**
 * Holds the quick-registration choices. The persisting setters pass slot 1 to MethodUtil; the
 * plain setters only change the field.
 */
public class QuickRegister implements Serializable {

    /**
     * These five keys repeat the same string values that TogetherRegister declares.
     */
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
    private Hospital hospital;
    private Patient selectPatient;
    private UrgentOp urg;

    public Department getDepartment() {
        return department;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public Patient getSelectPatient() {
        return selectPatient;
    }

    public UrgentOp getUrg() {
        return urg;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * Saves the new department for slot 1 and then clears the cached doctor for that slot, even
     * though this class keeps no doctor field.
     */
    public void setDepartment(Department department, PrefsStore dataMgr) {
        this.department = department;
        MethodUtil.saveCacheDpt(dataMgr, department, 1);
        MethodUtil.clearCacheDoc(dataMgr, 1);
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    /**
     * The slot's cache is cleared before the hospital is saved, so the new hospital is the last
     * write.
     */
    public void setHospital(Hospital hospital, PrefsStore dataMgr) {
        this.hospital = hospital;
        MethodUtil.clearCache(dataMgr, 1);
        MethodUtil.saveCacheHospital(dataMgr, hospital, 1);

    }

    public void setSelectPatient(Patient selectPatient) {
        this.selectPatient = selectPatient;
    }

    public void setUrg(UrgentOp urg) {
        this.urg = urg;
    }
}
