/*
 * Holds shared constants for the registration pages: string keys whose values equal their own
 * names, the three recommendation tags carried under DATA_CMD, a page size of 10 and one fixed int
 * code.
 */
package com.zalvafen.vhealth.business.register;

public class RegisterPageConstant {

    /**
     * Each key's value is its own name, so two keys stay distinct as long as their names differ.
     */
    public static final String DATA_DOCTOR = "DATA_DOCTOR";
    public static final String DATA_DEPARTMENT = "DATA_DEPARTMENT";
    public static final String DATA_HOSPITAL = "DATA_HOSPITAL";
    public static final String DATA_RESOURCE = "DATA_RESOURCE";
    public static final String DATA_ISFROMPUSH = "DATA_ISFROMPUSH";
    public static final String DATA_CMD = "DATA_CMD";//推荐值，详见TAG_*
    //推荐值标签
    public static final int TAG_NO_RECOMMAND = 1;//不是推荐的
    public static final int TAG_OPEN = 3;//是推荐大门
    public static final int TAG_CLOSE = 2;//是推荐关门
    public static final String DATA_SECONDDPT = "DATA_SECONDDPT";
    public static final int PAGESIZE = 10;
    public static final String DATA_RESOURCE_LIST = "DATA_RESOURCE_LIST";
    public static final String DATA_PATIENT = "DATA_PATIENT";
    /*
    停诊信息数据
     */
    public static final String DATA_LETOUT_TIPS = "DATA_LETOUT_TIPS";


    public static final int LETOUT_TIPS_ACTIVITY_FOR_RESULT = 292;
    //    停诊信息id
    public static final String DATA_LETOUTTIPS_ID = "DATA_LETOUTTIPS_ID";
    public static final String DATA_TAG_RECOMMAND = "DATA_TAG_RECOMMAND";
    //停诊原因
    public static final String DATA_LETOUTTIPS = "DATA_LETOUTTIPS";


}
