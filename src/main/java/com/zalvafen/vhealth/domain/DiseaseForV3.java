/*
 * Holds a disease's int id and name, read-only; id is 0 when the source lacks it.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 疾病 (v3 interface). Parsed by Gson.
 */
public class DiseaseForV3 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String disease;
    private int id;

    public String getDisease() {
        return disease;
    }

    public int getId() {
        return id;
    }
}
