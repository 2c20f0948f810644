/*
 * Holds one hospital's profile as mostly string fields, plus an int id, an optional department
 * list and a service-charge string. Besides plain accessors it derives values:
 * getServiceChargeFloat turns the charge into a float, the getLetouthour pair reads and writes the
 * same letOutHour field as getLetOutHour and setLetOutHour, and the boolean getters decode single
 * characters of serviceTag through serviceFlag. Nothing here checks or normalizes what is stored,
 * so each string field holds whatever its source supplied, null included.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 医院. Filled by JsonUtil.jsonToHospital, the local database (MyDataBase) and Gson (field names are the JSON keys);
 * passed between screens as a Serializable extra.
 */
public class Hospital implements Serializable {

    /**
     * Fixed version id, so a Hospital serialized into an extra reads back after compatible edits;
     * changing it breaks reading older serialized forms.
     */
    private static final long serialVersionUID = 1L;

    private String hospitalName;
    /**
     * Unlike provinceId, cityId and areaId, which are strings, the hospital id is an int and reads
     * 0 when never set.
     */
    private int hospitalId;
    private String photo;
    /**
     * Favourite id; setFavId lets a screen record or clear the favourite without reloading the
     * hospital.
     */
    private String favId;
    private String address;
    private String longitude;
    private String latitude;
    /**
     * Grade, level and reviewScore are all text; any ordering or comparison of hospitals must
     * parse them first.
     */
    private String grade;
    private String letOutDay;
    private String telephone;
    private String isNeedCard;
    private String hospNotice;
    /**
     * Distance is stored as text as supplied; nothing here computes it from longitude and
     * latitude.
     */
    private String distance;
    /**
     * Per-position '0'/'1' service flags, decoded by serviceFlag and getNeedCode below; a null or
     * short string reads every missing position as false.
     */
    private String serviceTag;
    private String ticketPlace;
    /**
     * Also written and read through setLetouthour and getLetouthour, so either pair changes this
     * one field and the last write wins.
     */
    private String letOutHour;
    private String largePhoto;
    private String intro;
    private String majorDept;
    private String letOutTime;
    private String trafficGuide;
    private String provinceId;
    private String level;
    private String tag;
    private String reviewScore;
    private String cityId;
    private String areaId;
    private String fax;
    private String logoPhoto;
    private String website;
    private String zipCode;
    /**
     * isRecommend, isProLevel, isSigned, isTogather, isUrgent and isNeedCard are string flags with
     * no decoding here; callers compare their values themselves.
     */
    private String isRecommend;
    private String isProLevel;
    private String isSigned;
    private String status;
    private String totalDoc;
    private String guide;
    private String isTogather;
    private String isUrgent;
    private String isNeedPayType;
    private String hospitalEnvironment;
    private String waitingTime;
    private String totalDep;
    /**
     * Null until set; getDepartments returns this same list object, so changes a caller makes to
     * it show in this hospital.
     */
    private List<Department> departments;

    public String getHospitalName() {
        return hospitalName;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFavId() {
        return favId;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getGrade() {
        return grade;
    }

    public String getLetOutDay() {
        return letOutDay;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getIsNeedCard() {
        return isNeedCard;
    }

    public String getHospNotice() {
        return hospNotice;
    }

    public String getDistance() {
        return distance;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    public String getTicketPlace() {
        return ticketPlace;
    }

    public String getLetOutHour() {
        return letOutHour;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setLetOutDay(String letOutDay) {
        this.letOutDay = letOutDay;
    }

    public String getLargePhoto() {
        return largePhoto;
    }

    public String getIntro() {
        return intro;
    }

    public String getMajorDept() {
        return majorDept;
    }

    public String getLetOutTime() {
        return letOutTime;
    }

    public String getTrafficGuide() {
        return trafficGuide;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getReviewScore() {
        return reviewScore;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLargePhoto(String largePhoto) {
        this.largePhoto = largePhoto;
    }

    public void setLetOutTime(String letOutTime) {
        this.letOutTime = letOutTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogoPhoto(String logoPhoto) {
        this.logoPhoto = logoPhoto;
    }

    public void setMajorDept(String majorDept) {
        this.majorDept = majorDept;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTicketPlace(String ticketPlace) {
        this.ticketPlace = ticketPlace;
    }

    public void setTrafficGuide(String trafficGuide) {
        this.trafficGuide = trafficGuide;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setIsProLevel(String isProLevel) {
        this.isProLevel = isProLevel;
    }

    public void setIsNeedCard(String isNeedCard) {
        this.isNeedCard = isNeedCard;
    }

    public void setIsSigned(String isSigned) {
        this.isSigned = isSigned;
    }

    public void setServiceTag(String serviceTag) {
        this.serviceTag = serviceTag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalDoc(String totalDoc) {
        this.totalDoc = totalDoc;
    }

    public void setHospNotice(String hospNotice) {
        this.hospNotice = hospNotice;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setLetOutHour(String letOutHour) {
        this.letOutHour = letOutHour;
    }

    public void setIsTogather(String isTogather) {
        this.isTogather = isTogather;
    }

    public void setIsUrgent(String isUrgent) {
        this.isUrgent = isUrgent;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIsNeedPayType() {
        return isNeedPayType;
    }

    public String getFax() {
        return fax;
    }

    public void setHospitalEnvironment(String hospitalEnvironment) {
        this.hospitalEnvironment = hospitalEnvironment;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public void setReviewScore(String reviewScore) {
        this.reviewScore = reviewScore;
    }

    public void setIsNeedPayType(String isNeedPayType) {
        this.isNeedPayType = isNeedPayType;
    }

    public void setTotalDep(String totalDep) {
        this.totalDep = totalDep;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getLogoPhoto() {
        return logoPhoto;
    }

    public String getWebsite() {
        return website;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public String getIsProLevel() {
        return isProLevel;
    }

    public String getIsSigned() {
        return isSigned;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalDoc() {
        return totalDoc;
    }

    public String getGuide() {
        return guide;
    }

    public String getIsTogather() {
        return isTogather;
    }

    public String getIsUrgent() {
        return isUrgent;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * Kept as text with no plain getter; getServiceChargeFloat is the way it is read.
     */
    private String serviceCharge;

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    /** The service charge as a number; 0 when it is absent or not a number. */
    public float getServiceChargeFloat() {
        // A missing charge counts as free rather than failing.
        if (serviceCharge == null) {
            return 0f;
        }
        try {
            // Surrounding spaces are removed before parsing: " 12.5 " gives 12.5f, while "abc" and
            // "" throw NumberFormatException and fall to 0f below.
            return Float.parseFloat(serviceCharge.trim());
        } catch (NumberFormatException e) {
            // Any unparsable charge becomes 0, so a 0 result cannot tell "free" from "bad value".
            return 0f;
        }
    }

    /** The let-out hour under its lower-case name (the database column "letouthour"); same value as letOutHour. */
    public String getLetouthour() {
        // Returns letOutHour itself, so this and getLetOutHour always agree.
        return letOutHour;
    }

    /**
     * Writes letOutHour, replacing whatever setLetOutHour stored before.
     */
    public void setLetouthour(String letouthour) {
        this.letOutHour = letouthour;
    }

    /*
     * serviceTag is a string of '0'/'1' service flags, one character each. Callers read
     * position 10 (a check code is needed: ConfirmRegisterActivity) and 12 (second-level
     * departments: HospitalBusiness) themselves; the other positions are this class's.
     */
    static final int TAG_REGISTER = 0;
    static final int TAG_PAY = 1;
    static final int TAG_LETOUT_TIPS = 2;
    static final int TAG_SELF_SERVICE = 3;
    static final int TAG_LIVING = 4;
    static final int TAG_STREET = 5;
    static final int TAG_KEEPER = 6;
    /**
     * Position 10 has its own reading in getNeedCode and does not go through serviceFlag.
     */
    static final int TAG_CHECK_CODE = 10;

    /**
     * Reads one flag: null, a string no longer than index, or any character other than '1' gives
     * false, so short tags never throw. With serviceTag "1101": index 0 true, 1 true, 2 false, 3
     * true, and 4 false because the length is only 4.
     */
    private boolean serviceFlag(int index) {
        return serviceTag != null && serviceTag.length() > index && serviceTag.charAt(index) == '1';
    }

    /** Registration can be made online. */
    public boolean getIsRegAble() {
        // Position 0 of serviceTag; "0..." or an empty tag reads false.
        return serviceFlag(TAG_REGISTER);
    }

    /** Registration can be paid online. */
    public boolean getIsPayable() {
        // Position 1; a one-character tag such as "1" reads true for registration but false here.
        return serviceFlag(TAG_PAY);
    }

    /** Let-out (放号) reminders are offered. */
    public boolean getIsTipsAble() {
        // Position 2, read through the same bounds and '1' checks as the other flags.
        return serviceFlag(TAG_LETOUT_TIPS);
    }

    public boolean getIsSelf() {
        // Position 3 of serviceTag, '1' meaning set.
        return serviceFlag(TAG_SELF_SERVICE);
    }

    public boolean getIsLiving() {
        // Position 4 of serviceTag, '1' meaning set.
        return serviceFlag(TAG_LIVING);
    }

    /** Street view is available. */
    public boolean getHasStreet() {
        // Position 5 of serviceTag.
        return serviceFlag(TAG_STREET);
    }

    /** A guardian (keeper) is required for the patient. */
    public boolean getNeedKeeper() {
        // Position 6 of serviceTag; a tag shorter than 7 characters reads false.
        return serviceFlag(TAG_KEEPER);
    }

    /** A picture check code is needed when ordering (any value other than '0' at position 10). */
    public boolean getNeedCode() {
        // Looser than serviceFlag: a '2' at position 10 gives true here where serviceFlag would
        // give false, while null or a tag of 10 characters or fewer still gives false.
        return serviceTag != null && serviceTag.length() > TAG_CHECK_CODE && serviceTag.charAt(TAG_CHECK_CODE) != '0';
    }
}
