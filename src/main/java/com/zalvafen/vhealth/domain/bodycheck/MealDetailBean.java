/*
 * Holds the details of one entry (address, identifiers, name, photo links, coordinates, priority,
 * reservation count and phone) as a Serializable bean with plain getters and setters. Every value,
 * numbers and coordinates included, is kept as a String, so any parsing or checking falls to the
 * caller.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

public class MealDetailBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after edits, as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    private String hositalId;
    private String adhospitalName;

    private String largePhotoUrl;

    private String photoUrl;
    /**
     * pointX and pointY are plain strings, so a coordinate such as 116.4 arrives as text and must
     * be parsed by whoever uses it; a null or non-numeric value is not caught here.
     */
    private String pointX;
    private String pointY;
    private String priority;

    /**
     * A count kept as text: compared as strings, "10" sorts before "9", so convert it before
     * arithmetic or ordering.
     */
    private String reserveCounts;
    private String tel;

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, so a null prints as 'null' and an empty string
        // as '', which keeps the two apart in logs.
        return "MealDetailBean{" +
                "address='" + address + '\'' +
                ", hositalId='" + hositalId + '\'' +
                ", adhospitalName='" + adhospitalName + '\'' +
                ", largePhotoUrl='" + largePhotoUrl + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", pointX='" + pointX + '\'' +
                ", pointY='" + pointY + '\'' +
                ", priority='" + priority + '\'' +
                ", reserveCounts='" + reserveCounts + '\'' +
                ", tel='" + tel + '\'' +
                '}';
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHositalId() {
        return hositalId;
    }

    public void setHositalId(String hositalId) {
        this.hositalId = hositalId;
    }

    public String getAdhospitalName() {
        return adhospitalName;
    }

    public void setAdhospitalName(String adhospitalName) {
        this.adhospitalName = adhospitalName;
    }

    public String getLargePhotoUrl() {
        return largePhotoUrl;
    }

    public void setLargePhotoUrl(String largePhotoUrl) {
        this.largePhotoUrl = largePhotoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPointX() {
        return pointX;
    }

    public void setPointX(String pointX) {
        this.pointX = pointX;
    }

    public String getPointY() {
        return pointY;
    }

    public void setPointY(String pointY) {
        this.pointY = pointY;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getReserveCounts() {
        return reserveCounts;
    }

    public void setReserveCounts(String reserveCounts) {
        this.reserveCounts = reserveCounts;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }


}
