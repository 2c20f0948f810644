/*
 * Holds a doctor: identity, hospital and department ids and names, title, photo and text ratings
 * such as reviewScore, plus the lists schedules and resouces2. Most fields have setters.
 * schedules, resouces2, specialty, intro, reviewScore, treatmentEffect, doctorsAttitude and grade
 * have only getters, so they come from deserialization and stay null on a doctor built by hand.
 */
package com.zalvafen.vhealth.domain;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import java.io.Serializable;
import java.util.List;

/**
 * 医生. Parsed by Gson and by hand from the doctor JSON; passed between screens as a Serializable extra.
 */
public class Doctor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String photo;
    /**
     * The ids are ints and default to 0 when unset, so 0 cannot be told apart from a missing id.
     */
    private int doctorId;
    private String doctorName;
    private int hospitalId;
    private int departmentId;
    private String sex;
    private String departmentName;
    private List<DoctorResouce2> resouces2;
    private String favId;
    private String title;
    private String hospitalName;
    private List<DoctorResource> schedules;
    private String specialty;
    private String intro;
    private String reviewScore;
    private String treatmentEffect;
    private String doctorsAttitude;
    private String grade;

    public String getPhoto() {
        return photo;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getSex() {
        return sex;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public List<DoctorResouce2> getResouces2() {
        return resouces2;
    }

    public String getFavId() {
        return favId;
    }

    public String getTitle() {
        return title;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it stay on this doctor;
     * it is null when the source had no schedules.
     */
    public List<DoctorResource> getSchedules() {
        return schedules;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getIntro() {
        return intro;
    }

    public String getReviewScore() {
        return reviewScore;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getTreatmentEffect() {
        return treatmentEffect;
    }

    public String getDoctorsAttitude() {
        return doctorsAttitude;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getGrade() {
        return grade;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /** "男" for sex "1", "女" otherwise. */
    public String getSexString() {
        // "1".equals(sex) is null-safe, so null or any other code, such as "0" or "2", picks the
        // female string.
        return YjkApplication.getMString("1".equals(sex) ? R.string.user_male : R.string.user_female);
    }

    @Override
    public String toString() {
        // Wherever the doctor is turned into text, its name shows; a null doctorName makes string
        // concatenation print "null".
        return doctorName;
    }
}
