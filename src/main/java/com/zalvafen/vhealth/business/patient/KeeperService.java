/*
 * Builds the parameter map for a patient record, posts it to the add or update command and passes
 * the reply to the caller's callback. patientParams makes a new map on each call. addPatient
 * leaves out patientId, while updatePatient and saveKeeper include it when it is set. saveKeeper
 * adds keeper and school fields on top and posts to the same update command as updatePatient.
 * Required fields are always sent, as "" when null, and optional fields are left out when null or
 * empty.
 */
package com.zalvafen.vhealth.business.patient;

import android.content.Context;
import android.text.TextUtils;

import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.RegisterURL;

import java.util.HashMap;
import java.util.Map;

/**
 * 就诊人 (patient) add/update, and the keeper (guardian) data saved with the patient.
 */
public class KeeperService {

    public static void addPatient(Context context, Patient patient, ResponseCallback callback) {
        // withId is false, so patientId is left out here even when the Patient object carries one.
        send(context, RegisterURL.CMD_ADDPATIENTL, patientParams(patient, false), "KeeperService-addPatient", callback);
    }

    public static void updatePatient(Context context, Patient patient, ResponseCallback callback) {
        send(context, RegisterURL.CMD_UPDATEPATIENT, patientParams(patient, true), "KeeperService-updatePatient", callback);
    }

    /**
     * Saves the patient with its keeper (guardian) name, certificate number, mobile, relation,
     * school and school address.
     */
    public static void saveKeeper(Context context, Patient patient, ResponseCallback callback) {
        // Starts from the update parameters, so patientId goes along when set. Each keeper field
        // is then added only when non-empty: an empty keeperMobile, for example, sends no
        // keeperMobile key at all.
        Map<String, String> params = patientParams(patient, true);
        putIfPresent(params, "keeperName", patient.getKeeperName());
        putIfPresent(params, "keeperNo", patient.getKeeperNo());
        putIfPresent(params, "keeperMobile", patient.getKeeperMobile());
        putIfPresent(params, "keeperRelation", patient.getKeeperRelation());
        putIfPresent(params, "school", patient.getSchool());
        putIfPresent(params, "schoolAddress", patient.getSchoolAddress());
        send(context, RegisterURL.CMD_UPDATEPATIENT, params, "KeeperService-saveKeeper", callback);
    }

    /**
     * The fields the patient forms send (as the patient screens post them): name, sex, birthday,
     * mobile, id type and code always; the optional ones only when set.
     */
    private static Map<String, String> patientParams(Patient patient, boolean withId) {
        Map<String, String> params = new HashMap<>();
        // Only the update paths ask for the id, and even then it is skipped when empty.
        if (withId) {
            putIfPresent(params, "patientId", patient.getPatientId());
        }
        // These six keys are always present: a null name is sent as name="" rather than dropped.
        params.put("name", nullToEmpty(patient.getName()));
        params.put("sex", nullToEmpty(patient.getSex()));
        params.put("birthday", nullToEmpty(patient.getBirthday()));
        params.put("mobile", nullToEmpty(patient.getMobile()));
        params.put("idType", nullToEmpty(patient.getIdType()));
        params.put("idCode", nullToEmpty(patient.getIdCode()));
        putIfPresent(params, "address", patient.getAddress());
        putIfPresent(params, "insuranceCard", patient.getInsuranceCard());
        putIfPresent(params, "insuranceCardType", patient.getInsuranceCardType());
        putIfPresent(params, "hosPayNo", patient.getHosPayNo());
        putIfPresent(params, "provinceId", patient.getProvinceId());
        putIfPresent(params, "cityId", patient.getCityId());
        putIfPresent(params, "areaId", patient.getAreaId());
        return params;
    }

    private static void send(Context context, String url, Map<String, String> params, String tag, ResponseCallback callback) {
        // A fresh builder per request; the tag passed in names the calling method, and execute
        // hands the reply to callback.
        new HttpRequest.RequestBuilder()
                .setContext(context)
                .setTag(tag)
                .setUrl(url)
                .addParams(params)
                .build()
                .execute(callback);
    }

    private static void putIfPresent(Map<String, String> params, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out of the map.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
