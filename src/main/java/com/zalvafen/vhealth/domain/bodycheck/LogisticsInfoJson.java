/*
 * Carries delivery details of a goods order that can only be read. With no setters or constructor,
 * every field stays null unless something writes it directly, such as deserialization, and
 * logisticsStat is a text code that callers must compare as a string.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * Delivery state of a goods order: consignee, carrier, tracking number and logistics state code.
 */
public class LogisticsInfoJson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String consigneeName;
    private String phone;
    private String fullAddress;
    private String logisticsCompany;
    private String logisticsNum;
    private String logisticsStat;

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getPhone() {
        return phone;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public String getLogisticsStat() {
        return logisticsStat;
    }
}
