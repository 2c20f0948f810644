/*
 * Single-method callback; the caller passes one boolean, isAdded, to the implementer's refresh.
 */
package com.zalvafen.vhealth.domain;

public interface RefreshBanner {
    public void refresh(boolean isAdded);
}
