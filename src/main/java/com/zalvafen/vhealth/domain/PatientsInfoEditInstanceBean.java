/*
 * Holds an image path, an image list, a disease and a description through plain getters and
 * setters, and is Serializable so all four can be written out and read back together.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of PatientsInfoEdit kept across re-creation.
 */
public class PatientsInfoEditInstanceBean implements Serializable {

    /**
     * Changing this value stops earlier serialized forms from reading back.
     */
    private static final long serialVersionUID = 1L;

    private String capturePath;
    /**
     * Typed as ArrayList so the field itself is serializable; the getter hands out the stored
     * list, so changes made to it change this bean.
     */
    private ArrayList<String> imgList;
    private String disease;
    private String description;

    public String getCapturePath() {
        return capturePath;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public String getDisease() {
        return disease;
    }

    public String getDescription() {
        return description;
    }
}
