package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 区县. From the region database and the area JSON.
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaName;
    private String cityName;
    private int cityId;
    private int areaId;
    private String provinceId;

    public Area() {
    }

    public Area(int areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getProvinceId() {
        return provinceId;
    }
}
