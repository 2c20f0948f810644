/*
 * Holds one coupon as string fields covering its code, name, price, minimum spend, validity
 * window, usage status and descriptive text, each with a plain getter and setter. Three fields,
 * endDate, startDate and recordNo, start as empty strings and the rest start null, so callers
 * reading an unset value get "" from those three and null from the others. No field is parsed or
 * validated here.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 优惠券
 */

public class BCCouponJsonInfo implements Serializable {
    private String code;
    private String defaultPoints;
    /**
     * Defaults to "" so string operations on an unset end date do not hit null; a setter call with
     * null still stores null.
     */
    private String endDate = "";
    private String fixedValidDays;
    private String guide;
    private String id;
    private String image;
    private String instruction;
    private String labelName;
    /**
     * minConsump and price are text; comparing a basket total with the minimum needs the caller to
     * parse both.
     */
    private String minConsump;
    private String name;
    private String notes;
    private String preferentialType;
    private String price;
    /**
     * provinceIds arrives as one string; unlike CheckDepartmentBean tags, no helper here splits it
     * into a list.
     */
    private String provinceIds;
    private String purpose;
    /**
     * receive stays as the raw text received; nothing here turns it into a boolean.
     */
    private String receive;

    /**
     * getRecordNo and getUsedStatus sit above their fields, which Java allows; both just return
     * the stored value.
     */
    public String getRecordNo() {
        return recordNo;
    }

    /**
     * Starts as "" like startDate and endDate, so an unset record number reads as empty text
     * rather than null.
     */
    private String recordNo = "";
    private String startDate = "";
    private String type;
    private String typeName;

    public String getUsedStatus() {
        return usedStatus;
    }

    /**
     * usedStatus has no default and reads null until set.
     */
    private String usedStatus;
    /**
     * validDays and fixedValidDays are separate strings; this class does not derive either one
     * from startDate and endDate.
     */
    private String validDays;

    public String getCode() {
        return code;
    }

    public String getDefaultPoints() {
        return defaultPoints;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFixedValidDays() {
        return fixedValidDays;
    }

    public String getGuide() {
        return guide;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getMinConsump() {
        return minConsump;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getPreferentialType() {
        return preferentialType;
    }

    public String getPrice() {
        return price;
    }

    public String getProvinceIds() {
        return provinceIds;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getReceive() {
        return receive;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getValidDays() {
        return validDays;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDefaultPoints(String defaultPoints) {
        this.defaultPoints = defaultPoints;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFixedValidDays(String fixedValidDays) {
        this.fixedValidDays = fixedValidDays;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setMinConsump(String minConsump) {
        this.minConsump = minConsump;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPreferentialType(String preferentialType) {
        this.preferentialType = preferentialType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProvinceIds(String provinceIds) {
        this.provinceIds = provinceIds;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUsedStatus(String usedStatus) {
        this.usedStatus = usedStatus;
    }

    public void setValidDays(String validDays) {
        this.validDays = validDays;
    }

}
