package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * Search suggestions: doctor and hospital names. Parsed by Gson.
 */
public class SuggestAllResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String[] docs;
    private String[] hosps;

    public String[] getDocs() {
        return docs;
    }

    public String[] getHosps() {
        return hosps;
    }
}
