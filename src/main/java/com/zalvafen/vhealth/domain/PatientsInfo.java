/*
 * Holds fifteen patient values that are fixed once built, since every field is final and there are
 * no setters, and turns them into a string map keyed by the field names. A caller builds one with
 * the long constructor, calls toRequestMap to get a fresh map, and may add more entries to that
 * map before sending it.
 */
package com.zalvafen.vhealth.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * The patient information PatientsInfoEdit submits to a doctor: the values it gathers, sent as
 * request parameters under their own names.
 */
public class PatientsInfo {

    private final String name;
    private final String sickDescription;
    private final String time;
    private final String disease;
    private final String patientId;
    private final String doctorId;
    private final String isNew;
    private final String telphone;
    private final String gender;
    private final String idNo;
    private final String address;
    private final String healthCard;
    private final String doctorCard;
    private final String birthday;
    private final String userId;

    /**
     * Every parameter is a String, so two arguments passed in swapped order still compile; the
     * order must match the fields one for one.
     */
    public PatientsInfo(String name, String sickDescription, String time, String disease, String patientId,
            String doctorId, String isNew, String telphone, String gender, String idNo, String address,
            String healthCard, String doctorCard, String birthday, String userId) {
        this.name = name;
        this.sickDescription = sickDescription;
        this.time = time;
        this.disease = disease;
        this.patientId = patientId;
        this.doctorId = doctorId;
        this.isNew = isNew;
        this.telphone = telphone;
        this.gender = gender;
        this.idNo = idNo;
        this.address = address;
        this.healthCard = healthCard;
        this.doctorCard = doctorCard;
        this.birthday = birthday;
        this.userId = userId;
    }

    /** A mutable HashMap (the caller adds "pics" later). */
    public Map<String, String> toRequestMap() {
        // Each call returns a new map, so entries the caller adds reach neither this object nor
        // later maps; null fields become null values, which HashMap accepts.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("sickDescription", sickDescription);
        map.put("time", time);
        map.put("disease", disease);
        map.put("patientId", patientId);
        map.put("doctorId", doctorId);
        map.put("isNew", isNew);
        map.put("telphone", telphone);
        map.put("gender", gender);
        map.put("idNo", idNo);
        map.put("address", address);
        map.put("healthCard", healthCard);
        map.put("doctorCard", doctorCard);
        map.put("birthday", birthday);
        map.put("userId", userId);
        return map;
    }
}
