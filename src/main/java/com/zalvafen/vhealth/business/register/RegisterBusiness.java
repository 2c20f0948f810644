/*
 * Saves a patient's edited details and then places a registration order, as two chained requests.
 * asyncEditAndAddOrder sends the patient update, and only its onSuccess calls addOrder. addOrder
 * sends the caller's order map, sets Constant.ISORDER_CHANGE and hands the order to the callback.
 * If the update does not succeed, no order is added and the callback is not called from here.
 */
package com.zalvafen.vhealth.business.register;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约挂号--就诊人逻辑
 */
public class RegisterBusiness {
    /**
     * Read once when the class is initialised and used as the tag of both requests in place of a
     * caller-supplied tag.
     */
    final static Context context = YjkApplication.getContext();

    /**
     * The map argument holds the order parameters and reaches addOrder as it is; editmap is built
     * here only for the patient update.
     */
    public static void asyncEditAndAddOrder(int type, String payId, final Map<String, String> map, @NonNull Patient patient, final RegisterInterface.EditAndAddOrderCallback callback) {
        final Map<String, String> editmap = new HashMap<String, String>();
        editmap.put("patientId", patient.getPatientId());
        editmap.put("name", patient.getName());
        editmap.put("sex", patient.getSex());
        editmap.put("birthday", patient.getBirthday());
        editmap.put("mobile", patient.getMobile());
        editmap.put("idType", patient.getIdType());
        editmap.put("idCode", patient.getIdCode());
        editmap.put("address", patient.getAddress());
        // type 0: payId is the hospital pay number; type 1: payId is the insurance card
        if (type == 0) {
            editmap.put("hosPayNo", payId);
            editmap.put("insuranceCard", patient.getInsuranceCard());
        } else if (type == 1) {
            editmap.put("insuranceCard", payId);
            editmap.put("hosPayNo", patient.getHosPayNo());

        }
        // Any type other than 0 or 1 puts neither hosPayNo nor insuranceCard into the update.
        new OkHttpEngine.Builder()
                .setParams(editmap)
                .tag(context)
                .alias("UPDATE_PATIENT")
                .url("https://api.clinic.example:8020/health//patient/update.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result, boolean cache) {
                super.onSuccess(result, cache);
                // Chaining the call here fixes the order of the two requests: the patient update
                // first, then the order add.
                addOrder(map, callback);
            }
        });
    }

    private static void addOrder(Map<String, String> map, final RegisterInterface.EditAndAddOrderCallback callback) {
        new OkHttpEngine.Builder()
                .setParams(map)
                .tag(context)
                .alias("addOrder")
                .url("https://api.clinic.example:8020/health//order/add.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseResponse<RegisterOrder>>() {
            @Override
            public void onSuccess(YjkBaseResponse<RegisterOrder> response, boolean cache) {
                super.onSuccess(response, cache);
                RegisterOrder order = response.getResponse();
                // Set before onResult, so code run by the callback already sees the flag as true.
                Constant.ISORDER_CHANGE = true;
                callback.onResult(order);
            }
        });
    }

}
