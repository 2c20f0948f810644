package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * The pay-at-the-hospital order stored for a check site: its serial number and the hospital.
 */
public class CheckSitePayStoreBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serialId;
    private String hospitalId;
    private String hospitalName;

    public String getSerialId() {
        return serialId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }
}
