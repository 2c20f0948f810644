/*
 * Extends `FirstDpt` with the hospital and category a second-level department belongs to, a notice
 * text, and let-out day and hour values. Every added value is a plain string with no format check.
 * `toString` lists only five of the six added fields: it leaves out `categoryName` and everything
 * inherited from `FirstDpt`.
 */
package com.zalvafen.vhealth.domain.register;

/**
 * 二级科室信息
 */
public class SecondDpt extends FirstDpt{

    private String categoryId;
    private String hospitalId;
    private String notice;
    /**
     * Kept as raw strings. Any parsing into dates or numbers happens elsewhere.
     */
    private String letOutDay;
    private String letOutHour;

    private String categoryName;


    public String getLetOutDay() {
        return letOutDay;
    }

    public void setLetOutDay(String letOutDay) {
        this.letOutDay = letOutDay;
    }

    public String getCategoryId() {
        return categoryId;
    }
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }


    public String getLetOutHour() {
        return letOutHour;
    }

    public void setLetOutHour(String letOutHour) {
        this.letOutHour = letOutHour;
    }

    /**
     * Covers `categoryId`, `hospitalId`, `notice` and the two let-out values only. `categoryName`
     * and `FirstDpt` fields do not appear.
     */
    @Override
    public String toString() {
        return "SecondDpt{" +
                "categoryId='" + categoryId + '\'' +
                ", hospitalId='" + hospitalId + '\'' +
                ", notice='" + notice + '\'' +
                ", letOutDay='" + letOutDay + '\'' +
                ", letOutHour='" + letOutHour + '\'' +
                '}';
    }

    /**
     * Stored separately from `categoryId`. Setting one does not update the other.
     */
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


}
