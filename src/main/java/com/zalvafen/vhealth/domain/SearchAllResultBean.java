package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Hospitals and doctors found by a search. Parsed by Gson.
 */
public class SearchAllResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Hospital> hospList;
    private List<Doctor> docList;

    public List<Hospital> getHospList() {
        return hospList;
    }

    public List<Doctor> getDocList() {
        return docList;
    }
}
