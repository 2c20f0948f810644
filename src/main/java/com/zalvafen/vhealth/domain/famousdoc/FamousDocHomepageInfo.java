/*
 * Serializable data holder for one famous doctor's homepage: identity, profile text, schedule
 * date, booking and share counts, per-aspect ratings, a total score and a list of consulting
 * offices. Every value is kept as a String, numbers and scores included, so nothing is parsed or
 * checked here and callers convert as needed. Each field stays null until its setter runs.
 * Serializing an instance also writes the office list, so its FamousDoctorOffice elements must be
 * Serializable as well, or writing fails with NotSerializableException.
 */
package com.zalvafen.vhealth.domain.famousdoc;

import java.io.Serializable;
import java.util.List;

/**
 * Name: FamousDocHomepageInfo
 * Description: 名医首页数据模型
 */

public class FamousDocHomepageInfo implements Serializable {

    //名医Id
    private String famousDoctorId;

    //名医姓名
    private String name;

    //性别
    private String sex;

    //简介
    private String intro;

    //科室
    private String departmentName;

    //职称职务
    private String title;

    //预约统计
    private String orderStatis;

    //图片URL
    private String photo;

    //is hot
    private String hot;

    //分享，显示“*人分享”
    private String share;

    //日期
    private String scheDate;

    /**
     * Rating kept as text, like attitude and waitingTime; no range or format is enforced on it.
     */
    private String effect;

    //name:系统环境
    private String hospitalEnvironment;

    //name:就诊态度
    private String attitude;

    //name:等候时间
    private String waitingTime;

    private String reviewTotalScore;//总评分

    //诊室
    private List<FamousDoctorOffice> famousDoctorOfficeList;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Booking count arrives as text, so a value such as "12" is returned unchanged and is never
     * summed or compared here.
     */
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

    public String getAttitude() {
        return attitude;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    /**
     * Holds only the value as text; the surrounding label shown to the user is not built in this
     * class.
     */
    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    /**
     * Returns the stored list itself, or null when setFamousDoctorOfficeList has not been called,
     * so callers should check before iterating.
     */
    public List<FamousDoctorOffice> getFamousDoctorOfficeList() {
        return famousDoctorOfficeList;
    }

    /**
     * Keeps the caller's list reference without copying it, so later additions to that list are
     * visible through the getter.
     */
    public void setFamousDoctorOfficeList(List<FamousDoctorOffice> famousDoctorOfficeList) {
        this.famousDoctorOfficeList = famousDoctorOfficeList;
    }

    public String getHospitalEnvironment() {
        return hospitalEnvironment;
    }

    public void setHospitalEnvironment(String hospitalEnvironment) {
        this.hospitalEnvironment = hospitalEnvironment;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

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

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getReviewTotalScore() {
        return reviewTotalScore;
    }

    public void setReviewTotalScore(String reviewTotalScore) {
        this.reviewTotalScore = reviewTotalScore;
    }
}
