/*
 * Holds one department with its name, id and photo link.
 */
package com.zalvafen.vhealth.domain.famousdoc;

import java.io.Serializable;

/**
 * 名医科室. Parsed by Gson.
 */
public class FamousDocDepartment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String departmentId;
    /**
     * photo has no setter, so a department built in code through setName and setDepartmentId keeps
     * a null photo.
     */
    private String photo;

    public String getName() {
        return name;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
}
