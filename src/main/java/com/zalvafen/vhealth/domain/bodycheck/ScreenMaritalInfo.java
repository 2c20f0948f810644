package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A marital-status choice of the package filter: the code sent as type and its name.
 */
public class ScreenMaritalInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String maritalStatus;
    private boolean selected;

    public ScreenMaritalInfo(String type, String maritalStatus) {
        this.type = type;
        this.maritalStatus = maritalStatus;
    }

    public String getType() {
        return type;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
