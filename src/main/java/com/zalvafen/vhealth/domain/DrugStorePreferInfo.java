/*
 * Plain holder for an offer's details: a content text, two image strings, a validity string, a
 * consulting phone number and a list of DrugStoreMerchant entries. It does not implement
 * Serializable, so Java object serialization rejects it.
 */
package com.zalvafen.vhealth.domain;

import java.util.List;

/**
 * 优惠套餐详情信息
 */
public class DrugStorePreferInfo {
    private String content;
    /**
     * The images are two fixed fields rather than a list, so a third image would need a new field
     * and accessor pair.
     */
    private String drugImg1;
    private String drugImg2;
    private String validTime;
    private String consultTel;
    /**
     * The list is held by reference, so changes made through the list returned by getMerchants
     * show up in this object.
     */
    private List<DrugStoreMerchant> merchants;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDrugImg1() {
        return drugImg1;
    }

    public void setDrugImg1(String drugImg1) {
        this.drugImg1 = drugImg1;
    }

    public String getDrugImg2() {
        return drugImg2;
    }

    public void setDrugImg2(String drugImg2) {
        this.drugImg2 = drugImg2;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getConsultTel() {
        return consultTel;
    }

    public void setConsultTel(String consultTel) {
        this.consultTel = consultTel;
    }

    public List<DrugStoreMerchant> getMerchants() {
        return merchants;
    }

    /**
     * Any list, including null, is accepted, and getMerchants then returns it as is, so callers
     * should check for null before iterating.
     */
    public void setMerchants(List<DrugStoreMerchant> merchants) {
        this.merchants = merchants;
    }
}
