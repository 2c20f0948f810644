/*
 * Read-only holder of a provider's five text values; with no setters its fields stay null unless
 * filled reflectively, and hotline and url are kept as given, unchecked.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A quick-consultation provider: name, hotline, note, advantages and page.
 */
public class QuickDoctor implements Serializable {

    private String provider;
    private String hotline;
    private String note;
    private String advantages;
    private String url;

    public String getProvider() {
        return provider;
    }

    public String getHotline() {
        return hotline;
    }

    public String getNote() {
        return note;
    }

    public String getAdvantages() {
        return advantages;
    }

    public String getUrl() {
        return url;
    }
}
