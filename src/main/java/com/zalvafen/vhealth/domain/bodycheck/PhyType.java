package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A body-check category (dictionary entry) with its picture; selected marks it chosen in the
 * screening filter.
 */
public class PhyType implements Serializable {

    private static final long serialVersionUID = 1L;
    private String dictId;
    private String dictName;
    private String imageUrl;
    private boolean selected;

    public String getDictId() {
        return dictId;
    }

    public String getDictName() {
        return dictName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
