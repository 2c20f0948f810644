/*
 * Holds one price-range choice of the filter; the range is fixed at construction and has no
 * setters.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A price range of the package filter in yuan; 0 leaves that end open.
 */
public class ScreenPriceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int minPrice;
    private int maxPrice;
    /**
     * Not a constructor argument, so each range starts unselected: new ScreenPriceInfo(0, 500)
     * returns false from isSelected() until setSelected(true) is called.
     */
    private boolean selected;

    public ScreenPriceInfo(int minPrice, int maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
