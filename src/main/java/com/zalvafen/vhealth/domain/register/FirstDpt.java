/*
 * Holds a first-level department's id and name. Unlike most beans here it has setters, so code can
 * also build or change one by hand.
 */
package com.zalvafen.vhealth.domain.register;

import java.io.Serializable;

/**
 * 一级科室; SecondDpt extends it. Parsed by Gson.
 */
public class FirstDpt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
