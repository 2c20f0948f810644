/*
 * Pairs a Department with a sort-letter string and a display name, each set separately; unlike
 * most beans here it is not Serializable.
 */
package com.zalvafen.vhealth.domain;

/**
 * A department with its pinyin sort letter, for the A-Z department list.
 */
public class SortModelBean {

    /**
     * Nothing here derives it from name or dpt, so a change to either must be followed by setting
     * it again.
     */
    private String sortLetters;
    private Department dpt;
    private String name;

    public String getSortLetters() {
        return sortLetters;
    }

    public Department getDpt() {
        return dpt;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getName() {
        return name;
    }

    public void setDpt(Department dpt) {
        this.dpt = dpt;
    }

    public void setName(String name) {
        this.name = name;
    }
}
