package com.zalvafen.vhealth.domain.register;

import com.zalvafen.vhealth.domain.Doctor;

import java.io.Serializable;
import java.util.List;

/**
 * Doctors found by a label search and their total count (docSum, sent as text). Parsed by Gson.
 */
public class SearchDocResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Doctor> docList;
    private String docSum;

    public List<Doctor> getDocList() {
        return docList;
    }

    public String getDocSum() {
        return docSum;
    }
}
