/*
 * Groups the eight string fields of one evaluation score, with plain accessors and no validation
 * or conversion. The score values are stored as text and every field starts as null, so callers
 * that compare or add scores must check for null and parse the text first.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 评价分数Bean
 */
public class BCEvaluateScoreBean implements Serializable {
    private String counselorValue;
    private String inputValue;
    private String objectId;
    private String objectType;
    private String phone;
    private String scoreType;
    private String selectedValue;
    /**
     * Not derived from the other values here; the getter returns whatever the setter last
     * received, even if it does not match the parts.
     */
    private String totalValue;

    public String getCounselorValue() {
        return counselorValue;
    }

    public String getInputValue() {
        return inputValue;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getPhone() {
        return phone;
    }

    public String getScoreType() {
        return scoreType;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public String getTotalValue() {
        return totalValue;
    }

    public void setCounselorValue(String counselorValue) {
        this.counselorValue = counselorValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setTotalValue(String totalValue) {
        this.totalValue = totalValue;
    }
}
