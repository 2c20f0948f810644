/*
 * Holds one cardholder's personal record as eleven string fields, including identity number,
 * mobile and birth date, with plain accessors and no checks or formatting. Because it implements
 * Serializable and no field is transient, a serialized copy contains all of these values in full.
 * The same consumerId and custId names appear on CardOrderBean, but nothing here links the two
 * objects.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 持卡人信息Bean
 */
public class Consumer implements Serializable {
    private String addr;
    /**
     * Stored as text; no date format is enforced here.
     */
    private String birtDate;
    private String certId;
    private String compName;
    private String consumerId;
    private String custId;
    /**
     * isDisabled and isMarried are strings, not booleans, and their values are not defined in this
     * class.
     */
    private String isDisabled;
    private String isMarried;
    /**
     * Stored as given with no format or length check.
     */
    private String mobile;
    private String name;
    private String sex;


    public String getAddr() {
        return addr;
    }

    public String getBirtDate() {
        return birtDate;
    }

    public String getCertId() {
        return certId;
    }

    public String getCompName() {
        return compName;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public String getCustId() {
        return custId;
    }

    public String getIsDisabled() {
        return isDisabled;
    }

    public String getIsMarried() {
        return isMarried;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBirtDate(String birtDate) {
        this.birtDate = birtDate;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setIsDisabled(String isDisabled) {
        this.isDisabled = isDisabled;
    }

    public void setIsMarried(String isMarried) {
        this.isMarried = isMarried;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
