/*
 * Holds a department that may contain child departments of the same type in dlist, so the data can
 * nest to any depth.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 科室 (v3 interface). Parsed by Gson.
 */
public class DepartmentForV3 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String departmentName;
    private int departmentId;
    private List<DepartmentForV3> dlist;

    public String getDepartmentName() {
        return departmentName;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public List<DepartmentForV3> getDlist() {
        return dlist;
    }

    /**
     * dlist is null until set or deserialized, so code that walks the tree must check it before
     * looping.
     */
    public void setDlist(List<DepartmentForV3> dlist) {
        this.dlist = dlist;
    }
}
