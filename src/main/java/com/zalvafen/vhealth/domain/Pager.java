/*
 * Collects the paging and filter values of a doctor query as strings for the caller that sends the
 * request. Values are stored as given, with no defaults, range checks or conversion.
 */
package com.zalvafen.vhealth.domain;

/**
 * Paging and filter values of a doctor query.
 */
public class Pager {

    /**
     * A text flag; its accepted values are set by the request, not checked here.
     */
    private String hasResource;
    /**
     * pageSize and pageNum are text, so a caller passes e.g. "20" and "1" and nothing checks that
     * they are positive numbers.
     */
    private String pageSize;
    private String departmentId;
    private String hospitalId;
    private String pageNum;
    /**
     * beginDate and endDate are stored as given; nothing checks their format or that begin comes
     * before end.
     */
    private String beginDate;
    private String endDate;

    public void setHasResource(String hasResource) {
        this.hasResource = hasResource;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getHasResource() {
        return hasResource;
    }
}
