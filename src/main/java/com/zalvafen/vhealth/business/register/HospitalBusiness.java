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

    /**
     * The same check on a bare service tag (a doctor home page carries its hospital's tag).
     */
    public static boolean isSecondDpt(String serviceTag) {
        return serviceTag != null && serviceTag.length() > 12 && '1' == serviceTag.charAt(12);
    }

    /**
     * Let-out (放号) reminders are offered: serviceTag position 2 is '1' (as Hospital.getIsTipsAble).
     */
    public static boolean isLetoutSupported(String serviceTag) {
        return serviceTag != null && serviceTag.length() > 2 && '1' == serviceTag.charAt(2);
    }
}
