/*
 * Mutable province record: name and id as text, plus its list of City entries, which a setter
 * attaches after the province is built.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 省份. From the region database and the province JSON.
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    private String provinceName;
    private String provinceId;
    /**
     * Null until set; the list is serialized with the province, so writing one out fails if any
     * City in it is not serializable.
     */
    private List<City> cities;

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
