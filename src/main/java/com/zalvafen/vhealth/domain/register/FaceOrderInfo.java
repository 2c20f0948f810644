/*
 * Holds a face-consultation plus order read-only: hospital and department, the reserved date and
 * time, the order number and the payment status, all as text.
 */
package com.zalvafen.vhealth.domain.register;

import java.io.Serializable;

/**
 * 面诊加号订单信息. Parsed by Gson.
 */
public class FaceOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hospitalName;
    private String departmentName;
    /**
     * Date and time are separate text fields in whatever format the server sends; nothing here
     * parses or checks them.
     */
    private String reserveDate;
    private String reserveTime;
    private String orderNum;
    private String payStatus;

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPayStatus() {
        return payStatus;
    }
}
