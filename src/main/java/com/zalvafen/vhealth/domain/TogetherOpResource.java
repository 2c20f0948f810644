/*
 * Read-only day record of seven text values and a list of time entries, matching UrgentOpResource
 * field for field plus doctorId. Both use UrgentOpResourceTime for their entries, so a change to
 * that class affects both schedules.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 会诊 schedule of one day. Parsed by Gson.
 */
public class TogetherOpResource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String dayOfWeek;
    private String departmentId;
    private String fee;
    private String hospitalId;
    private String id;
    private String doctorId;
    /**
     * Null when the parsed data has no such list, so check before iterating.
     */
    private List<UrgentOpResourceTime> opResourceTime;

    public String getDate() {
        return date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getFee() {
        return fee;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getId() {
        return id;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public List<UrgentOpResourceTime> getOpResourceTime() {
        return opResourceTime;
    }
}
