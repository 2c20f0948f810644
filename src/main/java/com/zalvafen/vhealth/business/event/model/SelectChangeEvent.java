package com.zalvafen.vhealth.business.event.model;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A choice on the famous-doctor tab changed: type 0 city, 1 department, 2 sort order, 3 province; name and id of the chosen entry.
 */
public class SelectChangeEvent extends BaseEvent {

    private final int type;
    private final String name;
    private final String id;
    private String provinceId;

    public SelectChangeEvent(int type, String name, String id) {
        this.type = type;
        this.name = name;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
