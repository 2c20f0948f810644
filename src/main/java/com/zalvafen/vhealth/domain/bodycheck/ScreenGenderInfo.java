package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A gender choice of the package filter: the code sent as type and its name.
 */
public class ScreenGenderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String genderName;
    private boolean selected;

    public ScreenGenderInfo(String type, String genderName) {
        this.type = type;
        this.genderName = genderName;
    }

    public String getType() {
        return type;
    }

    public String getGenderName() {
        return genderName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
