/*
 * Holds one check venue's listing data, such as names, address, distance, contact, hours, photos,
 * tags, map coordinates and payment type, as string fields with plain accessors. The only logic is
 * getTagsList, which turns the tags string into a list on each call. The two payment-type
 * constants are plain strings that setPayType does not enforce.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CheckDepartmentBean implements Serializable {

    /**
     * Kept as strings to match the String payType field, unlike PayBean's int ids.
     */
    public static final String PAY_TYPE_0 = "0";
    public static final String PAY_TYPE_1 = "1";
    /**
     * Fixed so serialized instances stay readable across builds while fields stay compatible;
     * lists of this class are written out whenever a BCCardDetailBean is serialized.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * distance is kept as given text; no unit conversion or sort happens here.
     */
    private String distance;
    private String hasChildHospital;
    private String hositalId;
    private String hospitalName;
    private String hoursSection;
    private String intro;

    public String getLargePhotoUrl() {
        return largePhotoUrl;
    }

    private String largePhotoUrl;
    private String panoramaURL;

    public String getPayType() {
        return payType;
    }

    private String payType;
    public String getPhotoUrl() {
        return photoUrl;
    }

    private String photoUrl;

    /**
     * Map coordinates are strings; callers parse them before any numeric use, and a null or blank
     * value must be handled there.
     */
    private String pointX;
    private String pointY;
    /**
     * priority is text; if ordered as strings, "10" sorts before "9", so parse first for numeric
     * order.
     */
    private String priority;

    public String getReserveCounts() {
        return reserveCounts;
    }

    private String reserveCounts;

    public String getSpCode() {
        return spCode;
    }

    private String spCode;

    public String getSpId() {
        return spId;
    }

    private String spId; // 商户id

    public String getStoreType() {
        return storeType;
    }

    private String storeType;
    private String tags;
    private String tel;
    private String usefulDays;
    private String webDock;

    public String getWorkTime() {
        return workTime;
    }

    private String workTime; // 营业时间

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getHasChildHospital() {
        return hasChildHospital;
    }

    public String getHositalId() {
        return hositalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHoursSection() {
        return hoursSection;
    }

    public String getIntro() {
        return intro;
    }

    public String getPanoramaURL() {
        return panoramaURL;
    }

    public String getPointX() {
        return pointX;
    }

    public String getPointY() {
        return pointY;
    }

    public String getPriority() {
        return priority;
    }

    public String getTags() {
        return tags;
    }

    // tags are stored as one string separated by '#'
    public List<String> getTagsList() {
        // TextUtils.isEmpty is true for null or "", and then null is returned rather than an empty
        // list. Otherwise split("#") gives, for "a#b#c", [a, b, c]; "a##b" gives [a, , b] with an
        // empty middle item; "a#" gives [a] because split drops trailing empties. Arrays.asList
        // wraps the array in a fixed-size list, so add or remove throws
        // UnsupportedOperationException, and each call builds a new list.
        return TextUtils.isEmpty(tags)? null: Arrays.asList(tags.split("#"));
    }

    public String getTel() {
        return tel;
    }

    public String getUsefulDays() {
        return usefulDays;
    }

    public String getWebDock() {
        return webDock;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHasChildHospital(String hasChildHospital) {
        this.hasChildHospital = hasChildHospital;
    }

    public void setHositalId(String hositalId) {
        this.hositalId = hositalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setHoursSection(String hoursSection) {
        this.hoursSection = hoursSection;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLargePhotoUrl(String largePhotoUrl) {
        this.largePhotoUrl = largePhotoUrl;
    }

    public void setPanoramaURL(String panoramaURL) {
        this.panoramaURL = panoramaURL;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPointX(String pointX) {
        this.pointX = pointX;
    }

    public void setPointY(String pointY) {
        this.pointY = pointY;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setReserveCounts(String reserveCounts) {
        this.reserveCounts = reserveCounts;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    /**
     * Replaces the whole tag string; getTagsList re-splits it on every call, so no cached list
     * goes stale.
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUsefulDays(String usefulDays) {
        this.usefulDays = usefulDays;
    }

    public void setWebDock(String webDock) {
        this.webDock = webDock;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

}
