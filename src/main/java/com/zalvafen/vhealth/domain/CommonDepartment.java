/*
 * Holds a common department's text id and name, read-only, null where the source lacks a key.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 常用科室. Parsed by Gson.
 */
public class CommonDepartment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deptName;
    private String id;

    public String getDeptName() {
        return deptName;
    }

    public String getId() {
        return id;
    }
}
