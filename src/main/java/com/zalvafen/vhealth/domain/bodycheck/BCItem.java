/*
 * Holds one check item as three strings, its name, composition and meaning, set and read through
 * plain accessors; BCCardDetailBean keeps a list of these, so it must stay Serializable.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 检查项目
 */

public class BCItem implements Serializable {

    private String composition;
    private String meaning;
    private String name;

    public String getComposition() {
        return composition;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getName() {
        return name;
    }

    public void setComposition(String composition) {
        this.composition = composition;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setName(String name) {
        this.name = name;
    }
}
