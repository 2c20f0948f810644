package com.zalvafen.vhealth.business.register;

import android.support.annotation.NonNull;

import com.zalvafen.vhealth.domain.Hospital;

/**
 * 预约挂号--医院逻辑
 */
public class HospitalBusiness {


    //    判断是否有二级科室（serviceTag第13位为'1'）
    public static boolean isSecondDpt(@NonNull Hospital hospital) {

        // A tag of 12 or fewer characters gives false. getServiceTag must not return null.
        return hospital != null && hospital.getServiceTag().length() > 12 && '1' == (hospital.getServiceTag().charAt(12));

    }
}
