/*
 * Holds four string values for a finished order, each with a plain getter and setter.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 描述：订单第六步Bean
 */
public class FormSix implements Serializable {

    /**
     * Every field defaults to "" rather than null, so getters return empty text before any set
     * call, though a setter can still store null.
     */
    private String proofCode = "";        //取体检证号
    private String custPhoneNumber = "";  //客户手机号
    private String custName = "";         //客户姓名
    private String payTime = "";          //支付时间

    public String getCustName() {
        return custName;
    }

    public String getCustPhoneNumber() {
        return custPhoneNumber;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getProofCode() {
        return proofCode;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustPhoneNumber(String custPhoneNumber) {
        this.custPhoneNumber = custPhoneNumber;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setProofCode(String proofCode) {
        this.proofCode = proofCode;
    }
}
