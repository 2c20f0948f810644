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

    /** A filter entry shown like an area: a numeric id as text (a non-number gives 0) and a name. */
    public Area(String areaId, String areaName) {
        try {
            this.areaId = Integer.parseInt(areaId.trim());
        } catch (Exception e) {
            this.areaId = 0;
        }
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
