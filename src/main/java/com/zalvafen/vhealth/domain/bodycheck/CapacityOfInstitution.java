/*
 * Describes one date's booking capacity with six string fields and plain accessors. Counts, status
 * and id groups are all text, so any numeric comparison or id lookup needs parsing outside this
 * class.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 机构对象
 */
public class CapacityOfInstitution implements Serializable {

    private String date;
    private String capacity;
    private String status;
    /**
     * The accessor names keep this field's lowercase first letter, so bean-property lookup yields
     * vIPCapacity; renaming them to getVIPCapacity would change the derived property name to
     * VIPCapacity.
     */
    private String vIPCapacity;
    /**
     * Held as one string, not a list; any splitting into separate ids happens outside this class.
     */
    private String packageIDs;
    private String addInItemIDs;

    public String getDate() {
        return date;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getStatus() {
        return status;
    }

    public String getvIPCapacity() {
        return vIPCapacity;
    }

    public String getPackageIDs() {
        return packageIDs;
    }

    public String getAddInItemIDs() {
        return addInItemIDs;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setvIPCapacity(String vIPCapacity) {
        this.vIPCapacity = vIPCapacity;
    }

    public void setPackageIDs(String packageIDs) {
        this.packageIDs = packageIDs;
    }

    public void setAddInItemIDs(String addInItemIDs) {
        this.addInItemIDs = addInItemIDs;
    }
}
