package com.zalvafen.vhealth.util2;

import com.zalvafen.vhealth.business.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class PayParamsFactory {
    /**
     * The province code is read from LocationManager at call time. The other values go in
     * unchanged, null included.
     */
    public static Map<String, String> buildPayParams(String objectType, String objectId, String payAmout) {
        Map<String, String> map = new HashMap<>();
        map.put("provinceCode", LocationManager.getInstance().getProvinceCode());
        map.put("objectType", objectType);
        map.put("objectId", objectId);
        map.put("payAmount", payAmout);
        return map;
    }
}
