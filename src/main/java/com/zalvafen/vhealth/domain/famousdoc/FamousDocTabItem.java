/*
 * Serializable entry for one doctor in the famous-doctor channel's main list. It carries much of
 * the homepage model's data as strings, but adds hospital name, department id and specialty, and
 * has no office list, share count or total score. Fields start null and are set one by one through
 * plain setters with no validation, so a partly filled item is possible.
 */
package com.zalvafen.vhealth.domain.famousdoc;

import java.io.Serializable;

/**
 * 名医频道的main界面的数据实体
 */
public class FamousDocTabItem implements Serializable {
    private String sex;

    private String scheDate;

    /**
     * Booking count kept as text; convert it before doing arithmetic or sorting by it.
     */
    private String orderStatis;

    private String name;

    /**
     * Identifier used to tell items apart; nothing here enforces uniqueness or non-null.
     */
    private String famousDoctorId;

    private String title;

    private String intro;

    private String waitingTime;//等候时间

    private String hospitalName;//医院

    /**
     * Heat marker stored as a String rather than a boolean or number, so any comparison must be
     * done on its text.
     */
    private String hot;//热度

    private String photo;

    /**
     * attitude, hospitalEnvironment and effect carry separate rating values that share the same
     * label; each is an independent string, and none is derived from the others.
     */
    private String attitude;//评分

    private String hospitalEnvironment;//评分

    private String effect;//评分

    private String departmentName;//科室

    /**
     * Department id is a String kept alongside departmentName, so the two can be set independently
     * and may disagree if only one is updated.
     */
    private String departmentId;//科室id

    private String specialty;//擅长

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getScheDate() {
        return scheDate;
    }

    public void setScheDate(String scheDate) {
        this.scheDate = scheDate;
    }

    public String getOrderStatis() {
        return orderStatis;
    }

    public void setOrderStatis(String orderStatis) {
        this.orderStatis = orderStatis;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAttitude() {
        return attitude;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public String getHospitalEnvironment() {
        return hospitalEnvironment;
    }

    public void setHospitalEnvironment(String hospitalEnvironment) {
        this.hospitalEnvironment = hospitalEnvironment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getFamousDoctorId() {
        return famousDoctorId;
    }

    public void setFamousDoctorId(String famousDoctorId) {
        this.famousDoctorId = famousDoctorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

}
