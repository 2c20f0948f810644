/*
 * Holds a city's own int id and name, its province's text id and name, and, when set, its list of
 * Area objects. hasValidHos, famousStatus, hotPriority and hotStatus are stored as given, with no
 * checks or defaults beyond Java's 0 or null.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 城市. From the region database (RegionDao, MyDataBase) and the province JSON.
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityName;
    private int cityId;
    private String provinceName;
    private String provinceId;
    /**
     * The same list object is stored and returned, not a copy, so edits made through getAreas()
     * change this city. It is null until setAreas runs or the source supplies it.
     */
    private List<Area> areas;
    private int hasValidHos;
    private String famousStatus;
    /**
     * hotPriority is text, so comparing it as strings puts "10" before "9"; parse it before
     * ranking.
     */
    private String hotPriority;
    private String hotStatus;

    public String getCityName() {
        return cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public int getHasValidHos() {
        return hasValidHos;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public String getFamousStatus() {
        return famousStatus;
    }

    public String getHotPriority() {
        return hotPriority;
    }

    public String getHotStatus() {
        return hotStatus;
    }

    public void setHasValidHos(int hasValidHos) {
        this.hasValidHos = hasValidHos;
    }

    public void setHotPriority(String hotPriority) {
        this.hotPriority = hotPriority;
    }

    public void setHotStatus(String hotStatus) {
        this.hotStatus = hotStatus;
    }

    public void setFamousStatus(String famousStatus) {
        this.famousStatus = famousStatus;
    }
}
