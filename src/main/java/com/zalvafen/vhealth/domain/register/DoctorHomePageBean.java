/*
 * Carries a doctor's home page as read-only data: identity, hospital and department, ratings,
 * descriptive texts and a list of schedules. There are no setters and no logic, so every value
 * arrives through deserialization. Each getter returns the stored field unchanged. A field the
 * reply lacks reads as null, or as 0 for doctorId.
 */
package com.zalvafen.vhealth.domain.register;

import com.zalvafen.vhealth.domain.DoctorResource;
import java.io.Serializable;
import java.util.List;

/**
 * 医生主页. Parsed by Gson.
 */
public class DoctorHomePageBean implements Serializable {

    /**
     * A fixed version ID keeps serialized copies readable after field changes that Java
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = 1L;

    private String serviceTag;
    /**
     * The score and rating fields stay as text exactly as received, so callers must parse them
     * before doing any arithmetic.
     */
    private String reviewScore;
    private String photo;
    private String doctorsAttitude;
    private String treatmentEffect;
    /**
     * doctorId is the only int field. A missing value reads as 0, not null, so 0 cannot be told
     * apart from absent; cysDoctorId is a separate text ID.
     */
    private int doctorId;
    private String cysDoctorId;
    private String sex;
    private String hospitalName;
    private String departmentName;
    private String doctorName;
    private String intro;
    private String specialty;
    private String letOutDay;
    private String categoryId;
    private String categoryName;
    private String departmentId;
    private String hospitalId;
    private String letOutHour;
    private String relationId;
    private String relationName;
    /**
     * Java serialization of this bean walks this list, so its elements must be Serializable too.
     * getSchedules returns the list itself, so changing that list changes this bean.
     */
    private List<DoctorResource> schedules;
    private String title;

    public String getServiceTag() {
        return serviceTag;
    }

    public String getReviewScore() {
        return reviewScore;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDoctorsAttitude() {
        return doctorsAttitude;
    }

    public String getTreatmentEffect() {
        return treatmentEffect;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public String getCysDoctorId() {
        return cysDoctorId;
    }

    public String getSex() {
        return sex;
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

    public String getIntro() {
        return intro;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getLetOutDay() {
        return letOutDay;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getLetOutHour() {
        return letOutHour;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getRelationName() {
        return relationName;
    }

    public List<DoctorResource> getSchedules() {
        return schedules;
    }

    public String getTitle() {
        return title;
    }
}
