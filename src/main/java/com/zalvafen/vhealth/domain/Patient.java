/*
 * Holds one patient's identity, contact, card, region, authentication and guardian data as
 * strings. Beyond plain accessors it derives three values: isKeeperEmpty tests whether any
 * guardian detail is filled in, getSexString turns the sex code into a display word, and
 * getInsuranceCardTypeName turns the card-type code into a display name. The two text methods read
 * string resources through YjkApplication.getMString each time they are called, so the result is
 * never stored on the patient.
 */
package com.zalvafen.vhealth.domain;

import android.text.TextUtils;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import java.io.Serializable;

/**
 * 就诊人. Parsed by Gson; passed between screens as a Serializable extra.
 */
public class Patient implements Serializable {

    /**
     * Fixed version id, so a patient passed as a serialized extra reads back after compatible
     * edits.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The patient's id as text; setPatientId lets a locally built patient take the id it is given
     * later.
     */
    private String patientId;
    private String name;
    private String mobile;
    private String idCode;
    private String insuranceCard;
    private String hosPayNo;
    /**
     * Authentication state as text with no decoding here; callers compare its value.
     */
    private String authenticationTag;
    private String birthday;
    private String idType;
    /**
     * A code rather than a word: getSexString reads "1" as male, and null, "0", "2" and any other
     * value as female.
     */
    private String sex;
    private String address;
    private String medicalCard;
    private String socialSecurityCard;
    private String healthCard;
    /**
     * Holds the card-type code that getInsuranceCardTypeName maps; insuranceCard holds the card
     * number itself.
     */
    private String insuranceCardType;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String provinceName;
    private String cityName;
    private String areaName;
    /**
     * Authorization dates are stored as text exactly as set; nothing checks their format or order.
     */
    private String authBeginDate;
    private String authEndDate;
    /**
     * Guardian details; isKeeperEmpty looks at name, number and mobile, but not at keeperRelation.
     */
    private String keeperName;
    private String keeperNo;
    private String keeperMobile;
    private String keeperRelation;
    private String schoolAddress;
    private String school;

    public String getPatientId() {
        return patientId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getInsuranceCard() {
        return insuranceCard;
    }

    public String getHosPayNo() {
        return hosPayNo;
    }

    public String getAuthenticationTag() {
        return authenticationTag;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIdType() {
        return idType;
    }

    public String getSex() {
        return sex;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getAddress() {
        return address;
    }

    public String getMedicalCard() {
        return medicalCard;
    }

    public String getSocialSecurityCard() {
        return socialSecurityCard;
    }

    public void setAuthenticationTag(String authenticationTag) {
        this.authenticationTag = authenticationTag;
    }

    public String getHealthCard() {
        return healthCard;
    }

    public String getInsuranceCardType() {
        return insuranceCardType;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public void setHosPayNo(String hosPayNo) {
        this.hosPayNo = hosPayNo;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setSocialSecurityCard(String socialSecurityCard) {
        this.socialSecurityCard = socialSecurityCard;
    }

    public void setMedicalCard(String medicalCard) {
        this.medicalCard = medicalCard;
    }

    public void setHealthCard(String healthCard) {
        this.healthCard = healthCard;
    }

    public void setInsuranceCardType(String insuranceCardType) {
        this.insuranceCardType = insuranceCardType;
    }

    public void setInsuranceCard(String insuranceCard) {
        this.insuranceCard = insuranceCard;
    }

    public String getAuthBeginDate() {
        return authBeginDate;
    }

    public String getAuthEndDate() {
        return authEndDate;
    }

    public void setAuthBeginDate(String authBeginDate) {
        this.authBeginDate = authBeginDate;
    }

    public void setAuthEndDate(String authEndDate) {
        this.authEndDate = authEndDate;
    }

    public String getKeeperName() {
        return keeperName;
    }

    public String getKeeperNo() {
        return keeperNo;
    }

    public String getKeeperMobile() {
        return keeperMobile;
    }

    public String getKeeperRelation() {
        return keeperRelation;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public String getSchool() {
        return school;
    }

    public void setKeeperName(String keeperName) {
        this.keeperName = keeperName;
    }

    public void setKeeperNo(String keeperNo) {
        this.keeperNo = keeperNo;
    }

    public void setKeeperMobile(String keeperMobile) {
        this.keeperMobile = keeperMobile;
    }

    public void setKeeperRelation(String keeperRelation) {
        this.keeperRelation = keeperRelation;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    /** No guardian (keeper) is filled in: name, certificate number and mobile are all empty. */
    public boolean isKeeperEmpty() {
        // TextUtils.isEmpty is true for null and "" only, so a name of " " counts as filled and
        // makes this false.
        return TextUtils.isEmpty(keeperName) && TextUtils.isEmpty(keeperNo) && TextUtils.isEmpty(keeperMobile);
    }

    /** "男" for sex "1", "女" otherwise (as PatientDetailsActivity shows it). */
    public String getSexString() {
        // The comparison is written as "1".equals(sex), so a null sex gives the female text
        // instead of throwing.
        return YjkApplication.getMString("1".equals(sex) ? R.string.user_male : R.string.user_female);
    }

    /**
     * The name of the insurance card type: the codes are the indexes of CardTypeActivity's
     * choices (0 medical card, 1 province insurance card, 2 health card); "" for none.
     */
    public String getInsuranceCardTypeName() {
        // Written as literal.equals(...), so a null code skips every branch and reaches the empty
        // result.
        if ("0".equals(insuranceCardType)) {
            return YjkApplication.getMString(R.string.user_medical_card);
        } else if ("1".equals(insuranceCardType)) {
            return YjkApplication.getMString(R.string.user_province_insurance_card);
        } else if ("2".equals(insuranceCardType)) {
            return YjkApplication.getMString(R.string.user_health_card);
        }
        // Any other code, e.g. "3", or null gives an empty name rather than an error.
        return "";
    }
}
