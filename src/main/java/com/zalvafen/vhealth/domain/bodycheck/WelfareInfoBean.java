package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * The user's company welfare (body check) account: holder name, phone number and company.
 */
public class WelfareInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String phoneNumber;
    private String companyName;

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCompanyName() {
        return companyName;
    }
}
